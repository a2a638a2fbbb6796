/*
 * Reads raw 8-byte big-endian doubles, as DataInputStream decodes them, from a file or zip entry
 * once setPosition has opened the stream.
 */
package noise.tools.io;

import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DoubleFileArrayReader
        extends AbstractFileArrayReader {

    public DoubleFileArrayReader(File f) {
        super(f, 8);
    }

    public DoubleFileArrayReader(ZipFile zipfile, ZipEntry ze) {
        super(zipfile, ze, 8);
    }

    public double read() {
        double data = 0;
        // index moves even if the read fails, and a failed read returns 0 instead of reporting an
        // error.
        index++;
        try {
            data = dis.readDouble();

        } catch (Exception e) {
        }
        return data;
    }

    public boolean read(double[] data, int offset, int length) {
        boolean ok = false;
        try {
            for (int i = 0; i < length; i++) {
                data[i + offset] = dis.readDouble();
                index++;
            }
            ok = true;
        } catch (Exception e) {
        }
        return ok;
    }
}

/*
 * Reads 2-byte unsigned big-endian values from a file or zip entry and maps each one through value
 * * multiplier + ofset. The header skip and size come from the five-argument constructor.
 */
package noise.tools.io;

import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class I16ScaledFileArrayReader
        extends AbstractFileArrayReader {

    public I16ScaledFileArrayReader(File f) {
        super(f, 2);
    }

    public I16ScaledFileArrayReader(ZipFile zipfile, ZipEntry ze) {
        super(zipfile, ze,2);
    }

    public I16ScaledFileArrayReader(File f, int size, int fileofset, double ofset, double multiplier) {
        super(f, size, fileofset, ofset, multiplier,2);
    }


    public double read() {
        double data = 0;
        index++;
        try {
            // Example: raw 1000 with multiplier 0.5 and ofset -10 gives 490.0; a failed read
            // returns 0.
            data = dis.readUnsignedShort() * multiplier + ofset;

        } catch (Exception e) {
        }
        return data;
    }

    public boolean read(double[] data, int start, int length) {
        boolean ok = true;

        try {
            for (int i = 0; i < length; i++) {
                data[i + start] = dis.readUnsignedShort() * multiplier + ofset;
                index++;
            }
            ok = true;
        } catch (Exception e) {
            ok = false;
        }
        return ok;
    }
}

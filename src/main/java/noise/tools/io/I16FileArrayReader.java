/*
 * Reads 2-byte big-endian unsigned values, 0 to 65535, from a plain file only, and returns them as
 * doubles with no scaling.
 */
package noise.tools.io;

import java.io.File;

public class I16FileArrayReader
        extends AbstractFileArrayReader {

    public I16FileArrayReader(File f) {
        super(f, 2);
    }

    public double read() {
        double data = 0;
        index++;
        try {
            data = dis.readUnsignedShort();

        } catch (Exception e) {
        }
        return data;
    }

    public boolean read(double[] data, int start, int length) {
        boolean ok = true;

        try {
            for (int i = 0; i < length; i++) {
                data[i + start] = dis.readUnsignedShort();
                index++;
            }
            ok = true;
        } catch (Exception e) {
            // On failure, the values read before it stay in data and index counts them.
            ok = false;
        }
        return ok;
    }
}

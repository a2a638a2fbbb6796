/*
 * Reads 8-byte doubles like DoubleFileArrayReader but maps each one through value * multiplier +
 * ofset. Those two values come from the five-argument constructor, which also fixes size and the
 * number of header bytes to skip.
 */
package noise.tools.io;

import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DoubleScaledFileArrayReader
        extends AbstractFileArrayReader {

    public DoubleScaledFileArrayReader(File f) {
        super(f, 8);
    }

    public DoubleScaledFileArrayReader(ZipFile zipfile, ZipEntry ze) {
        super(zipfile, ze, 8);
    }

    public DoubleScaledFileArrayReader(File f, int size, int fileofset, double ofset, double multiplier) {
        super(f, size, fileofset, ofset, multiplier, 8);
    }


    public double read() {
        double data = 0;
        index++;
        try {
            // Example: a stored 2.0 with multiplier 10 and ofset 1 gives 21.0; a failed read
            // yields 0, not ofset.
            data = dis.readDouble() * multiplier + ofset;

        } catch (Exception e) {
        }
        return data;
    }

    public boolean read(double[] data, int start, int length) {
        boolean ok = true;

        try {
            for (int i = 0; i < length; i++) {
                data[i + start] = dis.readDouble() * multiplier + ofset;
                index++;
            }
            ok = true;
        } catch (Exception e) {
            ok = false;
        }

        return ok;
    }
}

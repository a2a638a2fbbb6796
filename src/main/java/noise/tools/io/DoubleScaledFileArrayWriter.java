/*
 * Writes doubles as value * multiplier + ofset, so with multiplier 2 and ofset 3 a value of 5 is
 * stored as 13. Reading back with DoubleScaledFileArrayReader recovers the original only with the
 * inverse map, multiplier 0.5 and ofset -1.5.
 */
package noise.tools.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DoubleScaledFileArrayWriter  extends AbstractFileArrayWriter {

    public DoubleScaledFileArrayWriter(File file) throws FileNotFoundException {
        super(file);
    }

    public DoubleScaledFileArrayWriter(File file, double ofset, double multiplier) throws FileNotFoundException {
        super(file, ofset, multiplier);
    }

    @Override
    public void writeValue(final double value) throws IOException {
        dos.writeDouble(value*multiplier+ofset);
    }

    @Override
    public void writeValue(final double[] vals, final int off, final int len) throws IOException {
        for (int i=0; i<len; i++) {
            dos.writeDouble(vals[off+i]*multiplier+ofset);
        }
    }
}

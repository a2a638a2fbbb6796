/*
 * Writes each value unscaled as an 8-byte big-endian double with DataOutputStream, which is the
 * layout DoubleFileArrayReader reads back.
 */
package noise.tools.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DoubleFileArrayWriter extends AbstractFileArrayWriter {

    public DoubleFileArrayWriter(File file) throws FileNotFoundException {
        super(file);
    }

    @Override
    public void writeValue(final double value) throws IOException {
        dos.writeDouble(value);
    }

    @Override
    public void writeValue(final double[] vals, final int off, final int len) throws IOException {
        for (int i=0; i<len; i++) {
            dos.writeDouble(vals[off+i]);
        }
    }
}

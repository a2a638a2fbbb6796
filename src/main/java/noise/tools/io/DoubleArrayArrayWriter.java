/*
 * Writes in sequence into a caller's array starting at index 0; flush and close do nothing, and
 * writing past the end throws ArrayIndexOutOfBoundsException.
 */
package noise.tools.io;

import java.io.IOException;

public class DoubleArrayArrayWriter implements ArrayWriter {

    double[] array;
    /**
     * Index of the next slot to fill.
     */
    int position;

    public DoubleArrayArrayWriter(double[] array) {
        this.array = array;
        position = 0;
    }

    @Override
    public void writeValue(final double value) throws IOException {
        array[position++]=value;
    }

    @Override
    public void writeValue(final double[] vals, final int off, final int len) throws IOException {
        for (int i=0; i<len; i++) {
            array[position++]=vals[off+i];
        }
    }

    @Override
    public void flush() throws IOException {
        return;
    }

    @Override
    public void close() throws IOException {
        return;
    }

}

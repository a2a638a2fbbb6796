/*
 * Collects single values in a fixed array and passes them to dst as one slice whenever the array
 * fills, on flush and on close.
 */
package noise.tools.io;

import java.io.IOException;

/**
 * Buffers values before passing them on to another ArrayWriter.
 */
public class BufferedArrayWriter  implements ArrayWriter {
    private ArrayWriter dst;
    private double[] buffer;
    private int position;

    public BufferedArrayWriter(ArrayWriter dst, final int bufferSize) {
        this.dst = dst;
        buffer = new double[bufferSize];
        position = 0;
    }

    @Override
    public void writeValue(final double value) throws IOException {
        buffer[position] = value;
        position++;
        if (position >= buffer.length) {
            flushBuffer();
        }
    }

    @Override
    public void writeValue(final double[] vals, final int off, final int len) throws IOException {
        // Slices shorter than the buffer are copied value by value, flushing each time the buffer
        // fills. A slice at least as long first flushes the pending values, which keeps the order,
        // and then goes straight to dst. With a buffer of 4, a slice of 3 is copied and a slice of
        // 4 bypasses the buffer.
        if (len < buffer.length) {
            for (int i = 0; i < len; i++) {
                buffer[position] = vals[off + i];
                position++;
                if (position >= buffer.length) {
                    flushBuffer();
                }
            }
        } else {
            flushBuffer();
            dst.writeValue(vals, off, len);
        }
    }
    
    private void flushBuffer() throws IOException {
        dst.writeValue(buffer, 0, position);
        position = 0;
    }
    
    @Override
    public void flush() throws IOException {
        flushBuffer();
        dst.flush();
    }
    
    @Override
    public void close() throws IOException {
        flush();
        dst.close();
    }

}

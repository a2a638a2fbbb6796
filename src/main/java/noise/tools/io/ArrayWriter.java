/*
 * Sink for doubles written one at a time or as array slices, with flush and close.
 */
package noise.tools.io;

import java.io.IOException;

public interface ArrayWriter {
    public void writeValue(final double value) throws IOException;
    public void writeValue(final double[] vals, final int off, final int len) throws IOException;
    public void flush() throws IOException;
    public void close() throws IOException;
}

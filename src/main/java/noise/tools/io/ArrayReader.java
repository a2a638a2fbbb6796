/*
 * Cursor-based source of doubles: position it, then read single values or runs; the boolean
 * results report success.
 */
package noise.tools.io;

public interface ArrayReader {

    public int size();

    public boolean setPosition(final int position);

    public int getPosition();

    public double read();

    public boolean read(final double[] data, final int offset, final int length);

    public void close();
}

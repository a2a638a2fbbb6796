/*
 * Reads straight from a caller's double array without copying it; the cursor advances by one per
 * value, and reading past the end throws ArrayIndexOutOfBoundsException.
 */
package noise.tools.io;

/**
 * Quick fast reader for double[]...
 */
public class DoubleArrayArrayReader implements noise.tools.io.ArrayReader {

    private double[] array;

    int position;

    public DoubleArrayArrayReader(double[] array) {
        this.array = array;
        position = 0;
    }

    @Override
    public int size() {
        return array.length;
    }

    @Override
    public boolean setPosition(int position) {
        // Only positions at or past the array length are refused, so any in-range position returns
        // true.
        if (position >= array.length)
            return false;
        this.position = position;
        return true;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public double read() {
        return array[position++];
    }

    @Override
    public boolean read(double[] data, int offset, int length) {
        for (int i = 0; i < length; i++) {
            data[i + offset] = array[position++];
        }
        // Always returns true; no bounds check is made before copying.
        return true;
    }

    @Override
    public void close() {
    }
}

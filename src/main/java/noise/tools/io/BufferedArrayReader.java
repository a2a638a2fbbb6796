/*
 * Keeps a window of buffer.length values from src starting at bufferStartPos. Single reads come
 * from that window and refill it from src when position leaves it. Array reads bypass the window
 * and read src directly.
 */
package noise.tools.io;

/**
 * Reads from another ArrayReader through a buffer.
 */
public class BufferedArrayReader implements ArrayReader {

    private final ArrayReader src;
    private double[] buffer;
    private int bufferStartPos;
    private int position;

    public BufferedArrayReader(ArrayReader src, final int bufferSize) {
        if (bufferSize <= 0) {
            throw new IllegalArgumentException("Buffer size <= 0");
        }
        this.src = src;
        buffer = new double[bufferSize];
        bufferStartPos = 0;
        position = 0;
        // The constructor loads the first window, so src must be readable from position 0.
        fillBuffer();
    }

    @Override
    public boolean setPosition(final int position) {
        // Only positions past the end are refused; a move inside the current window costs nothing,
        // and any other move refills the window.
        if (position > size() - 1) {
            return false;
        }
        this.position = position;

        if (position >= bufferStartPos
                && position <= bufferStartPos + buffer.length - 1) {
            return true;
        }
        return fillBuffer();
    }

    @Override
    public double read() {
        if (position < bufferStartPos
                || position > bufferStartPos + buffer.length - 1) {
            fillBuffer();
        }
        // Example with a buffer of 4 starting at 8: position 10 returns buffer[2] and advances to
        // 11.
        return buffer[position++ - bufferStartPos];
    }

    @Override
    public boolean read(double[] data, int offset, int length) {
        // the source may be ahead of this reader after buffering
        if (!src.setPosition(position)) {
            return false;
        }
        position += length;
        return src.read(data, offset, length);
    }

    private boolean fillBuffer() {
        if (!src.setPosition(position)) {
            return false;
        }
        bufferStartPos = position;
        // Near the end only the remaining values are loaded: size 10, buffer 4 and position 8 read
        // 2 values.
        if (!src.read(buffer, 0, position + buffer.length <= size() ? buffer.length : size() - position)) {
            return false;
        }
        return true;
    }

    @Override
    public int size() {
        return src.size();
    }

    @Override
    public void close() {
        src.close();
    }

    @Override
    public int getPosition() {
        return position;
    }
}

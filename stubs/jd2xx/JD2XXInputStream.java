/*
 * Stand-in for the JD2XX driver's input stream: reads what the stand-in JD2XX device received.
 */
package jd2xx;

import java.io.InputStream;

public class JD2XXInputStream extends InputStream {

    private final JD2XX dev;

    public JD2XXInputStream(JD2XX dev) {
        this.dev = dev;
    }

    /**
     * Gives -1 when nothing is waiting, as a read that timed out.
     */
    public int read() {
        synchronized (dev.received) {
            Integer b = dev.received.poll();
            return b == null ? -1 : b;
        }
    }

    public int available() {
        synchronized (dev.received) {
            return dev.received.size();
        }
    }
}

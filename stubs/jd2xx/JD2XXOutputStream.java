/*
 * Stand-in for the JD2XX driver's output stream: writes to the stand-in JD2XX device, which loops
 * the bytes back to its input.
 */
package jd2xx;

import java.io.OutputStream;

public class JD2XXOutputStream extends OutputStream {

    private final JD2XX dev;

    public JD2XXOutputStream(JD2XX dev) {
        this.dev = dev;
    }

    public void write(int b) {
        synchronized (dev.received) {
            dev.received.add(b & 0xFF);
        }
    }
}

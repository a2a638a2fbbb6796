/*
 * Stand-in for the FTDI D2XX Java driver's Device (no registry serves it): a loopback device whose
 * written bytes come back on its input. Only the members that FTD2xxjStream calls.
 */
package com.ftdichip.ftd2xx;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;

public class Device {

    private final ArrayDeque<Integer> received = new ArrayDeque<Integer>();

    public Device() {
    }

    /**
     * read() gives -1 when nothing is waiting, as a read that timed out.
     */
    public InputStream getInputStream() {
        return new InputStream() {
            public int read() {
                synchronized (received) {
                    Integer b = received.poll();
                    return b == null ? -1 : b;
                }
            }

            public int available() {
                synchronized (received) {
                    return received.size();
                }
            }
        };
    }

    public OutputStream getOutputStream() {
        return new OutputStream() {
            public void write(int b) {
                synchronized (received) {
                    received.add(b & 0xFF);
                }
            }
        };
    }

    public void purgeReceiveBuffer() {
        synchronized (received) {
            received.clear();
        }
    }

    /**
     * Written bytes reach the input at once, so nothing waits to be sent.
     */
    public void purgeTransmitBuffer() {
    }
}

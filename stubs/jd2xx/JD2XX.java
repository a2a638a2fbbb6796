/*
 * Stand-in for the JD2XX FTDI driver (no registry serves it): a loopback device whose written
 * bytes come back on its input. Only the members that jd2xxStream calls.
 */
package jd2xx;

import java.util.ArrayDeque;

public class JD2XX {

    public static final int PURGE_RX = 1;

    final ArrayDeque<Integer> received = new ArrayDeque<Integer>();

    public JD2XX() {
    }

    /**
     * Bit PURGE_RX drops the received bytes; written bytes never wait to be sent.
     */
    public void purge(int mask) {
        if ((mask & PURGE_RX) != 0) {
            synchronized (received) {
                received.clear();
            }
        }
    }
}

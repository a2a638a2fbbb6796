/*
 * Byte-level link to a device. It sends command characters and 8-, 16- or 32-bit parameters,
 * receives unsigned 8-, 16- or 32-bit answers, clears buffers and reports how many input bytes are
 * pending.
 */
package noise.instruments.resources;

import java.io.IOException;

public interface DeviceGeneralCommTunnel {
    /**
     * Sent ahead of each command character to mark it as a command, as
     * DeviceStreamBasedTunnel.sendCommand does.
     */
    final public char commandChar = '#';

    public void sendCommand(char c) throws IOException;
    public void sendParameter(short b) throws IOException;
    public void sendParameter(int b) throws IOException;
    public void sendParameter(long b) throws IOException;
    public short reciveAnsverUint8() throws IOException;
    public short reciveAnsverUint8Block() throws IOException;
    public int reciveAnsverUint16() throws IOException;
    public long reciveAnsverUint32() throws IOException;
    public void purgeFIFO()throws IOException;
    public int avaible()throws IOException;
}

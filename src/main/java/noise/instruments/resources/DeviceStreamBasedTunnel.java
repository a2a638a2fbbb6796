/*
 * Implements the tunnel over a plain input/output stream pair. Multi-byte values are sent and
 * received one byte at a time, least significant byte first. Subclasses add blocking reads and
 * buffer purging for their transport.
 */
package noise.instruments.resources;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class DeviceStreamBasedTunnel implements DeviceGeneralCommTunnel{
    protected InputStream in;
    protected OutputStream out;

    public DeviceStreamBasedTunnel(InputStream in,OutputStream out) {
        this.in = in;
        this.out = out;
    }

    public void sendCommand(char c) throws IOException{
	// A command is two bytes: '#' and then the character. The character goes through echo, which
	// reads one reply byte and discards it.
	sendParameter((short)commandChar);
	echo(c);
    }

     public void sendParameter(short s) throws IOException{
	// OutputStream.write keeps only the low 8 bits, so 0x1FF is sent as 0xFF.
	out.write(s);
    }

     public void sendParameter(int s) throws IOException {
	// Sends only 16 bits, low byte first: 0x1234 goes out as 0x34 then 0x12.
	sendParameter((short)s);
	sendParameter((short)(s>>8));
     }

    public void sendParameter(long l) throws IOException {
	// Sends two 16-bit halves, low half first, so 0x12345678 goes out as bytes 78 56 34 12.
	sendParameter((int)l);
	sendParameter((int)(l>>16));
     }

    public short reciveAnsverUint8() throws IOException{
	return (short)in.read();
    }

    public int reciveAnsverUint16() throws IOException{
	int low = reciveAnsverUint8();
	int high = reciveAnsverUint8();
	// Bytes 0x34 then 0x12 give 0x1234.
	return (high<<8)|low;
    }

    public long reciveAnsverUint32() throws IOException{
	long loww = reciveAnsverUint8();
	long low = reciveAnsverUint8();
	long high = reciveAnsverUint8();
	long highh = reciveAnsverUint8();
	// Bytes 78 56 34 12 give 0x12345678; the long keeps the top bit unsigned.
	return (highh<<24)|(high<<16)|(low<<8)|(loww);
    }

    /**
     * Sends one byte and returns the next byte read back, cut to a char.
     */
    public char echo(char b) throws IOException{
	sendParameter((short)b);
	return (char)reciveAnsverUint8();
    }

    public int avaible() throws IOException{
	return in.available();
    }
    

}

/*
 * Tunnel over a JD2XX device, wrapping it in the library's input and output streams, with a
 * polling blocking read and a device purge.
 */
package noise.instruments.resources;

import java.io.IOException;

import jd2xx.JD2XX;
import jd2xx.JD2XXInputStream;
import jd2xx.JD2XXOutputStream;

public class jd2xxStream extends DeviceStreamBasedTunnel{
    JD2XX dev;
    public jd2xxStream(JD2XX dev) {
	super(new JD2XXInputStream(dev),new JD2XXOutputStream(dev));
	this.dev = dev;
    }

    public short reciveAnsverUint8Block() throws IOException{
	// Waits in one-millisecond sleeps for a byte. An interrupt surfaces as an IOException.
	while(in.available()<1){
	    try {
		Thread.sleep(1);
	    } catch (InterruptedException ex) {
		throw new IOException();
	    }
	}
	return reciveAnsverUint8();
    }

    public void purgeFIFO()throws IOException{
	dev.purge(3);
    }
}

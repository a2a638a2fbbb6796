/*
 * Tunnel over an FTDI device's streams, adding unsigned reads, blocking reads and purging of the
 * device's buffers.
 */
package noise.instruments.resources;

import com.ftdichip.ftd2xx.Device;

import java.io.IOException;

public class FTD2xxjStream extends DeviceStreamBasedTunnel{
    private Device dev;

    public FTD2xxjStream(Device dev) {
        super(dev.getInputStream(), dev.getOutputStream());
        this.dev = dev;
    }

    @Override
    public short reciveAnsverUint8() throws IOException{
	short ret = (short)in.read();
	// A negative read is shifted up by 256, so -1 becomes 255.
	if(ret<0)return (short)(256+ret);
	return ret;
    }


    public short reciveAnsverUint8Block() throws IOException{
	// Polls every millisecond until a byte is pending. An interrupt ends the wait as an
	// IOException.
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
	// Clears both the receive and the transmit buffer on the device.
	dev.purgeReceiveBuffer();
	dev.purgeTransmitBuffer();
    }

}

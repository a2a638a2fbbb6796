/*
 * Tunnel over a serial port's streams, adding a polling blocking read and a purge that drains
 * pending input.
 */
package noise.instruments.resources;

import gnu.io.SerialPort;

import java.io.IOException;

public class RxTxStream extends DeviceStreamBasedTunnel{
    private SerialPort serialPort = null;

    public RxTxStream(SerialPort serialPort) throws IOException{
	super(serialPort.getInputStream(),serialPort.getOutputStream());
	this.serialPort = serialPort;
    }

    public short reciveAnsverUint8Block() throws IOException{
	// Sleeps one millisecond between checks until a byte arrives. An interrupt becomes an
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

    /**
     * Discards incoming bytes until a read gives -1.
     */
    public void purgeFIFO()throws IOException{
	while(reciveAnsverUint8()!=-1);
    }

}

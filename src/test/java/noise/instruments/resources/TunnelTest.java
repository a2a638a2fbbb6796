/*
 * Runs one loopback exchange through three tunnel implementations: an RXTX serial port named by an
 * environment variable (the test is skipped when it is unset), an FTD2xxj stream and a jd2xx
 * stream, each built on a device object made with its no-argument constructor. roundTrip sends a
 * command and three parameters of different widths, reads them back as unsigned answers, then
 * checks a blocking read and purgeFIFO. Each implementation is finally checked for what it returns
 * on an 8-bit read when nothing is left.
 */
package noise.instruments.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import java.io.IOException;

import org.junit.Test;

import com.ftdichip.ftd2xx.Device;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;
import jd2xx.JD2XX;

public class TunnelTest {

	/**
	 * On a loopback: the command leaves '#' first (echo reads it back), parameters and answers go
	 * low byte first.
	 */
	static void roundTrip(DeviceStreamBasedTunnel tunnel) throws IOException, InterruptedException {
		tunnel.sendCommand('M');
		tunnel.sendParameter((short) 0x1AB);
		tunnel.sendParameter(0xBEEF);
		tunnel.sendParameter(0x89ABCDEFL);
		// Polls for up to two seconds until eight bytes are available, which is the total width of
		// the answers read next (1 + 1 + 2 + 4).
		long end = System.currentTimeMillis() + 2000;
		while (tunnel.avaible() < 8 && System.currentTimeMillis() < end)
			Thread.sleep(5);
		assertEquals(8, tunnel.avaible());
		assertEquals('M', tunnel.reciveAnsverUint8Block());
		// 0xAB is the low byte of 0x1AB, so the 8-bit read returns only that byte.
		assertEquals(0xAB, tunnel.reciveAnsverUint8());
		assertEquals(0xBEEF, tunnel.reciveAnsverUint16());
		assertEquals(0x89ABCDEFL, tunnel.reciveAnsverUint32());
		tunnel.sendParameter(0x0102);
		// The blocking 8-bit read of the 0x0102 echo returns 0x02, its low byte.
		assertEquals(0x02, tunnel.reciveAnsverUint8Block());
		// This echo is left unread on purpose; purgeFIFO has to discard it for the count to reach
		// zero.
		tunnel.sendParameter(0x0304);
		Thread.sleep(50);
		tunnel.purgeFIFO();
		assertEquals(0, tunnel.avaible());
	}

	@Test
	public void rxTxStreamOnTheSerialPort() throws Exception {
		String port = System.getenv("NOISE_SERIAL_PORT");
		assumeTrue("NOISE_SERIAL_PORT is set by stubs/hosts.sh", port != null);
		// Naming the port in this RXTX property lets getPortIdentifier find a port that RXTX would
		// not otherwise list.
		System.setProperty("gnu.io.rxtx.SerialPorts", port);
		SerialPort serial = (SerialPort) CommPortIdentifier.getPortIdentifier(port).open("TunnelTest", 2000);
		try {
			serial.setSerialPortParams(115200, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
			// With a 100 ms receive timeout, a read on an empty line returns instead of blocking
			// forever.
			serial.enableReceiveTimeout(100);
			roundTrip(new RxTxStream(serial));
		} finally {
			serial.close();
		}
	}

	@Test
	public void ftd2xxjStreamOnTheStandInDevice() throws Exception {
		FTD2xxjStream tunnel = new FTD2xxjStream(new Device());
		roundTrip(tunnel);
		// On an empty FIFO this stream reports 255 for an 8-bit read, while the jd2xx stream below
		// reports -1.
		assertEquals(255, tunnel.reciveAnsverUint8());
	}

	@Test
	public void jd2xxStreamOnTheStandInDevice() throws Exception {
		jd2xxStream tunnel = new jd2xxStream(new JD2XX());
		roundTrip(tunnel);
		assertEquals(-1, tunnel.reciveAnsverUint8());
	}
}

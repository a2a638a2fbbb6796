/*
 * Runs MeasureProcess and PlayProcess threads against proxy audio lines, so no sound hardware is
 * needed. The line helper answers each read with a continuing 43-sample sine and captures the
 * first write. Each test watches listener results or captured bytes, then stops the process and
 * checks that its thread ends and its line is closed.
 */
package torvafen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

import org.junit.Test;

public class TorvafenTest {

	/**
	 * A line of the given type whose reads serve a 43-sample sine of the given amplitude; the first
	 * write is kept in written, and close is marked in closed.
	 */
	static <T> T line(Class<T> type, AtomicBoolean closed, ByteBuffer written, double amplitude) {
		// A one-element array lets the lambda advance the phase across calls, so the sine
		// continues from one read to the next.
		int[] phase = new int[1];
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, args) -> {
			switch (m.getName()) {
			case "read":
				byte[] b = (byte[]) args[0];
				ByteBuffer bb = ByteBuffer.wrap(b, (Integer) args[1], (Integer) args[2]);
				// Only whole 16-bit samples are filled, big-endian as ByteBuffer defaults, and the
				// full requested length is reported as read.
				while (bb.remaining() >= 2)
					bb.putShort((short) (amplitude * Math.sin(2 * Math.PI * phase[0]++ / 43)));
				Thread.sleep(1);
				return args[2];
			case "write":
				// Only the first write is kept, so the buffer holds the opening block.
				if (written.position() == 0)
					written.put((byte[]) args[0], (Integer) args[1], (Integer) args[2]);
				Thread.sleep(1);
				return args[2];
			case "close":
				closed.set(true);
				return null;
			default:
				// Other methods return false, 0 or null, so calls with primitive results do not
				// fail on unboxing.
				return m.getReturnType() == boolean.class ? false : m.getReturnType() == int.class ? 0 : null;
			}
		}));
	}

	/**
	 * Returns once everything queued on the AWT event queue so far has run.
	 */
	static void drainEventQueue() throws Exception {
		EventQueue.invokeAndWait(() -> {
		});
	}

	@Test
	public void measuresTheMagnitudeOfTheTone() throws Exception {
		AtomicBoolean closed = new AtomicBoolean();
		MeasureProcess measure = new MeasureProcess(line(TargetDataLine.class, closed, null, 10000), 20);
		List<Double> results = new CopyOnWriteArrayList<Double>();
		measure.addMeasureResultListener(e -> results.add(e.getResult()));
		measure.start();
		while (results.size() < 3)
			Thread.sleep(10);
		for (double r : results)
			assertEquals(10000 * 43 / 2.0, r, 10000);

		measure.pauseReq();
		// The sleeps let a measurement in progress finish and its result arrive before counting,
		// then confirm nothing more arrives while paused.
		Thread.sleep(100);
		drainEventQueue();
		int paused = results.size();
		Thread.sleep(200);
		drainEventQueue();
		assertEquals(paused, results.size());
		measure.resumeReq();
		while (results.size() == paused)
			Thread.sleep(10);

		measure.stopReq();
		measure.join(2000);
		assertFalse(measure.isAlive());
		assertTrue(closed.get());
	}

	@Test
	public void silenceMeasuresZero() throws Exception {
		MeasureProcess measure = new MeasureProcess(line(TargetDataLine.class, new AtomicBoolean(), null, 0), 2);
		List<Double> results = new CopyOnWriteArrayList<Double>();
		measure.addMeasureResultListener(e -> results.add(e.getResult()));
		measure.start();
		while (results.isEmpty())
			Thread.sleep(10);
		measure.stopReq();
		assertEquals(0, results.get(0), 1e-9);
	}

	@Test
	public void playsTheStereoSineBlockUntilStopped() throws Exception {
		AtomicBoolean closed = new AtomicBoolean();
		// 176 bytes hold 44 stereo frames of two 16-bit samples.
		ByteBuffer written = ByteBuffer.allocate(176);
		PlayProcess play = new PlayProcess(line(SourceDataLine.class, closed, written, 0));
		play.start();
		Thread.sleep(50);
		play.stopReq();
		play.join(2000);
		assertFalse(play.isAlive());
		assertTrue(closed.get());
		ByteBuffer expected = ByteBuffer.allocate(176);
		// The first block must carry samples 0 through 43 of a full-scale 43-sample sine, with the
		// same value on both channels.
		for (int i = 0; i < 44; i++) {
			short s = (short) (32767 * Math.sin(2 * Math.PI * i / 43));
			expected.putShort(s).putShort(s);
		}
		assertArrayEquals(expected.array(), written.array());
	}
}

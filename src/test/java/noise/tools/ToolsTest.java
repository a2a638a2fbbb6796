/*
 * Exercises the noise.tools helpers: string and number conversion, version ordering, date and
 * system helpers, waiting, reflective MethodRunner calls dispatched by Run in each RunMode,
 * SimpleTimer, UpdateList and Tracker hubs, persisted window settings, per-instance cache folders,
 * the Swing progress informator, the clipboard and sound mixer lookup. Several tests depend on the
 * host: the OS check expects a Unix system, the clipboard needs a display, and the sound test is
 * skipped unless NOISE_SERIAL_PORT is set.
 */
package noise.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeTrue;

import java.awt.Canvas;
import java.awt.EventQueue;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.Mixer;
import javax.swing.SwingWorker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ToolsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void convertExamples() {
		// 125 splits into 2 and 5 (2 × 60 + 5), and the second part is printed without zero
		// padding.
		assertEquals("2:5", Convert.minutetimeToString(125));
		assertEquals("500 bytes", Convert.filesizeToString(500));
		// Sizes are scaled by 1024: 1500 / 1024 ≈ 1.46 gives kB, and 5 << 29 is 2.5 × 2^30, which
		// gives GB.
		assertEquals("1.46 kB", Convert.filesizeToString(1500));
		assertEquals("5 MB", Convert.filesizeToString(5L * 1024 * 1024));
		assertEquals("2.5 GB", Convert.filesizeToString(5L << 29));
		// Three significant digits are kept and the remaining digits become zeros, with no
		// exponent.
		assertEquals("1230000", Convert.formatToSignificant(1234567.0, 3));
		assertEquals("0aff", Convert.toHex(new byte[] { 0x0A, (byte) 0xFF }));
		// An Integer passed as Object prints as its eight hex digits, and an unsupported type
		// returns "cannot convert".
		assertEquals("ffffffff", Convert.toHex((Object) Integer.valueOf(-1)));
		assertEquals("cannot convert", Convert.toHex("x"));
		// scToInt reads the first number it finds: spaces between digits are skipped and reading
		// stops at the next non-digit, so "ab 1 2x3" gives 12 and "12-3" gives 12. A minus
		// directly before the digits is kept, as in "x-4", and with no digits at all the default
		// is returned.
		assertEquals(12, Convert.scToInt("ab 1 2x3", 0));
		assertEquals(12, Convert.scToInt("12-3", 0));
		assertEquals(-4, Convert.scToInt("x-4", 0));
		assertEquals(5, Convert.scToInt("-", 5));
		// Spaces inside the number are ignored, and a value too large for an int returns the
		// default.
		assertEquals(1000, Convert.toInt("1 000", 0));
		assertEquals(7, Convert.toInt("99999999999", 7));
		// A comma works as the decimal mark, but a string with both a comma and a point is
		// rejected and the default is returned.
		assertEquals(3.5, Convert.toDouble("3,5", 0), 0);
		assertEquals(-1, Convert.toDouble("1,234.5", -1), 0);
		assertEquals("007", Convert.toString(7, 3, '0'));
		// The minus sign counts toward the width of 2, so no padding is added.
		assertEquals("-7", Convert.toString(-7, 2, '0'));
		assertEquals("3.14", Convert.toString(3.14159, 2));
		// Very large or very small values switch to exponent form.
		assertEquals("1.23E7", Convert.toString(1.2345678E7, 2));
		assertEquals("1.0E-4", Convert.toString(1.0E-4, 3));
		// Spaces become underscores, while characters listed in the second argument, here the
		// point, are kept.
		assertEquals("a_b.c", Convert.convertToLabel("a b.c", "."));
		assertTrue(Convert.generateHexId(16).matches("[0-9a-f]{16}"));
		assertTrue(Convert.timeStamp().matches("[0-9.]+"));
	}

	@Test
	public void versionNumbersCompareNumerically() {
		VersionNumber v19 = VersionNumber.buildVersionNumber("1.9");
		VersionNumber v110 = VersionNumber.buildVersionNumber("1.10");
		// Parts compare as numbers, so 10 > 9, and a longer version with an extra zero part ranks
		// above the shorter one.
		assertTrue(v110.compareTo(v19) > 0);
		assertTrue(VersionNumber.buildVersionNumber("1.0.0").compareTo(VersionNumber.buildVersionNumber("1.0")) > 0);
		assertEquals(0, VersionNumber.buildVersionNumber("1.0").compareTo(VersionNumber.buildVersionNumber("1.00")));
		// "1.0" and "1.00" compare as equal yet are not equals, so compareTo and equals disagree
		// here.
		assertNotEquals(VersionNumber.buildVersionNumber("1.0"), VersionNumber.buildVersionNumber("1.00"));
		assertEquals(v19, VersionNumber.buildVersionNumber("1.9"));
		try {
			VersionNumber.buildVersionNumber("1.x");
			fail("malformed version accepted");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void smallTools() throws Exception {
		Date date = new Date(0);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		assertEquals(DateFormat.getDateTimeInstance().format(date), DateUtils.toString(cal));
		assertEquals(DateFormat.getTimeInstance().format(date), DateUtils.toStringHHMM(date));
		// This assertion expects a Unix host.
		assertEquals(SysData.UNIX, SysData.getOsID());
		assertTrue(SysData.listAllSysProps().contains("java.version=" + SysData.getJavaVersion()));
		assertEquals(File.separator, SysData.fileSeparator());
		assertTrue(Tools.getUniqueString().matches("[0-9a-f]{1,8}"));
		// A negative wait returns true at once.
		assertTrue(Wait.ms(-5));
		Object lock = new Object();
		long start = System.currentTimeMillis();
		// With no notify, the timed wait returns true after the timeout; the bound of 40 ms leaves
		// room for timer granularity.
		assertTrue(Wait.notification(lock, 50));
		assertTrue(System.currentTimeMillis() - start >= 40);
		Thread waiter = new Thread(() -> Wait.notification(lock));
		waiter.start();
		// Waiting until the thread is in WAITING ensures the notifyAll below cannot come before
		// the untimed wait starts, which would leave the thread blocked for good.
		while (waiter.getState() != Thread.State.WAITING)
			Thread.sleep(1);
		synchronized (lock) {
			lock.notifyAll();
		}
		waiter.join(2000);
		assertFalse(waiter.isAlive());
	}

	/**
	 * Public methods that MethodRunner looks up by name: count records each call, join
	 * concatenates its arguments, and fail always throws.
	 */
	public static class Target {
		public int calls;

		public int count() {
			return ++calls;
		}

		public String join(String a, Integer b) {
			return a + b;
		}

		public void fail() {
			throw new IllegalStateException("failed");
		}
	}

	@Test
	public void runAndMethodRunner() throws Exception {
		Target target = new Target();
		MethodRunner count = new MethodRunner("count", target);
		// In SameThread mode the call finishes before run returns, so the result can be read at
		// once; Run.wait blocks for NewThread and EventQuene, which brings calls to 3.
		Run.run(count, RunMode.SameThread);
		assertEquals(1, count.getResult());
		Run.wait(count, RunMode.NewThread);
		Run.wait(count, RunMode.EventQuene);
		assertEquals(3, target.calls);
		// These two calls do not wait for the method to finish, so the test polls for up to five
		// seconds for the fifth call.
		Run.awt("count", target);
		Run.run("count", target);
		long end = System.currentTimeMillis() + 5000;
		while (target.calls < 5 && System.currentTimeMillis() < end)
			Thread.sleep(5);
		assertEquals(5, target.calls);

		MethodRunner join = new MethodRunner("join", target, "a", 1);
		join.run();
		assertEquals("a1", join.getResult());
		// The new arguments must match the original count; giving one argument instead of two
		// throws IllegalArgumentException.
		join.updateParameters("b", 2);
		join.run();
		assertEquals("b2", join.getResult());
		try {
			join.updateParameters("c");
			fail("parameter count changed");
		} catch (IllegalArgumentException expected) {
		}
		try {
			new MethodRunner("missing", target);
			fail("missing method found");
		} catch (IllegalArgumentException expected) {
		}
		try {
			// An exception thrown on the event queue reaches the caller wrapped twice, so the
			// original is the cause of the cause.
			Run.wait(new MethodRunner("fail", target), RunMode.EventQuene);
			fail("exception lost");
		} catch (RuntimeException e) {
			assertEquals("failed", e.getCause().getCause().getMessage());
		}
		AtomicInteger initialized = new AtomicInteger();
		// initialize runs its task on the event thread; the empty invokeAndWait drains the queue
		// before the count is checked.
		Run.initialize(initialized::incrementAndGet);
		EventQueue.invokeAndWait(() -> {
		});
		assertEquals(1, initialized.get());
	}

	@Test
	public void simpleTimerPausesAfterFailuresAndRunsUntilEnded() throws Exception {
		AtomicInteger runs = new AtomicInteger();
		// The task always throws, yet the timer stays active and alive until end; a range of 2 to
		// 10 runs over 200 ms at a 50 ms period allows for pauses without fixing exact timing.
		SimpleTimer timer = new SimpleTimer(() -> {
			runs.incrementAndGet();
			throw new IllegalStateException();
		}, RunMode.SameThread, 50, true, "test timer");
		timer.start();
		Thread.sleep(200);
		assertTrue(timer.active());
		assertTrue(timer.isAlive());
		timer.end();
		assertFalse(timer.active());
		timer.join(2000);
		assertFalse(timer.isAlive());
		assertTrue("runs: " + runs.get(), runs.get() >= 2 && runs.get() <= 10);
	}

	@Test
	public void updateListUpdatesRunsAndDropsDeadEntries() throws Exception {
		UpdateList list = new UpdateList();
		List<String> calls = new CopyOnWriteArrayList<String>();
		Tracker tracker = new Tracker();
		list.add(tracker);
		list.add((Runnable) () -> calls.add("run"));
		boolean[] active = { true };
		// A local type that is both Updateable and Active, reading its active state from the
		// shared array so the test can switch it off later.
		class Ending implements Updateable, Active {
			public void update() {
				calls.add("update");
			}

			public boolean active() {
				return active[0];
			}
		}
		list.add(new Ending());
		// Nothing else refers to the weakly added entry, so repeated gc and cleanup calls drop it,
		// leaving the tracker, the Runnable and the strongly held Ending.
		list.addWeak(new Ending());
		try {
			// An object that is neither Runnable nor Updateable nor a Tracker is refused with
			// IllegalArgumentException.
			list.add("neither");
			fail("plain object accepted");
		} catch (IllegalArgumentException expected) {
		}
		for (int i = 0; i < 20 && list.objects.size() > 3; i++) {
			System.gc();
			list.cleanup();
		}
		assertEquals(3, list.objects.size());
		// update reaches each kind of entry: it marks the tracker, runs the Runnable and updates
		// the Ending.
		list.update();
		assertTrue(tracker.consumeUpdated());
		assertEquals(List.of("run", "update"), calls);
		list.setup(false, true, true);
		active[0] = false;
		// Once the Ending reports inactive, run drops it, leaving two entries, and only the
		// Runnable adds to calls.
		list.run();
		assertEquals(2, list.objects.size());
		assertEquals(List.of("run", "update", "run"), calls);
	}

	/**
	 * A Runnable whose active flag is fixed at construction.
	 */
	static class Entry implements Runnable, Active {
		final boolean active;

		Entry(boolean active) {
			this.active = active;
		}

		public void run() {
		}

		public boolean active() {
			return active;
		}
	}

	@Test
	public void updateListCleanupLosesNoEntryAddedMeanwhile() throws Exception {
		PrintStream console = System.out;
		// Console output is discarded during the stress loop and restored in the finally block.
		System.setOut(new PrintStream(OutputStream.nullOutputStream()));
		try {
			// A second thread calls cleanup while the main thread adds 50000 entries, half of them
			// inactive. After a final cleanup exactly 25000 must remain, so any add lost during a
			// concurrent cleanup shows up as a lower count.
			for (int round = 0; round < 20; round++) {
				UpdateList list = new UpdateList();
				AtomicBoolean adding = new AtomicBoolean(true);
				Thread cleaner = new Thread(() -> {
					while (adding.get())
						list.cleanup();
				});
				cleaner.start();
				for (int i = 0; i < 50000; i++)
					list.add(new Entry(i % 2 == 0));
				adding.set(false);
				cleaner.join();
				list.cleanup();
				assertEquals(25000, list.objects.size());
			}
		} finally {
			System.setOut(console);
		}
	}

	@Test
	public void trackerHubPropagatesToEveryLeaf() {
		Tracker a = new Tracker();
		Tracker b = new Tracker();
		// Adding to a leaf tracker returns a new hub that holds both trackers, while adding to a
		// hub returns that same hub.
		Tracker hub = a.add(b);
		Tracker c = new Tracker();
		assertSame(hub, hub.add(c));
		// One updated call on the hub marks every leaf. consumeUpdated returns true once and then
		// false, while isUpdated reads the flag without clearing it.
		hub.updated();
		assertTrue(c.consumeUpdated());
		assertTrue(b.consumeUpdated());
		assertFalse(b.consumeUpdated());
		assertTrue(a.isUpdated());
		assertTrue(a.consumeUpdated());
		assertFalse(a.isUpdated());
		try {
			// A hub has no flag of its own, so asking it throws IllegalStateException.
			hub.isUpdated();
			fail("hub answered");
		} catch (IllegalStateException expected) {
		}
		// Removing a tracker returns the hub while more than one tracker remains, returns the last
		// leaf once only one is left, and returns null when a tracker removes itself.
		assertSame(hub, hub.remove(c));
		hub.updated();
		assertSame(a, hub.remove(b));
		assertTrue(a.consumeUpdated());
		assertNull(a.remove(a));
		Tracker again = a.add(b);
		again.updated();
		assertTrue(b.consumeUpdated());
	}

	@Test
	public void settingsStoreAndRestoreSizeAndPlace() throws Exception {
		// Settings are stored under the given name. The resize and move events record the bounds
		// of the component named "main", forceStore writes them, and a new manager with the same
		// name restores them onto another component with that name.
		PersistentSettingsManager settings = new PersistentSettingsManager("noiseToolsTest");
		Canvas window = new Canvas();
		window.setName("main");
		window.setBounds(12, 34, 560, 780);
		settings.componentResized(new ComponentEvent(window, ComponentEvent.COMPONENT_RESIZED));
		settings.componentMoved(new ComponentEvent(window, ComponentEvent.COMPONENT_MOVED));
		settings.setProperty("other", "value");
		settings.forceStore();

		PersistentSettingsManager again = new PersistentSettingsManager("noiseToolsTest");
		Canvas restored = new Canvas();
		restored.setName("main");
		again.restoreComponentProperties(restored);
		assertEquals(window.getBounds(), restored.getBounds());
		assertEquals("value", again.getProperty("other"));
		assertEquals("none", again.getProperty("missing", "none"));
		again.deleteSettings();
		// After deleteSettings, a fresh manager finds nothing stored.
		assertNull(new PersistentSettingsManager("noiseToolsTest").getProperty("other"));
	}

	@Test
	public void cacheManagerReusesASlotMarkedForDeletion() throws IOException {
		// A unique application name keeps test runs apart, and instances take numbered folders in
		// order: instance_0, then instance_1.
		String app = "noiseTest" + Tools.getUniqueString();
		CacheManager first = new CacheManager(app);
		CacheManager second = new CacheManager(app);
		assertEquals("instance_0", first.getCacheDir().getName());
		assertEquals("instance_1", second.getCacheDir().getName());
		// A deleteRequested marker lets the next manager take over instance_0, and the folder's
		// old contents are cleared.
		new File(first.getCacheDir(), "deleteRequested").createNewFile();
		new File(first.getCacheDir(), "data").createNewFile();
		CacheManager third = new CacheManager(app);
		assertEquals("instance_0", third.getCacheDir().getName());
		assertFalse(new File(third.getCacheDir(), "data").exists());
		// windowClosing removes the instance folder, and the last line removes the now empty
		// parent folder.
		second.windowClosing(null);
		third.windowClosing(null);
		assertFalse(second.getCacheDir().exists());
		new File(third.getCacheDir().getParentFile().getPath()).delete();
	}

	@Test
	public void swingProgressInformatorDeliversToItsListener() throws Exception {
		SwingWorker<Object, Object> worker = new SwingWorker<Object, Object>() {
			protected Object doInBackground() {
				return null;
			}
		};
		List<Object> seen = new CopyOnWriteArrayList<Object>();
		worker.addPropertyChangeListener(new SwingProgressInformatorPropertyChangeListener() {
			public void progressChange(int i) {
				seen.add(i);
			}

			public void messageChange(String s) {
				seen.add(s);
			}

			public void indeterminateChange(boolean b) {
				seen.add(b);
			}

			public void finishedChange() {
				seen.add("finished");
			}
		});
		// Each informator call reaches the listener as its own property change on the worker,
		// delivered asynchronously, so the test polls for up to two seconds for all four.
		ProgressInformatorInterface informator = new SwingProgressInformator(worker);
		informator.setProgress(40);
		informator.setMessage("half");
		informator.setIndeterminateProgress(true);
		informator.progressFinished();
		// The dummy informator takes the call without a worker, and nothing reaches the list,
		// which must hold exactly four entries.
		new DummyProgressInformator().setProgress(1);
		for (int i = 0; i < 200 && seen.size() < 4; i++)
			Thread.sleep(10);
		assertEquals(List.of(40, "half", true, "finished"), seen);
	}

	@Test
	public void clipboardRoundTrip() {
		// The non-ASCII character checks that the text round-trips unchanged.
		ClipboardUtils.putPlainTextToSystemClipboard("noise clipboard ő");
		assertEquals("noise clipboard ő", ClipboardUtils.getPlainTextFromSystemClipboard());
	}

	@Test
	public void soundToolsListsThePulseAudioMixer() {
		// NOISE_SERIAL_PORT also serves as the sign that a sound server is present. Both the
		// source-line and the target-line lookups for 44.1 kHz, 16-bit, signed, big-endian stereo
		// must list a mixer whose name starts with "default".
		assumeTrue("stubs/hosts.sh provides the sound server", System.getenv("NOISE_SERIAL_PORT") != null);
		AudioFormat format = new AudioFormat(44100, 16, 2, true, true);
		for (List<Mixer.Info> mixers : List.of(SoundTools.getMixersWhatsHaveSourceLine(format),
				SoundTools.getMixersWhatsHaveTargetLine(format)))
			assertTrue(mixers.toString(), mixers.stream().anyMatch(m -> m.getName().startsWith("default")));
	}
}

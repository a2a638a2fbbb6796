/*
 * JUnit tests for the app package: the status bar and log window, message handler output,
 * localization lookups and locale choice, command hierarchies and the window helper. Swing work
 * runs on the event queue through the GuiTestSupport helpers, and the tests block until each step
 * ends. The tests share the App singleton, its message handler and Loc.mainInstance. For that
 * reason the default locale is reset to US after each test, and the test that constructs new App
 * objects restores the saved ones.
 */
package noise.app;

import static noise.app.GuiTestSupport.answerChooser;
import static noise.app.GuiTestSupport.button;
import static noise.app.GuiTestSupport.edt;
import static noise.app.GuiTestSupport.find;
import static noise.app.GuiTestSupport.get;
import static noise.app.GuiTestSupport.showingFrame;
import static noise.app.GuiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import noise.tools.PersistentSettingsManager;
import noise.tools.gui.DemoDesignerForm;

public class AppTest {

	/**
	 * A Hungarian locale given by language only, as the App's provider registers it.
	 */
	static final Locale HU = new Locale("hu");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Tests compare against English texts, so any locale switch is undone here on the event queue.
	 */
	@After
	public void backToEnglish() throws Exception {
		edt(() -> Loc.getInstance().setDefaultLocale(Locale.US));
	}

	@Test
	public void statusBarLogWindowAndPlacement() throws Exception {
		DemoDesignerForm form = get(DemoDesignerForm::new);
		AppStatusBar bar = find(form.getContentPane(), AppStatusBar.class, b -> true);
		// The debug message must not replace the info message on the bar.
		App.info("Test", "Status text", null);
		App.debug("Test", "Debug stays off the bar", null);
		// Polled instead of asserted at once, because the label changes on a later GUI update and
		// not inside App.info.
		waitFor("the status text", () -> bar.statusLabel.getText().equals(" Info: Status text"));
		App.error("Failure to show", new IllegalStateException("broken"));

		// A right click (BUTTON3, one click at 2,2) on the status label opens the log window.
		edt(() -> bar.statusLabel.dispatchEvent(new MouseEvent(bar.statusLabel, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, 2, 2, 1, false, MouseEvent.BUTTON3)));
		AppStatusBar.LogFrame log = showingFrame(AppStatusBar.LogFrame.class);
		assertEquals("Log", log.getTitle());
		int failure = rowOf(log, "Failure to show");
		int status = rowOf(log, "Status text");
		// Rows are listed in arrival order.
		assertTrue(status < failure);

		// Selecting a row shows its attachment in the text output. For the failure row that is the
		// exception's stack trace, which includes frames from this test.
		edt(() -> log.table.getSelectionModel().setSelectionInterval(failure, failure));
		assertTrue(log.textOutput.getText().startsWith("java.lang.IllegalStateException: broken"));
		assertTrue(log.textOutput.getText().contains("\tat noise.app.AppTest"));
		// Column 0 holds a Long: 0 on the selected failure row and not positive on the earlier
		// status row.
		assertEquals(0L, log.table.getValueAt(failure, 0));
		assertTrue((Long) log.table.getValueAt(status, 0) <= 0);
		assertEquals("Error", log.table.getValueAt(failure, 1));

		File saved = tmp.newFile("log.ser");
		// Uses invokeLater rather than edt because the click opens a modal chooser that would
		// block invokeAndWait. answerChooser answers it from the test thread.
		java.awt.EventQueue.invokeLater(() -> button(log.getContentPane(), "Save...").doClick());
		answerChooser(saved);
		int savedRows = log.table.getRowCount();
		// After Clear, newly logged messages do not appear until Refresh is pressed.
		edt(() -> button(log.getContentPane(), "Clear").doClick());
		assertEquals(-1, rowOf(log, "Failure to show"));
		App.info("Test", "After clearing", null);
		assertEquals(-1, rowOf(log, "After clearing"));
		edt(() -> button(log.getContentPane(), "Refresh").doClick());
		assertTrue(rowOf(log, "After clearing") >= 0);
		// Loading the saved file restores the same row count, with the failure at its old row.
		java.awt.EventQueue.invokeLater(() -> button(log.getContentPane(), "Load...").doClick());
		answerChooser(saved);
		assertEquals(savedRows, log.table.getRowCount());
		assertEquals(failure, rowOf(log, "Failure to show"));

		Rectangle place = new Rectangle(37, 41, 433, 277);
		edt(() -> log.setBounds(place));
		// Closing the window has to store its bounds. A fresh manager reading the stored file then
		// sees width 433 and y 41.
		edt(() -> log.dispatchEvent(new WindowEvent(log, WindowEvent.WINDOW_CLOSING)));
		assertFalse(log.isDisplayable());
		PersistentSettingsManager stored = new PersistentSettingsManager(App.a().id);
		assertEquals("433", stored.getProperty("LogWindowLastWidthSize"));
		assertEquals("41", stored.getProperty("LogWindowLastYPosition"));
		edt(() -> bar.showInfoWindow());
		AppStatusBar.LogFrame again = showingFrame(AppStatusBar.LogFrame.class);
		// Without a window manager, the X peer at times puts a stale configure event's bounds on a
		// frame packed before its place was restored; it is then reopened with the settings reloaded.
		for (int tries = 1; tries < 3 && !place.equals(get(again::getBounds)); tries++) {
			edt(again::dispose);
			App.a().settings = null;
			edt(() -> bar.showInfoWindow());
			again = showingFrame(AppStatusBar.LogFrame.class);
		}
		assertEquals(place, get(again::getBounds));
		edt(again::dispose);
		edt(form::dispose);
	}

	/**
	 * Column 3 holds the message text. The search runs on the event thread and gives -1 when no
	 * row matches.
	 */
	static int rowOf(AppStatusBar.LogFrame log, String message) throws Exception {
		return get(() -> {
			for (int i = 0; i < log.table.getRowCount(); i++)
				if (message.equals(log.table.getValueAt(i, 3)))
					return i;
			return -1;
		});
	}

	@Test
	public void messagesGoToTheQueueConsoleAndStatusBar() throws Exception {
		// A separate handler, not the App's, so its data holds only the two messages logged below.
		BasicMessageHandler handler = new BasicMessageHandler();
		JLabel label = new JLabel("before");
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// The finally block restores System.out even when logging throws.
		System.setOut(new PrintStream(console, true, "UTF-8"));
		try {
			handler.warning("!App", "careful", "note");
			handler.debug("T", "quiet", null);
		} finally {
			System.setOut(out);
		}
		String printed = console.toString("UTF-8");
		// The thread ID "!App" prints as its localized text, and the attachment follows on its own
		// line after " >> ".
		assertTrue(printed, printed.contains("Application > Warning: careful\n >> note"));
		assertTrue(printed, printed.contains("T > Debug: quiet"));
		// The label takes the warning and not the later debug message. A second update with
		// nothing new leaves the label's text alone.
		handler.update(label);
		assertEquals(" Warning: careful", label.getText());
		label.setText("unchanged");
		handler.update(label);
		assertEquals("unchanged", label.getText());
		assertEquals(2, handler.data.size());
		// Debug messages are still queued, second here in arrival order.
		assertEquals(Message.DEBUG, handler.data.toArray(new Message[0])[1].type);

		// This goes through the App statics to the shared handler that lastMessage reads.
		App.error("Through App", new RuntimeException("x"));
		Message last = lastMessage();
		assertEquals(Message.ERROR, last.type);
		assertEquals("!App", last.getThreadID());
		assertTrue(last.attachment instanceof RuntimeException);
		App.warning("T", "w", null);
		assertEquals("!Warning", lastMessage().getMessageTypeID());
		App.info("T", "i", null);
		assertEquals("!Info", lastMessage().getMessageTypeID());
	}

	/**
	 * The newest message is the last element. The cast assumes App.messageHandler is still a
	 * BasicMessageHandler.
	 */
	static Message lastMessage() {
		Message[] all = ((BasicMessageHandler) App.messageHandler).data.toArray(new Message[0]);
		return all[all.length - 1];
	}

	@Test
	public void failedLookupsLogUnderLanguageWithoutRecursing() throws Exception {
		edt(() -> Loc.getInstance().setDefaultLocale(HU));
		// A failed lookup returns the key unchanged and logs a message under "!Language", which
		// itself shows localized as "Nyelv".
		assertEquals("!NoSuchKey", Loc.s("!NoSuchKey"));
		Message m = lastMessage();
		assertEquals("!Language", m.getThreadID());
		assertEquals("Nyelv", m.getThreadString());
		// The prefix comes from the "!Warning: " entry registered by App.
		assertEquals("Figyelmeztetés: ", new Message(Message.WARNING, "x", null).getMessagePrefix());
	}

	@Test
	public void primaryLocaleIsTheSystemsOnlyWhereTheAppHasIt() {
		// new App() replaces App.app, Loc.mainInstance and the chosen locale, so all three are
		// saved here and put back in finally.
		App app = App.app;
		Loc loc = Loc.mainInstance;
		Locale system = Locale.getDefault();
		try {
			Locale.setDefault(Locale.JAPAN);
			new App();
			// ja_JP has no match in the App's provider, so US is used.
			assertEquals(Locale.US, Loc.mainInstance.primaryLocale);
			Locale.setDefault(new Locale("hu", "HU"));
			new App();
			// hu_HU is kept even though the provider registers only "hu".
			assertEquals(new Locale("hu", "HU"), Loc.mainInstance.primaryLocale);
			assertEquals("Nyelv", Loc.s("!Language"));
		} finally {
			Locale.setDefault(system);
			App.app = app;
			Loc.mainInstance = loc;
		}
	}

	@Test
	public void localizationForAnotherProgram() throws Exception {
		// The US strings come from a map. The Hungarian ones come from a properties file written
		// in ISO-8859-1, the encoding Properties files use by default.
		MapLocalizedResourceProvider strings = new MapLocalizedResourceProvider();
		strings.newLocalazition(Locale.US, Collections.singletonMap("MapHello", "Hello"));
		File hu = tmp.newFile("hu.properties");
		Files.write(hu.toPath(), "MapHello=Szia\n".getBytes("ISO-8859-1"));
		strings.newLocalazition(HU, hu);
		assertEquals(2, strings.getAvailableLocales().length);
		assertTrue(strings.setDefaultLocales(HU));
		// An index past the provider's two locales yields null.
		assertNull(strings.getObject(HU, 7));

		BasicLocalizedResourceProvider components = new BasicLocalizedResourceProvider();
		int en = components.newLocale(Locale.US);
		int h = components.newLocale(HU);
		components.newComponent(en, "LocButton", "Press", "Press it", "exit.png");
		components.newComponent(h, "LocButton", "Nyomd", "Nyomd meg", null);
		components.newEntry(en, "!OnlyEnglish", "Only English");
		// On the event queue, as the forms add theirs: Loc updates the registered components under its lock.
		edt(() -> {
			Loc.getInstance().addProvider(strings);
			Loc.getInstance().addProvider(components);
		});

		JButton button = new JButton();
		// prepare returns true when component info exists for the key, and fills in text and
		// tooltip.
		assertTrue(Loc.prepare("LocButton", button));
		assertEquals("Press", button.getText());
		assertEquals("Press it", button.getToolTipText());
		assertEquals("Hello", Loc.s("MapHello"));
		// cs passes plain text and null through unchanged, and an unknown "!" key comes back as
		// itself.
		assertEquals("plain", Loc.cs("plain"));
		assertNull(Loc.cs(null));
		assertEquals("!Missing", Loc.cs("!Missing"));
		JMenu menu = get(Loc.getInstance()::createMenu);
		// The menu holds one item for each available locale, US and Hungarian.
		assertEquals(2, menu.getItemCount());
		System.gc();

		edt(() -> Loc.getInstance().setDefaultLocale(HU));
		assertEquals("Szia", Loc.s("MapHello"));
		assertEquals("Nyomd", button.getText());
		// A key with only an English entry falls back to English under Hungarian.
		assertEquals("Only English", Loc.s("!OnlyEnglish"));
		// Each menu item names its locale in that locale's own language.
		assertEquals(HU.getDisplayName(HU), menu.getItem(1).getText());
		// A key with only a string and no component info is refused.
		assertFalse(Loc.prepare("MapHello", new JButton()));
	}

	@Test
	public void localeRules() {
		Locale[] locales = { Locale.ENGLISH, new Locale("de", "AT"), Locale.GERMAN };
		// The variant is ignored: de_AT_x matches de_AT at index 1, not the bare German entry.
		assertEquals(1, Loc.localeIndex(locales, new Locale("de", "AT", "x")));
		assertEquals(2, Loc.localeIndex(locales, Locale.GERMAN));
		// A null locale gives index 0.
		assertEquals(0, Loc.localeIndex(locales, null));
		assertEquals(-1, Loc.localeIndex(locales, Locale.FRENCH));
		assertEquals(-1, Loc.localeIndex(new Locale[0], Locale.FRENCH));

		Loc loc = new Loc(App.a());
		BasicLocalizedResourceProvider a = new BasicLocalizedResourceProvider();
		a.newLocale(Locale.ENGLISH);
		a.newLocale(Locale.GERMAN);
		a.newLocale(Locale.FRENCH);
		BasicLocalizedResourceProvider b = new BasicLocalizedResourceProvider();
		b.newLocale(Locale.GERMAN);
		b.newLocale(Locale.ENGLISH);
		loc.addProvider(a);
		loc.addProvider(b);
		// With no important provider, the result is German then English, the locales both
		// providers share, and French is dropped.
		assertEquals(Arrays.asList(Locale.GERMAN, Locale.ENGLISH), Arrays.asList(loc.locales()));
		a.important = true;
		// Once provider a is important, its own list and order are used, French included.
		assertEquals(Arrays.asList(Locale.ENGLISH, Locale.GERMAN, Locale.FRENCH), Arrays.asList(loc.locales()));

		LocalizedComponentInfo info = new LocalizedComponentInfo("Title", "tip");
		JFrame frame = new JFrame();
		// Preparing a frame sets its title but returns false.
		assertFalse(info.prepare(frame));
		assertEquals("Title", frame.getTitle());
		assertFalse(info.prepare("not a component"));
	}

	/**
	 * Its public method Act is what the commands below call by name. runs counts the calls.
	 */
	public static class Target {
		public int runs;

		public void Act() {
			runs++;
		}
	}

	@Test
	public void commandsAreFoundThroughParentsAndSwitchedTogether() throws Exception {
		CommandControl root = App.a().getCommandControl();
		CommandControl child = new CommandControl(root);
		Target target = new Target();
		// The child finds "Exit" through the root and gets the very same Command object.
		assertSame(root.getCommand("Exit"), child.getCommand("Exit"));
		assertNull(child.getCommand("Act"));
		Command act = child.command("Act", "Act", target);
		// A command with no method and no target serves as a switch for its group.
		Command group = child.command("Group", null, null);
		act.group("Group");
		JButton button = new JButton();
		// prepare returns the command and binds the button to it.
		assertSame(act, child.prepare("Act", button));
		button.doClick();
		assertEquals(1, target.runs);

		// Disabling the group disables the button and blocks both clicks and direct run() calls,
		// so runs stays 1.
		child.enable("Group", false);
		assertFalse(button.isEnabled());
		button.doClick();
		act.run();
		assertEquals(1, target.runs);
		// Re-enabling the group through its own Command lets run() go through again.
		group.enable(true);
		act.run();
		assertEquals(2, target.runs);

		CommandControl grandchild = new CommandControl(child);
		JButton other = new JButton();
		grandchild.prepare("Act", other);
		// Once the grandchild is closed, its button no longer follows enable changes to "Act",
		// while the child's button does.
		grandchild.close();
		child.enable("Act", false);
		assertTrue(other.isEnabled());
		assertFalse(button.isEnabled());

		JButton unknown = new JButton();
		// An unknown name gives null, puts the name and a placeholder tooltip on the button, and
		// logs a warning.
		assertNull(child.prepare("NotThere", unknown));
		assertEquals("NotThere", unknown.getText());
		assertEquals("Command not implemented yet", unknown.getToolTipText());
		assertTrue(Arrays.stream(((BasicMessageHandler) App.messageHandler).data.toArray(new Message[0]))
				.anyMatch(m -> m.type == Message.WARNING && "Command does not exists: NotThere".equals(m.message)));
	}

	@Test
	public void windowHelperGivesCommandsOnlyToButtonsWithoutListeners() throws Exception {
		AtomicInteger own = new AtomicInteger();
		Target target = new Target();
		// Both buttons read "Act", but only the one with no listener yet receives the command. The
		// busy button keeps only its own listener, so each counter ends at 1.
		JFrame frame = get(() -> {
			JFrame f = new JFrame();
			JButton act = new JButton("Act");
			JButton busy = new JButton("Act");
			busy.addActionListener(e -> own.incrementAndGet());
			f.getContentPane().setLayout(new java.awt.FlowLayout());
			f.getContentPane().add(act);
			f.getContentPane().add(busy);
			WindowHelper wh = new WindowHelper(f, "HelperTest");
			wh.command("Act", "Act", target);
			// prepare runs after the command is registered, so it can bind it.
			wh.prepare();
			return f;
		});
		edt(() -> {
			for (java.awt.Component c : frame.getContentPane().getComponents())
				((JButton) c).doClick();
		});
		assertEquals(1, target.runs);
		assertEquals(1, own.get());
	}
}

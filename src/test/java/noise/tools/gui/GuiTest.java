/*
 * Drives the demo Swing forms through the GuiTestSupport helpers: get and edt run code on the
 * event thread, find and button locate components by type or text, answerChooser answers the next
 * file chooser, and waitFor polls a condition. Covers loading, saving and clearing in the designer
 * demo; each way of exiting the demos, run in separate JVMs through ExitProbe; the GuiTools image,
 * text-fitting and mouse helpers; the listener adapters; and ProgressMonitor.
 */
package noise.tools.gui;

import static noise.app.GuiTestSupport.answerChooser;
import static noise.app.GuiTestSupport.button;
import static noise.app.GuiTestSupport.edt;
import static noise.app.GuiTestSupport.find;
import static noise.app.GuiTestSupport.get;
import static noise.app.GuiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import noise.tools.RunMode;

public class GuiTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void designerLoadsSavesAndClears() throws Exception {
		DemoDesignerForm form = get(DemoDesignerForm::new);
		JTextArea text = find(form.getContentPane(), JTextArea.class, t -> true);
		File in = tmp.newFile("in.txt");
		Files.write(in.toPath(), "árvíztűrő\nline 2".getBytes(StandardCharsets.UTF_8));

		// The click is queued with invokeLater rather than run through edt because it opens a file
		// chooser that blocks until answered, and the test thread answers it.
		EventQueue.invokeLater(() -> button(form.getContentPane(), "Load...").doClick());
		answerChooser(in);
		waitFor("the loaded text", () -> text.getText().equals("árvíztűrő\nline 2"));

		EventQueue.invokeLater(() -> button(form.getContentPane(), "Load...").doClick());
		// Cancelling the chooser leaves the loaded text unchanged.
		answerChooser(null);
		assertEquals("árvíztűrő\nline 2", get(text::getText));

		File out = new File(tmp.getRoot(), "out.txt");
		EventQueue.invokeLater(() -> button(form.getJMenuBar(), "Save...").doClick());
		// Cancelling the save dialog writes nothing.
		answerChooser(null);
		assertFalse(out.exists());
		EventQueue.invokeLater(() -> button(form.getJMenuBar(), "Save...").doClick());
		answerChooser(out);
		waitFor("the saved file", () -> out.exists());
		// The accented text comes back intact, so the file is written as UTF-8.
		assertEquals("árvíztűrő\nline 2", new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));

		// Clear appears both as a button and as a menu item, and each one empties the text area.
		edt(() -> button(form.getContentPane(), "Clear").doClick());
		assertEquals("", get(text::getText));
		edt(() -> text.setText("again"));
		edt(() -> button(form.getJMenuBar(), "Clear").doClick());
		assertEquals("", get(text::getText));
		edt(form::dispose);
	}

	/**
	 * Each way runs in a JVM of its own, because exiting ends it.
	 */
	@Test
	public void exitEndsTheDemos() throws Exception {
		for (String mode : new String[] { "designer-button", "designer-menu", "designer-close", "chart-menu",
				"chart-close" }) {
			// user.home points at the temporary folder so the child JVM's settings stay there, and
			// each mode's output goes to its own log file. ExitProbe exits with code 3 if the demo
			// is still running after 15 seconds, so a pass needs exit code 0 within 30 seconds.
			Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
					"-Duser.home=" + tmp.getRoot(), "-cp", System.getProperty("java.class.path"),
					ExitProbe.class.getName(), mode).redirectErrorStream(true)
					.redirectOutput(new File(tmp.getRoot(), mode + ".log")).start();
			assertTrue(mode + " did not end", p.waitFor(30, TimeUnit.SECONDS));
			assertEquals(mode, 0, p.exitValue());
		}
	}

	@Test
	public void saveComponentAsJPEGWritesAReadableImage() throws Exception {
		JLabel label = new JLabel("JPEG");
		label.setOpaque(true);
		label.setBackground(java.awt.Color.RED);
		label.setSize(40, 20);
		File f = new File(tmp.getRoot(), "label.jpg");
		GuiTools.saveComponentAsJPEG(label, f.getPath());
		BufferedImage image = ImageIO.read(f);
		assertEquals(40, image.getWidth());
		assertEquals(20, image.getHeight());
		// JPEG is lossy, so the test only checks that the red channel of the opaque red background
		// stays above 200.
		assertTrue((image.getRGB(1, 1) >> 16 & 0xff) > 200);
	}

	@Test
	public void fitTextShortensWithPoints() {
		Graphics2D g = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics();
		int width = g.getFontMetrics().stringWidth("abcdef");
		// A width exactly equal to the text's own width keeps the text whole, and so does -1.
		assertEquals("abcdef", GuiTools.fitText("abcdef", width, "...", g));
		assertEquals("abcdef", GuiTools.fitText("abcdef", -1, "...", g));
		String fitted = GuiTools.fitText("abcdefghijklmnop", width, "...", g);
		assertTrue(fitted, fitted.endsWith("...") && g.getFontMetrics().stringWidth(fitted) <= width);
		// A negative width gives the same result as the matching positive width.
		assertEquals(fitted, GuiTools.fitText("abcdefghijklmnop", -width, "...", g));
		// With a width of 1 and no points string, nothing fits and the result is empty.
		assertEquals("", GuiTools.fitText("abc", 1, g));
		int pointsWidth = g.getFontMetrics().stringWidth("...");
		// Even when the width is only as wide as the points, the result does not exceed it.
		assertTrue(g.getFontMetrics().stringWidth(GuiTools.fitText("abcdef", pointsWidth, "...", g)) <= pointsWidth);
	}

	@Test
	public void mouseButtonTests() {
		JLabel c = new JLabel();
		MouseEvent right = new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON3);
		// CTRL_DOWN_MASK makes this left click count as a control click as well.
		MouseEvent ctrlLeft = new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, InputEvent.CTRL_DOWN_MASK, 1, 1, 1,
				false, MouseEvent.BUTTON1);
		assertTrue(GuiTools.isRightButton(right));
		assertFalse(GuiTools.isLeftButton(right));
		assertFalse(GuiTools.isCtrl(right));
		assertTrue(GuiTools.isLeftButton(ctrlLeft));
		assertTrue(GuiTools.isLeftButtonCtrl(ctrlLeft));
		assertTrue(GuiTools.isCtrl(ctrlLeft));
	}

	@Test
	public void listenerAdaptersRunTheirRunnable() throws Exception {
		AtomicInteger runs = new AtomicInteger();
		Runnable r = runs::incrementAndGet;
		JLabel c = new JLabel();
		MyDoubleClickListener dc = new MyDoubleClickListener(r, RunMode.SameThread);
		// A single click does nothing; a click count of 2 runs the task and consumes the event.
		dc.mouseClicked(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
		assertEquals(0, runs.get());
		MouseEvent doubleClick = new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false, MouseEvent.BUTTON1);
		dc.mouseClicked(doubleClick);
		assertEquals(1, runs.get());
		assertTrue(doubleClick.isConsumed());

		JFrame frame = new JFrame();
		new MyWindowListener(r, RunMode.SameThread).windowClosing(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		assertEquals(2, runs.get());

		JTextArea area = new JTextArea();
		area.getDocument().addDocumentListener(new MyDocumentListener(r, RunMode.SameThread));
		// MyActionListener also works as a document listener. setText("x") on an empty area fires
		// one insert, which runs each of the two listeners once and brings the count to 4.
		area.getDocument().addDocumentListener(new MyActionListener(r, RunMode.SameThread));
		area.setText("x");
		assertEquals(4, runs.get());
		// In NewThread mode the task runs asynchronously, so the count is polled rather than read.
		new MyActionListener(r, RunMode.NewThread).actionPerformed();
		waitFor("the new thread", () -> runs.get() == 5);
		frame.dispose();
	}

	@Test
	public void progressMonitorShowsProgressAndCancels() throws Exception {
		JFrame parent = get(() -> {
			JFrame f = new JFrame();
			f.setVisible(true);
			return f;
		});
		ProgressMonitor pm = get(() -> new ProgressMonitor(parent, "Starting", "Work", 0, 10, true));
		// While the monitor is shown, its parent is disabled; close enables it again.
		edt(pm::show);
		assertFalse(get(parent::isEnabled));
		edt(() -> {
			pm.setProgress(4);
			pm.setMessage("Half way");
		});
		waitFor("the message", () -> pm.getMessage().equals("Half way"));
		AtomicInteger cancels = new AtomicInteger();
		pm.addActionListener(e -> cancels.incrementAndGet());
		// The Cancel button sits in the window owned by the parent, and clicking it both marks the
		// monitor canceled and notifies each action listener once.
		edt(() -> button(parent.getOwnedWindows()[0], "Cancel").doClick());
		assertTrue(pm.isCanceled());
		assertEquals(1, cancels.get());
		edt(pm::close);
		assertTrue(get(parent::isEnabled));
		edt(parent::dispose);
	}
}

/*
 * Static helpers for GUI tests. get and edt run code on the event dispatch thread through
 * invokeAndWait and block until it finishes, with get also returning the value. waitFor polls a
 * condition on that thread every 20 ms for up to 10 seconds and fails the test on timeout. find
 * walks a component tree depth first, and button, showingFrame and answerChooser are built from
 * find and waitFor. Because invokeAndWait throws when called from the event thread itself, these
 * helpers must be called from the test thread.
 */
package noise.app;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;

/**
 * Helpers for the GUI tests: run on the event queue, wait, find components, answer file choosers.
 */
public class GuiTestSupport {

	/**
	 * A checked exception from the callable is wrapped in a RuntimeException. invokeAndWait then
	 * rethrows it inside an InvocationTargetException.
	 */
	public static <T> T get(Callable<T> c) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		EventQueue.invokeAndWait(() -> {
			try {
				result.set(c.call());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return result.get();
	}

	public static void edt(Runnable r) throws Exception {
		EventQueue.invokeAndWait(r);
	}

	public static void waitFor(String what, BooleanSupplier condition) throws Exception {
		// The deadline is 10 seconds from the first check.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// The condition is evaluated on the event thread, so it reads Swing state only there.
			if (get(() -> condition.getAsBoolean()))
				return;
			Thread.sleep(20);
		}
		fail("Timed out waiting for " + what);
	}

	/**
	 * Depth first through containers and the items of menus.
	 */
	public static <T> T find(Component root, Class<T> type, Predicate<T> p) {
		if (type.isInstance(root) && p.test(type.cast(root)))
			return type.cast(root);
		// A JMenu's items are reached through getMenuComponents, because its popup is not among
		// its getComponents. Anything that is not a container has no children.
		Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents()
				: root instanceof Container ? ((Container) root).getComponents() : new Component[0];
		for (Component c : children) {
			T t = find(c, type, p);
			if (t != null)
				return t;
		}
		return null;
	}

	public static AbstractButton button(Component root, String text) {
		// Returns the first button, depth first, whose text matches exactly, or null if there is
		// none.
		return find(root, AbstractButton.class, b -> text.equals(b.getText()));
	}

	public static <T extends JFrame> T showingFrame(Class<T> type) throws Exception {
		AtomicReference<T> found = new AtomicReference<T>();
		waitFor("a " + type.getSimpleName(), () -> {
			// When several such frames are showing, the last one in Window.getWindows order is
			// kept.
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					found.set(type.cast(w));
			return found.get() != null;
		});
		return found.get();
	}

	/**
	 * Waits for the file chooser that a command opened, then approves file, or cancels for null.
	 */
	public static void answerChooser(File file) throws Exception {
		AtomicReference<JFileChooser> chooser = new AtomicReference<JFileChooser>();
		waitFor("a file chooser", () -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && chooser.get() == null)
					chooser.set(find(w, JFileChooser.class, c -> true));
			return chooser.get() != null;
		});
		edt(() -> {
			if (file == null) {
				chooser.get().cancelSelection();
			} else {
				chooser.get().setSelectedFile(file);
				chooser.get().approveSelection();
			}
		});
		// Waits until the modal dialog is gone before the test goes on.
		waitFor("the chooser to close", () -> !chooser.get().isShowing());
	}
}

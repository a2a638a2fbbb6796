/*
 * Holds the single application object, which sets up the base localization strings, the root
 * command set and two periodic update lists, and routes every message to a replaceable handler.
 * The static info, warning, error and debug helpers forward to whichever handler is in
 * messageHandler when they are called. The object is created lazily by a(), and the constructor
 * stores itself into the static field as its first step. Frames opened through show are localized,
 * restored from the persistent settings and then tracked, and both close and exit store the
 * settings first. The settings manager is built lazily from the id, so setID has to run before the
 * first settings() call for that id to take effect.
 */
package noise.app;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

import noise.tools.PersistentSettingsManager;
import noise.tools.RunMode;
import noise.tools.SimpleTimer;
import noise.tools.UpdateList;

/**
 * Application core: messages, localization, the root commands, window placement and the GUI and
 * maintenance update lists.
 */
public class App {

	/**
	 * Thread ID for errors reported through error(String, Throwable). It is also a key the
	 * constructor registers, so it displays as "Application" or "Alkalmazás".
	 */
	static final String MThread = "!App";

	/**
	 * Public and static so that callers and tests can swap it out. The static helpers read it on
	 * each call, so a replacement takes effect at once.
	 */
	public static MessageHandler messageHandler = new BasicMessageHandler();

	/**
	 * Assigned by the constructor, not by a(). Any direct new App() therefore replaces the shared
	 * instance, which is why the tests save and restore it.
	 */
	static App app;

	/**
	 * Synchronized so that two threads making the first call cannot each build an App. The result
	 * of new is not stored here because the constructor has already set app.
	 */
	public static synchronized App a() {
		if (app == null)
			new App();
		return app;
	}

	public static void info(String threadID, String message, Object attachment) {
		messageHandler.info(threadID, message, attachment);
	}

	public static void warning(String threadID, String message, Object attachment) {
		messageHandler.warning(threadID, message, attachment);
	}

	public static void error(String threadID, String message, Object attachment) {
		messageHandler.error(threadID, message, attachment);
	}

	/**
	 * Logs under MThread with the throwable as its attachment.
	 */
	public static void error(String message, Throwable e) {
		messageHandler.error(MThread, message, e);
	}

	public static void debug(String threadID, String message, Object attachment) {
		messageHandler.debug(threadID, message, attachment);
	}

	/**
	 * Stays null until setID. While it is null, settings() falls back to the name "noise".
	 */
	String id;
	ImageIcon defaultIcon;
	CommandControl commandControl;
	/**
	 * Built on first use by settings(). Setting it back to null makes the next call build a fresh
	 * manager that reads the stored values again.
	 */
	PersistentSettingsManager settings;
	/**
	 * Ticked every 200 ms on the event queue by the timer started in the constructor.
	 */
	UpdateList guiUpdateList = new UpdateList();
	/**
	 * Ticked every 5000 ms by the second timer, with RunMode.SameThread instead of the event
	 * queue.
	 */
	UpdateList maintenanceList = new UpdateList();

	App() {
		// Set before anything else, so any App.a() call reached during construction returns this
		// object instead of starting another construction. a() is synchronized, but the lock is
		// reentrant for the same thread.
		app = this;
		new SimpleTimer(guiUpdateList, RunMode.EventQuene, 200, true, "GUI update").start();
		new SimpleTimer(maintenanceList, RunMode.SameThread, 5000, true, "Maintenance").start();
		// Every construction installs a new Loc as the main instance.
		Loc.mainInstance = new Loc(this);
		BasicLocalizedResourceProvider provider = new BasicLocalizedResourceProvider();
		provider.id = "noise.app";
		// newLocale returns an index, and newEntry and newComponent use it to choose the locale.
		int en = provider.newLocale(Locale.US);
		int hu = provider.newLocale(new Locale("hu"));
		// Each row holds a key, its English text and its Hungarian text.
		String[][] entries = {
				{ "!Language", "Language", "Nyelv" },
				{ "!App", "Application", "Alkalmazás" },
				{ "!Info", "Info", "Információ" },
				{ "!Warning", "Warning", "Figyelmeztetés" },
				{ "!Error", "Error", "Hiba" } };
		for (String[] e : entries) {
			provider.newEntry(en, e[0], e[1]);
			provider.newEntry(hu, e[0], e[2]);
			// Adds a second key with a ": " suffix for each entry. For example, "!Warning: "
			// becomes "Warning: " or "Figyelmeztetés: ", which is the form used as a message
			// prefix.
			provider.newEntry(en, e[0] + ": ", e[1] + ": ");
			provider.newEntry(hu, e[0] + ": ", e[2] + ": ");
		}
		// The arguments after the key are the text, the tooltip and the icon file name; null means
		// no icon.
		provider.newComponent(en, "Exit", "Exit", "Exit the program", "exit.png");
		provider.newComponent(hu, "Exit", "Kilépés", "Kilépés a programból", "exit.png");
		provider.newComponent(en, Loc.LanguageMenuID, "Language", "Language of the program", null);
		provider.newComponent(hu, Loc.LanguageMenuID, "Nyelv", "A program nyelve", null);
		provider.newComponent(en, AppStatusBar.LogFrame.MyKey, "Log", "Messages of the program", null);
		provider.newComponent(hu, AppStatusBar.LogFrame.MyKey, "Napló", "A program üzenetei", null);
		provider.newComponent(en, "LogSave", "Save...", "Save the log into a file", "save.png");
		provider.newComponent(hu, "LogSave", "Ment...", "Napló mentése fájlba", "save.png");
		provider.newComponent(en, "LogLoad", "Load...", "Load a log file", "open.png");
		provider.newComponent(hu, "LogLoad", "Betölt...", "Naplófájl megnyitása", "open.png");
		provider.newComponent(en, "LogClear", "Clear", "Delete every message", "delete.png");
		provider.newComponent(hu, "LogClear", "Töröl", "Minden üzenet törlése", "delete.png");
		provider.newComponent(en, "LogRefresh", "Refresh", "Show the newest messages", "refresh.png");
		provider.newComponent(hu, "LogRefresh", "Frissít", "A legújabb üzenetek megjelenítése", "refresh.png");
		Loc.mainInstance.addProvider(provider);
		Locale system = Locale.getDefault();
		// The system locale is kept only when the provider can match it, and otherwise US is used.
		// For example, ja_JP gives en_US, while hu_HU is kept, as the test
		// primaryLocaleIsTheSystemsOnlyWhereTheAppHasIt checks.
		Loc.mainInstance.setDefaultLocale(provider.getLocaleIndex(system) >= 0 ? system : Locale.US);
		// The root command control has no parent, so child controls resolve names they lack
		// through it.
		commandControl = new CommandControl(null);
		// Binds "Exit" to this object's method named by the string "exit". Renaming exit() would
		// break the binding.
		commandControl.command("Exit", "exit", this);
	}

	/**
	 * Only the first id is taken; its caller is the main application.
	 */
	public synchronized boolean setID(String id) {
		// Later calls return false and leave the first id in place.
		if (this.id != null)
			return false;
		this.id = id;
		return true;
	}

	public ImageIcon getDefaultIcon() {
		return defaultIcon;
	}

	public void setDefaultIcon(ImageIcon defaultIcon) {
		this.defaultIcon = defaultIcon;
	}

	public CommandControl getCommandControl() {
		return commandControl;
	}

	/**
	 * If this runs before setID, the manager is bound to "noise" and a later id does not change
	 * it.
	 */
	synchronized PersistentSettingsManager settings() {
		if (settings == null)
			settings = new PersistentSettingsManager(id != null ? id : "noise");
		return settings;
	}

	/**
	 * Localizes the frame, restores its last size and place and keeps them tracked.
	 */
	public void show(String key, JFrame frame) {
		Loc.prepare(key, frame);
		if (frame.getIconImage() == null && defaultIcon != null)
			frame.setIconImage(defaultIcon.getImage());
		// The key becomes the frame's name before the settings are restored or tracked, so both
		// steps see it.
		frame.setName(key);
		settings().restoreComponentProperties(frame);
		// The settings manager itself listens for component changes, so later moves and resizes
		// reach it.
		frame.addComponentListener(settings());
		frame.setVisible(true);
	}

	public void close(String key, JFrame frame) {
		storeSettings();
		frame.dispose();
	}

	public void exit() {
		storeSettings();
		// If storing the settings fails, the failure is only logged and the process still exits
		// with status 0.
		System.exit(0);
	}

	void storeSettings() {
		try {
			// An IOException is reported through error() and not rethrown, so close and exit go
			// ahead regardless.
			settings().forceStore();
		} catch (IOException e) {
			error("Could not store the settings", e);
		}
	}

	/**
	 * Returns null when the chooser is cancelled.
	 */
	public File selectFile(String title, boolean open, Component parent) {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(title);
		// The open or save dialog is modal and returns only once the user closes it.
		int result = open ? chooser.showOpenDialog(parent) : chooser.showSaveDialog(parent);
		return result == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}

	public void addToGuiUpdateListWeak(Object o) {
		// Held weakly, so being on this list does not keep the object alive.
		guiUpdateList.addWeak(o);
	}

	public void addToMaintenanceList(Runnable r) {
		maintenanceList.add(r);
	}
}

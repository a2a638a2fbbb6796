/*
 * Keeps string settings in memory in a Properties table, read from the XML file
 * ~/.appName/settings at construction. The table is written back whole when a listened window
 * starts closing, or on forceStore. As a component listener, it records resizes and moves under
 * keys built from the component's name, which restoreComponentProperties reads back. Tracked
 * components therefore need distinct names.
 */
package noise.tools;

import java.awt.Component;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A simple property-table-based persistent settings storage utility.
 * Supports Component property restore, values are loaded in startup automatically.
 * Settings are stored in ~/.appName/settings file.
 *
 */
public final class PersistentSettingsManager implements WindowListener, ComponentListener {

    private final String appName;
    private final File settingsDir;
    private final File settingsFile;
    private final Properties properties;

    /**
     * A missing directory and file are created and the table stays empty; an existing file is
     * loaded. Any IOException is ignored, so construction does not fail on an unreadable file.
     */
    public PersistentSettingsManager(String appName) {
        this.appName = appName;
        properties = new Properties();
        settingsDir = new File(System.getProperty("user.home") + File.separator + "."+appName);
        if (!settingsDir.isDirectory()) {
            settingsDir.mkdir();
        }
        settingsFile = new File(settingsDir.getAbsolutePath() + File.separator + "settings");
        try {
            if (!settingsFile.isFile()) {
                settingsFile.createNewFile();
            } else {
                try (FileInputStream in = new FileInputStream(settingsFile)) {
                    properties.loadFromXML(in);
                }
            }
        } catch (IOException ex) {
        }
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public String getProperty(String key, String defaultVal) {
        return properties.getProperty(key, defaultVal);
    }

    /**
     * This changes only the in-memory table; nothing reaches the file until forceStore or
     * windowClosing. Properties rejects a null key or value.
     */
    public void setProperty(String key, String value) {
        properties.setProperty(key, value);
    }

    /**
     * Overwrites the file with the whole current table.
     */
    public void forceStore() throws FileNotFoundException, IOException {
        try (FileOutputStream fos = new FileOutputStream(settingsFile)) {
            properties.storeToXML(fos, appName);
        }
    }

    /**
     * Entries from the file are added over the current table; keys absent from the file keep their
     * in-memory values.
     */
    public void forceLoad() throws FileNotFoundException, IOException {
        try (FileInputStream in = new FileInputStream(settingsFile)) {
            properties.loadFromXML(in);
        }
    }

    /**
     * Only the file is emptied; the in-memory table keeps its entries, so the next store writes
     * them back.
     */
    public void deleteSettings() throws IOException {
        settingsFile.delete();
        settingsFile.createNewFile();
    }

    /**
     * Keys are the component name plus a suffix: a frame named "main" reads "mainLastWidthSize",
     * and an unnamed component uses the prefix "null". A stored value that is not an integer makes
     * Integer.parseInt throw.
     */
    public void restoreComponentProperties(Component c) {
        String width = getProperty(c.getName() + "LastWidthSize");
        String height = getProperty(c.getName() + "LastHeightSize");

        if ((width != null) && (height != null)) { // self check...
            c.setSize(Integer.parseInt(width), Integer.parseInt(height));
        }
        // Restoring the component position
        String x = getProperty(c.getName() + "LastXPosition");
        String y = getProperty(c.getName() + "LastYPosition");

        if ((x != null) && (y != null)) { // only if both coordinates are stored
            c.setLocation(Integer.parseInt(x), Integer.parseInt(y));
        }
    }

    public void windowOpened(WindowEvent e) {
    }

    public void windowClosed(WindowEvent e) {
    }

    /**
     * Performs the same write as forceStore, but failures are logged instead of thrown, so closing
     * continues.
     */
    public void windowClosing(WindowEvent e) {
        try (FileOutputStream fos = new FileOutputStream(settingsFile)) {
            properties.storeToXML(fos, appName);
        } catch (FileNotFoundException ex) {
            Logger.getLogger(PersistentSettingsManager.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(PersistentSettingsManager.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowActivated(WindowEvent e) {
    }

    public void windowDeactivated(WindowEvent e) {
    }

    /**
     * Stores the component's size and position as properties keyed by the component name.
     * @param e
     */
    public void componentResized(ComponentEvent e) {
        // For a component named "main" resized to 800 by 600, this stores "800" under
        // "mainLastWidthSize" and "600" under "mainLastHeightSize".
        this.setProperty(e.getComponent().getName() +"LastWidthSize", e.getComponent().getSize().width + "");
        this.setProperty(e.getComponent().getName() +"LastHeightSize", e.getComponent().getSize().height + "");
    }

    public void componentMoved(ComponentEvent e) {
        // Records the top-left location under the same name-based keys that
        // restoreComponentProperties reads.
        this.setProperty(e.getComponent().getName() +"LastXPosition", e.getComponent().getLocation().x +"");
        this.setProperty(e.getComponent().getName() +"LastYPosition", e.getComponent().getLocation().y +"");
    }

    public void componentShown(ComponentEvent e) {
    }

    public void componentHidden(ComponentEvent e) {
    }
}

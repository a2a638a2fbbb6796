/*
 * Gives each running instance its own scratch directory under the system temp directory, and
 * removes it when the window this object listens to starts closing. The constructor claims one of
 * 50 numbered slots. It first clears any slot that an earlier run marked with a "deleteRequested"
 * file, and windowClosing writes that marker when removal fails, so the next instance retries the
 * cleanup.
 */
package noise.tools;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import noise.tools.io.IOUtil;

/**
 * Provides a per-instance cache directory under the temp directory,
 * removed when the window closes (or marked for deletion on failure).
 */
public class CacheManager implements WindowListener {

    private final String appName;
    private final File appCacheDir;
    private File instanceCacheDir;

    public CacheManager(String appName) {
        this.appName = appName;
        this.appCacheDir = new File(System.getProperty("java.io.tmpdir") + File.separator + appName + "_cache");
        appCacheDir.mkdir();
        // Slots are tried in order from 0 to 49. A slot directory without the marker is skipped,
        // and the first absent one is taken. For example, if instance_0 is in use and instance_1
        // is marked, instance_1 is cleared and claimed.
        for (int i = 0; i < 50; i++) {
            File instanceCheck = new File(appCacheDir.getAbsolutePath() + File.separator + "instance_" + i);
            if (instanceCheck.isDirectory()) {
                File isReqDel = new File(instanceCheck.getAbsolutePath() + File.separator + "deleteRequested");
                if (isReqDel.isFile()) {
                    IOUtil.deleteRecursiveDir(instanceCheck);
                }
            }
            if (!instanceCheck.isDirectory()) {
                instanceCacheDir = instanceCheck;
                instanceCacheDir.mkdir();
                break;
            }
        }
    }

    /**
     * Each call returns a new File object with the same absolute path.
     */
    public File getCacheDir() {
        return new File(instanceCacheDir.getAbsolutePath());
    }

    public void windowOpened(WindowEvent e) {
    }

    public void windowClosing(WindowEvent e) {
        // The marker is written only when the recursive delete returns false.
        if (!IOUtil.deleteRecursiveDir(instanceCacheDir)) {
            File delReq = new File(instanceCacheDir.getAbsolutePath() + File.separator + "deleteRequested");
            try {
                delReq.createNewFile();
            } catch (IOException ex) {
                Logger.getLogger(CacheManager.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    public void windowClosed(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowActivated(WindowEvent e) {
    }

    public void windowDeactivated(WindowEvent e) {
    }
}

package noise.tools;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static helpers for plain-text system clipboard access.
 */
public class ClipboardUtils {

    /**
     * Tries to get plain text from system clipboard (paste content)/
     * In case of any error, error is logged on SEVERE level, and
     * returns an empty string ("").
     *
     *
     * @return
     */
    public static String getPlainTextFromSystemClipboard() {
        String ret = "";
        Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

        // A null contents means an empty clipboard, and "" is returned.
        Transferable clipboardContent = systemClipboard.getContents(null);

        if (clipboardContent == null) {
            return ret;
        }

        // Content without a string flavor, such as an image, yields "" and is not logged.
        if (clipboardContent.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            try {
                ret = (String) clipboardContent.getTransferData(DataFlavor.stringFlavor);
            } catch (UnsupportedFlavorException ex) {
                Logger.getLogger(ClipboardUtils.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IOException ex) {
                Logger.getLogger(ClipboardUtils.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return ret;
    }

    /**
     * Puts a plain text to system clipboard.
     *
     * @param string
     */
    public static void putPlainTextToSystemClipboard(String string) {
        Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

        Transferable transferable = new StringSelection(string);

        // A null owner means no callback when another application replaces the contents.
        systemClipboard.setContents(transferable, null);
    }
}

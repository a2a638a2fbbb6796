/*
 * ArrayWriter that also exposes the file it writes to.
 */
package noise.tools.io;

import java.io.File;

public interface FileArrayWriter extends ArrayWriter {
    File getFile();
}

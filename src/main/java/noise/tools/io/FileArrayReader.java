/*
 * ArrayReader that also exposes its backing file, or its zip file and entry.
 */
package noise.tools.io;

import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public interface FileArrayReader extends ArrayReader {
    File getFile();

    ZipFile getZipFile();

    ZipEntry getZipEntry();

}

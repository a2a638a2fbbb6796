/*
 * Base for writers that stream doubles into a file through a DataOutputStream opened at
 * construction, which creates or truncates the file at once. Subclasses implement writeValue on
 * dos. ofset and multiplier are kept for scaled subclasses and default to 0 and 1.
 */
package noise.tools.io;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class AbstractFileArrayWriter implements FileArrayWriter {

    protected final File file;
    protected double ofset;
    protected double multiplier;
    protected final DataOutputStream dos;

    /**
     * @param file
     * @throws java.io.FileNotFoundException
     */
    public AbstractFileArrayWriter(File file) throws FileNotFoundException {
        this.file = file;
        dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
        ofset = 0;
        multiplier = 1;
    }

    /**
     * @param file
     * @param ofset
     * @param multiplier
     * @throws java.io.FileNotFoundException
     */
    public AbstractFileArrayWriter(File file, double ofset, double multiplier) throws FileNotFoundException {
        this.file = file;
        this.ofset = ofset;
        this.multiplier = multiplier;
        // Here the FileOutputStream is wrapped directly, without the BufferedOutputStream used by
        // the other constructor.
        dos = new DataOutputStream(new FileOutputStream(file));
    }

    public void flush() throws IOException {
        dos.flush();
    }

    /**
     * flushes writter
     */
    @Override
    public void close() {
        IOUtil.silentClose(dos);
    }

    @Override
    public File getFile() {
        return file;
    }
}

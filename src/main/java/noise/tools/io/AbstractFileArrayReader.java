/*
 * Holds the shared state and positioning for readers that pull fixed-width values from a plain
 * file or a zip entry. Subclasses supply read and read(array) on the DataInputStream dis.
 * setPosition is what opens dis, so it must be called before the first read, and each call
 * replaces the stream. The value count is the byte length divided by datasize, or is given
 * directly by the fullest constructor.
 */
package noise.tools.io;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Base class file array readers. Use doubles or 16 bit unsigned
 */
public abstract class AbstractFileArrayReader implements FileArrayReader {

    File file;
    ZipFile zipfile;
    ZipEntry ze;
    /**
     * Bytes per value: 8 for the double readers and 2 for the 16-bit readers.
     */
    int datasize = 8;
    int size;
    int index;
    /**
     * Header bytes skipped before value 0.
     */
    int fileofset;
    /**
     * ofset and multiplier form the linear map value * multiplier + ofset used by the scaled
     * subclasses; the defaults 0 and 1 leave values unchanged.
     */
    double ofset;
    double multiplier;
    DataInputStream dis;

    public AbstractFileArrayReader(File f, int datasize) {
        this.datasize = datasize;
        this.file = f;
        long filesize = f.length();
        // Integer division drops a trailing partial value: a 1003-byte file of doubles gives 125.
        size = (int) (filesize / datasize);
        ofset = 0;
        multiplier = 1;
        fileofset = 0;
    }

    public AbstractFileArrayReader(java.util.zip.ZipFile zipfile, java.util.zip.ZipEntry ze, int datasize) {
        this.datasize = datasize;
        this.zipfile = zipfile;
        this.ze = ze;
        // ZipEntry.getSize returns -1 when the size is unknown, and -1 divides to a size of 0.
        long filesize = ze.getSize();
        size = (int) (filesize / datasize);
        ofset = 0;
        multiplier = 1;
        fileofset = 0;
    }

    /**
     * Leaves zipfile null, so setPosition reads from the file; size is taken as given, not from
     * the file length.
     */
    public AbstractFileArrayReader(File f, int size, int fileofset, double ofset, double multiplier, int datasize) {
        this.datasize = datasize;
        this.file = f;
        this.size = size;
        this.ofset = ofset;
        this.multiplier = multiplier;
        this.fileofset = fileofset;
    }

    @Override
    public void close() {
        IOUtil.silentClose(dis);
    }

    /**
     * Each call reopens the source from its start and skips the fileofset header bytes and
     * position * datasize bytes. For example, position 10 on doubles skips 80 bytes after the
     * header. Returns false and prints the stack trace if opening fails.
     */
    @Override
    public boolean setPosition(int position) {
        boolean ok = false;
        IOUtil.silentClose(dis);
        try {
            if (file != null) {
                dis = new DataInputStream(
                        new BufferedInputStream(
                                new FileInputStream(file)));

                if (fileofset != 0)
                    dis.skip(fileofset);

                dis.skip((long) position * datasize);
                index = position;
                ok = true;
            } else {
                dis = new DataInputStream(
                        new BufferedInputStream(
                                zipfile.getInputStream(ze)));

                if (fileofset != 0)
                    dis.skip(fileofset);
                dis.skip((long) position * datasize);
                index = position;
                ok = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ok;
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public int getPosition() {
        return index;
    }

    @Override
    public File getFile() {
        return file;
    }

    public ZipEntry getZipEntry() {
        return ze;
    }

    public ZipFile getZipFile() {
        return zipfile;
    }
}

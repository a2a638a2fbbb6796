/*
 * Keeps a noise data set in a zip file with an ".ndf" name: a "properties" entry plus one entry
 * per added channel file. Writing is lazy. The first writeDetails or addChannel moves any existing
 * content to a ".old" file and starts a new zip in its place. close then copies each old entry
 * whose name was not rewritten, so updates replace entries and leave the rest in place. Readers
 * open the file on disk separately through ZipFile. getCachedChannelEntrys extracts the channel
 * entries into a cache directory.
 */
package noise.datastore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import noise.chart.XYPolygonCache;
import noise.tools.io.IOUtil;

public class ZipBasedNoiseFile extends AbstractNoiseFile{
    private final File nff;
    private final ZipInputStream zistr;
    private ZipOutputStream zostr;
    private File old;
    private final String propertiesEntry = "properties";

    public ZipBasedNoiseFile(File pathname) throws IOException {
	super(pathname);
	// Matches ".ndf" anywhere in the path, so "run1" becomes "run1.ndf" and "run1.ndf" is kept as
	// given.
	if(!pathname.getPath().contains(".ndf")){
	    nff = new File(pathname.getAbsolutePath()+".ndf");
	}else{
	    nff = new File(pathname.getAbsolutePath());
	}
	// A new file starts empty, so out() later finds no old content to move aside.
	if(!nff.exists()){
	    nff.createNewFile();
	}
	zistr = new ZipInputStream(new FileInputStream(nff));
    }

    /**
     * Opened on the first write, so closing a file that was only read leaves it as it was. Entries
     * already in the file are moved aside and copied back by close.
     */
    private ZipOutputStream out() throws IOException {
	if (zostr == null) {
	    if (nff.length() > 0) {
		old = new File(nff.getPath()+".old");
		Files.move(nff.toPath(), old.toPath(), StandardCopyOption.REPLACE_EXISTING);
	    }
	    zostr = new ZipOutputStream(new FileOutputStream(nff));
	}
	return zostr;
    }

    @Override
    public void writeDetails() throws IOException{
	ZipEntry ze = new ZipEntry(propertiesEntry);
	out().putNextEntry(ze);

	// Properties.store writes the key/value text into the open "properties" entry. The entry is
	// then closed so the next entry can start.
	props.store(zostr,"Data Properties");
	zostr.closeEntry();
    }

    @Override
    public void readDetails() throws IOException{
	try (ZipFile znff = new ZipFile(nff)) {
	    ZipEntry pe = znff.getEntry(propertiesEntry);
	    // A file that never had writeDetails called has no "properties" entry and fails here
	    // instead of loading nothing.
	    if (pe == null) throw new IOException("No "+propertiesEntry+" entry in "+nff);
	    props.load(znff.getInputStream(pe));
	}
    }

    @Override
    public void close() throws IOException {
	// zostr is closed last, because the old entries still have to be appended to it.
	zistr.close();
	if (old != null) {
	    try (ZipFile zold = new ZipFile(old)) {
		// Entries come in the old file's order. Any name already written in this session makes
		// putNextEntry throw a ZipException, and that entry is skipped.
		for (ZipEntry ze : Collections.list(zold.entries())) {
		    try {
			zostr.putNextEntry(new ZipEntry(ze.getName()));
		    } catch (ZipException written) {
			// An entry of this name was written since opening and replaces the old one.
			continue;
		    }
		    try (InputStream in = zold.getInputStream(ze)) {
			IOUtil.copy(in, zostr, 100000);
		    }
		    zostr.closeEntry();
		}
	    }
	    // Dropping the reference means a second close does not copy the old entries again.
	    old.delete();
	    old = null;
	}
	if (zostr != null) zostr.close();
    }

    @Override
    public void addChannel(File f) throws IOException {
	// The entry is named after the channel's file name, so "a.dat" is stored as "channel_a.dat".
	// Adding two files with the same name in one session fails at putNextEntry.
	ZipEntry ze = new ZipEntry("channel_"+f.getName());
	out().putNextEntry(ze);
	FileInputStream cis = new FileInputStream(f);
	IOUtil.copy(cis, zostr,10000);
	cis.close();
	zostr.flush();
	zostr.closeEntry();
    }

    public List<ZipEntry> getChannelEntrys() throws IOException{
	ZipFile zndf = new ZipFile(nff);
	Enumeration en = zndf.entries();
	ArrayList<ZipEntry> chs = new ArrayList<ZipEntry>();
	while(en.hasMoreElements()){
	    ZipEntry ze = (ZipEntry) en.nextElement();
	    // Any entry name containing "channel" counts, except names that also contain the polygon
	    // cache extension.
	    if(ze.getName().contains("channel")&&!ze.getName().contains(XYPolygonCache.cacheExtension)){
		chs.add(ze);
	    }
	}
	zndf.close();
	return chs;
    }

    public List<File> getCachedChannelEntrys(File cacheDir) throws IOException{
	List<ZipEntry> chs = getChannelEntrys();
	ArrayList<File> cached = new ArrayList<File>();
	// Extracts to cacheDir/<ndf file name>/<entry name>, for example cache/run1.ndf/channel_a.dat.
	// An existing file there is overwritten.
	File currcach = new File(cacheDir.getAbsolutePath()+File.separator+nff.getName());
	currcach.mkdirs();
	try (ZipFile zndf = new ZipFile(nff)) {
	    for(ZipEntry curr: chs){
		File currch = new File(currcach.getAbsolutePath()+File.separator+curr.getName());
		// Canonical paths resolve ".." and links, so an entry name that would land outside the
		// cache folder is rejected before any file is created.
		if(!currch.getCanonicalPath().startsWith(currcach.getCanonicalPath()+File.separator)){
		    throw new IOException("Entry outside of cache directory: "+curr.getName());
		}
		currch.createNewFile();
		try (InputStream in = zndf.getInputStream(curr); FileOutputStream fos = new FileOutputStream(currch)) {
		    IOUtil.copy(in, fos, 100000);
		}
		cached.add(currch);
	    }
	}
	return cached;
    }

    /**
     * Each call opens a new ZipFile, and the caller must close it.
     */
    public ZipFile getZipFile() throws IOException{
	return new ZipFile(nff);
    }
}

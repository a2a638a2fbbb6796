package noise.datastore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import noise.tools.io.IOUtil;

public class ZipBasedNoiseFile extends AbstractNoiseFile{
    private final File nff;
    private final ZipInputStream zistr;
    private ZipOutputStream zostr;
    private final String propertiesEntry = "properties";

    public ZipBasedNoiseFile(File pathname) throws IOException {
	super(pathname);
	// The suffix is added only when ".ndf" appears nowhere in the path, so "run" becomes "run.ndf"
	// while "a.ndf.bak" is kept as given.
	if(!pathname.getPath().contains(".ndf")){
	    nff = new File(pathname.getAbsolutePath()+".ndf");
	}else{
	    nff = new File(pathname.getAbsolutePath());
	}
	// Creating the file first lets the FileInputStream below open a path that did not exist yet.
	if(!nff.exists()){
	    nff.createNewFile();
	}
	zistr = new ZipInputStream(new FileInputStream(nff));
    }

    /**
     * Opened on the first write, so closing a file that was only read leaves it as it was. Append
     * mode keeps the bytes already in the file and writes new zip data after them.
     */
    private ZipOutputStream out() throws IOException {
	if (zostr == null) zostr = new ZipOutputStream(new FileOutputStream(nff,true));
	return zostr;
    }

    @Override
    public void writeDetails() throws IOException{
	ZipEntry ze = new ZipEntry(propertiesEntry);
	out().putNextEntry(ze);

	props.store(zostr,"Data Properties");
	zostr.closeEntry();
    }

    @Override
    public void readDetails() throws IOException{
	ZipFile znff = new ZipFile(nff);
	// Goes through a separate ZipFile, so it sees only what has already reached the file on disk.
	props.load(znff.getInputStream(znff.getEntry(propertiesEntry)));
    }

    @Override
    public void close() throws IOException {
	zistr.close();
	if (zostr != null) zostr.close();
    }

    @Override
    public void addChannel(File f) throws IOException {
	// The "channel_" prefix is what getChannelEntrys uses to find channel entries again.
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
	    // Any name containing "channel" counts unless it also contains "polycache".
	    if(ze.getName().contains("channel")&&!ze.getName().contains("polycache")){
		chs.add(ze);
	    }
	}
	return chs;
    }

    public List<File> getCachedChannelEntrys(File cacheDir) throws IOException{
	ZipFile zndf = new ZipFile(nff);
	List<ZipEntry> chs = getChannelEntrys();
	ArrayList<File> cached = new ArrayList<File>();
	// Each data file gets its own cache subdirectory, e.g. cacheDir/run.ndf/.
	File currcach = new File(cacheDir.getAbsolutePath()+File.separator+nff.getName());
	currcach.mkdirs();
	for(ZipEntry curr: chs){
	    File currch = new File(currcach.getAbsolutePath()+File.separator+curr.getName());
	    // Rejects entry names whose canonical path leaves the cache directory, such as "../x".
	    if(!currch.getCanonicalPath().startsWith(currcach.getCanonicalPath()+File.separator)){
		throw new IOException("Entry outside of cache directory: "+curr.getName());
	    }
	    currch.createNewFile();
	    IOUtil.copy(zndf.getInputStream(curr), new FileOutputStream(currch), 100000);
	    cached.add(currch);
	}
	return cached;
    }

    /**
     * Every call opens a new ZipFile, which the caller has to close.
     */
    public ZipFile getZipFile() throws IOException{
	return new ZipFile(nff);
    }
}

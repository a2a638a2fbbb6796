package noise.chart;

import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import noise.tools.io.I16ScaledFileArrayReader;

/**
 * Class with static methods used for creation of data source objects
 * from files or zip entries.
 */
public class DataSourceFactory {
	public static XYDataSource dXYArrayFromFile(File f, int freq){
		// The sample step is 1/freq starting at 0, e.g. freq 1000 gives 0.001. freq 0 gives an
		// infinite step, not an exception.
		dXYFile ds = new dXYFile(new I16ScaledFileArrayReader(f), 0, 1.0/freq);
		ds.setName(f.getName());
		return ds;
	}
	public static XYDataSource dXYArrayFromZip(ZipFile f, ZipEntry ze, int freq){
		dXYFile ds = new dXYFile(new I16ScaledFileArrayReader(f, ze), 0, 1.0/freq);
		ds.setName(ze.getName());
		return ds;
	}
}

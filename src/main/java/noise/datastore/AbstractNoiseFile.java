/*
 * Base for noise data files. It keeps string properties in memory, set and read by key, plus the
 * file path, and leaves saving, loading, closing and channel storage to subclasses.
 */
package noise.datastore;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

public abstract class AbstractNoiseFile implements NoiseFile{
    /**
     * Filled by setProp or by a subclass's readDetails, and saved by its writeDetails.
     */
    protected Properties props = new Properties();
    protected File pathname;

    public AbstractNoiseFile(File pathname) {
	this.pathname = pathname;
    }

    public void setProp(String p,String val) {
	props.setProperty(p, val);
    }

    public String getProp(String key){
	return props.getProperty(key);
    }

    public abstract void writeDetails() throws IOException;
    public abstract void readDetails() throws IOException;
    public abstract void close() throws IOException;
    public abstract void addChannel(File f) throws IOException;
}

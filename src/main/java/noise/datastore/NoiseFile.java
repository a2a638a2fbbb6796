/*
 * Contract for a noise data store: string properties by key, saving and loading them, closing, and
 * adding channel files.
 */
package noise.datastore;

import java.io.File;
import java.io.IOException;

public interface NoiseFile {
    public void setProp(String key, String value);
    public String getProp(String key);

    public void writeDetails() throws IOException;
    public void readDetails() throws IOException;
    public void close() throws IOException;

    public void addChannel(File channel) throws IOException;
}

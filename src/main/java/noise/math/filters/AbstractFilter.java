/*
 * Base for filters that read a value series from an ArrayReader and write the filtered series to
 * an ArrayWriter.
 */
package noise.math.filters;

import java.io.IOException;

import noise.tools.io.ArrayReader;
import noise.tools.io.ArrayWriter;

public abstract class AbstractFilter {

    public AbstractFilter() {
    }
    public abstract void doFiltering(ArrayReader source,ArrayWriter dest) throws IOException;
}

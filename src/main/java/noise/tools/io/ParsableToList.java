/*
 * A parser that also turns one string into a list of values.
 */
package noise.tools.io;

import java.util.List;

public interface ParsableToList<T> extends Parsable<T>{
      List<T> parseToList(String s) throws IllegalArgumentException;
}

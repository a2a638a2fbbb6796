/*
 * Reads a stream of 4-byte ints through dis and returns each one scaled as value * multiplier +
 * ofset.
 */
package noise.tools.io;

import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class IntScaledFileArrayReader extends AbstractFileArrayReader {
  public IntScaledFileArrayReader(File f) {
    super(f, 4);
  }
  
  public IntScaledFileArrayReader(ZipFile zipfile, ZipEntry ze) {
    super(zipfile, ze, 4);
  }
  
  public IntScaledFileArrayReader(File f, int size, int fileofset, double ofset, double multiplier) {
    super(f, size, fileofset, ofset, multiplier, 4);
  }
  
  public double read() {
    double data=0;
    // index advances before the read, so it still counts a position when the read fails and 0 is
    // returned.
    index++;
    try {
      data=dis.readInt()*multiplier+ofset;
    } catch (Exception e) {
    }
    return data;
  }
  
  /**
   * Reading stops at the first failure and the result is false. Entries already filled stay in
   * data, and index counts only the successful reads.
   */
  public boolean read(double[] data, int start, int length) {
    boolean ok=true;
    try {
      for (int i = 0; i < length; i++) {
        data[i+start]=dis.readInt()*multiplier+ofset;
        index++;
      }
      ok=true;
    } catch (Exception e) {
      ok=false;
    }
    return ok;
    
  }
}

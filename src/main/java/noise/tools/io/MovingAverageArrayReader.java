/*
 * Wraps another FileArrayReader and returns each sample as the mean of the window of
 * averagesRadius samples on either side, clipped to the range 0..size-1. read repositions the
 * wrapped reader, so that reader must support seeking backwards. All other methods delegate
 * unchanged.
 */
package noise.tools.io;

import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MovingAverageArrayReader implements FileArrayReader{

  private final FileArrayReader bar;
  int averagesRadius;
  int samplePosition;
  int startPosition;
  int stopPosition;
  double res;



  public MovingAverageArrayReader(FileArrayReader bar, int averagesRadius) {
    this.bar = bar;
    this.averagesRadius = averagesRadius;
  }


  /**
   * For example, with radius 2 at position 0 of 10 samples, the window is 0..2, so three values
   * are averaged and the position is left at 1.
   */
  public double read() {
      samplePosition = bar.getPosition();
      startPosition = samplePosition-averagesRadius;
      stopPosition = samplePosition+averagesRadius;
      if(startPosition<0){
          startPosition=0;
      }
      if(stopPosition>bar.size()-1){
          stopPosition = bar.size()-1;
      }
      bar.setPosition(startPosition);
      res = bar.read();
      // The loop relies on each bar.read advancing the position by one.
      while(bar.getPosition()<=stopPosition){
        res+=bar.read();
      }
      res/=stopPosition-startPosition+1;
      // The position is restored to just past the sample, so consecutive calls move forward one
      // sample at a time.
      bar.setPosition(samplePosition+1);
    return res;
  }


  public boolean read(double[] data, int start, int length) {
    boolean ok = true;
    try {
      for (int i = 0; i < length; i++) {

            data[i + start] = read();

      }
      ok = true;
    } catch (Exception ex) {
      ok = false;
    }
    return ok;
  }

  public int size() {
    return bar.size();
  }

  public boolean setPosition(int position) {
   return bar.setPosition(position);
  }

  public void close() {
    bar.close();
  }

  public int getPosition() {
    return bar.getPosition();
  }

  public File getFile() {
    return bar.getFile();
  }

  public ZipFile getZipFile() {
    return bar.getZipFile();
  }

  public ZipEntry getZipEntry() {
    return bar.getZipEntry();
  }
}

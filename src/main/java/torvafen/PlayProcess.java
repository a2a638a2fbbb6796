/*
 * Fills a buffer once with 44 frames of a sine whose period is 43 frames, each frame holding the
 * same 16-bit big-endian sample twice. It then writes that buffer to a SourceDataLine in a loop on
 * its own thread until stopReq is called, and closes the line.
 */
package torvafen;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.sound.sampled.SourceDataLine;

public class PlayProcess extends Thread
{
    private volatile boolean stop = false;
    SourceDataLine sourceDataLine;
    byte outputBuffer[] = new byte[176];
    ByteBuffer outputByteBuffer = ByteBuffer.wrap(outputBuffer);

    public PlayProcess (SourceDataLine sourceDataLine) {
        this.sourceDataLine = sourceDataLine;
        outputByteBuffer.order(ByteOrder.BIG_ENDIAN);
        int i = 0;
        // Each pass writes two shorts, so 176 bytes give 44 passes with i from 0 to 43; at i=43
        // the value returns to sin(2π), about 0.
        while (outputByteBuffer.remaining() >= 2) {
            outputByteBuffer.putShort
                ((short)(32767 * Math.sin(2.0D * Math.PI * i / 43)));
            outputByteBuffer.putShort
                ((short)(32767 * Math.sin(2.0D * Math.PI * i / 43)));
            i++;
        }
        sourceDataLine.start();
    }

    public void stopReq () {
        stop = true;
    }

    @Override
    public void run () {
        // write blocks while the line's buffer is full, which paces the loop; stop is seen only
        // after a write returns.
        while (stop == false) {
            sourceDataLine.write(outputBuffer, 0, outputBuffer.length);
        }
        sourceDataLine.close();
    }
}

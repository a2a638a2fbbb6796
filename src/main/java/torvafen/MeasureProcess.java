/*
 * Reads 16-bit big-endian samples from a TargetDataLine on its own thread, correlates each
 * 44-sample block with one cycle of a 43-sample sine and cosine, and smooths the resulting
 * amplitudes. Every avgNum+1 blocks it posts the smoothed value to each registered listener on the
 * AWT event thread unless paused. stopReq ends the loop and closes the line.
 */
package torvafen;

import java.awt.EventQueue;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.TargetDataLine;

import noise.tools.MeasureResultEvent;
import noise.tools.MeasureResultListener;

/**
 * 計測処理スレッド
 */
public class MeasureProcess extends Thread
{
    /** 
     * 入力を完全に停止時にtrue
     */
    private volatile boolean stop = false;
    /** 
     * 入力を一時停止しているときにtrue
     */
    private volatile boolean pause = false;
    //入力に使用するTargetDataLine
    private final TargetDataLine targetDataLine;
    /** 
     * TargetDataLineから受け取ったdataを格納するbyte型の配列
     */
    private byte[] inputBuffer = new byte[88];

    //1周期43サンプルの正弦・余弦テーブル
    private final double [] SIN;
    private final double [] COS;
    /**
     * Wraps inputBuffer, so each read is decoded in place; clear() in run rewinds it for the next
     * block.
     */
    ByteBuffer byteBuffer = ByteBuffer.wrap(inputBuffer);
    private double avg = 0;
    private final int avgNum;

    List<MeasureResultListener> changeListeners = 
	new ArrayList<MeasureResultListener>();

    /**
     * Returns this so registrations can be chained.
     */
    MeasureProcess addMeasureResultListener
	(MeasureResultListener listener) {
	changeListeners.add(listener);
	return this;
    }

    MeasureProcess removeMeasureResultListener
	(MeasureResultListener listener) {
	changeListeners.remove(listener);
	return this;
    }

    MeasureProcess removeAllMeasureResultListener() {
	changeListeners.clear();
	return this;
    }

    public MeasureProcess(TargetDataLine targetDataLine, int avgNum) {
	this.targetDataLine = targetDataLine;
	this.avgNum = avgNum;
	byteBuffer.order(ByteOrder.BIG_ENDIAN);
	// There are 44 entries to match the 44 samples per 88-byte block while the period is 43, so
	// entry 43 repeats the start of the cycle (sin 0, cos 1).
	SIN = new double[44];
	COS = new double[44];
    	for(int i = 0 ; i < SIN.length ; i++) {
	    SIN[i] = Math.sin(2.0D * Math.PI * i / 43);
	    COS[i] = Math.cos(2.0D * Math.PI * i / 43);
	}
	targetDataLine.start();
    }

    /**
     * 入力を完全に停止させる
     * (入力の再開はできない)
     * 一時停止の場合はpauseReqを
     */
    public void stopReq() {
	stop = true;
    }

    /**
     * 一時的な入力の停止を要求する
     * resumeReqで入力を再開できる
     */
    public void pauseReq() {
	// Reading and averaging continue while paused; only the listener callbacks are skipped.
	pause = true;
    }

    /**
     * 一時的に停止した入力を再開する
     */
    public void resumeReq() {
	pause = false;
    }

    /**
     *　計測処理スレッド
     */
    @Override
    public void run() {
	int j = 0;
    	// stop is checked only between blocks, so a request takes effect after the current read
    	// returns.
    	while (stop == false) {
	    double sin = 0.0D;
	    double cos = 0.0D;

    	    // read normally blocks until all 88 bytes are filled, giving 44 samples per pass.
    	    targetDataLine.read(inputBuffer,
    				0, inputBuffer.length);

    	    byteBuffer.clear();

    	    //フーリエ係数の計算
	    int i = 0;
    	    while (byteBuffer.remaining() >= 2) {
    		short curr = byteBuffer.getShort();
    		sin += SIN[i] * curr;
    		cos += COS[i] * curr;
		i++;
    	    }
	    if(j == 0) {
		// The first block after a reset seeds avg; each later block averages the old avg with the
		// new magnitude, so avg 10 then magnitude 20 gives 15, weighting recent blocks most.
		avg = Math.sqrt(sin * sin + cos * cos);
	    } else {
		avg += Math.sqrt(sin * sin + cos * cos);
		avg /= 2;
	    }
	    j++;
	    // j runs 0..avgNum, so a result is emitted every avgNum+1 blocks; with avgNum 0, every
	    // block.
	    if(j > avgNum) {
		j = 0;
		if(pause == false) {		    
		    // Copied into a final local because avg keeps changing on this thread after the
		    // callback is queued.
		    final double result = avg; // callback用
		    for(final MeasureResultListener listener : changeListeners) {
			EventQueue.invokeLater(
				      new Runnable() {
					  public void run() {
					      listener.
						  measureResultOccured
						  (new MeasureResultEvent
						   (this, new Double(result)));
					  }
				      }
				);
		    }
		}
	    }
    	}
	targetDataLine.close();
    }
}

package noise.chart;

/**
 * A circular buffer that increases x data by the step given by the frequency.
 */

public class dXYCircularBuffer extends XYCircularBuffer {

	protected final int freq;
	
	public dXYCircularBuffer(int length, int freq) {
		// Slot count is length*freq/1000. Example: 2000 and 500 give 1000 slots.
		super(length * freq / 1000);
		this.freq = freq;
	}
	
	public int getFreq(){
		return freq;
	}
	
	synchronized public void addData(double y){
		double x;
		// The next x continues one period after the previous slot. At index 0 it wraps to the last
		// slot.
		if (index != 0)
			x = xdata[index-1] + 1.0 / freq;
		else x = xdata[length - 1] + 1.0 / freq;
		addData(x, y);
	}
}

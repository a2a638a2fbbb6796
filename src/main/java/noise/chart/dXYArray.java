/*
 * Holds equally spaced samples, where sample i lies at x0 + i * dx, and exposes a window
 * start..start+length of the y array to charts. getAll and getXRange return either a child view
 * that shares the same y array or, above control.maxPoints, an XYPolygon reduction. paint hands
 * the window to XYScaller. Limits are computed lazily and cached until setData replaces the data.
 */
package noise.chart;

import java.awt.Graphics2D;

import noise.math.Limits;

/**
 * A simple XY data stored in a double array.
 */
public class dXYArray extends AbstractXYDataSource implements XYDataDisplay {
	double x0;
	double dx;
	int start;
	int length;
	
	double[] ydata;
		
	/**
	 * Set on this array and on every child that shares its y data; setData clears it.
	 */
	transient boolean locked;

	transient Limits xlim;
	
	transient Limits ylim;

	public dXYArray() {
	}

	public dXYArray(double[] ydata, double x0, double dx) {
		this.x0 = x0;
		this.dx = dx;
		this.start = 0;
		
		this.length = ydata.length;
		this.ydata = ydata;
	}
	
	/**
	 * freq is samples per unit of x, so dx is its inverse, and x starts at 0.
	 */
	public dXYArray(double[] ydata, double freq) {
		this.x0 = 0;
		this.dx = 1.0/freq;
		this.start = 0;
		
		this.length = ydata.length;
		this.ydata = ydata;
	}

	/**
	 * Update XY data.
	 * @param ydata
	 * @param x0
	 * @param dx
	 */
	public synchronized void setData(double[] ydata, double x0, double dx) {
		this.x0 = x0;
		this.dx = dx;
		this.ydata = ydata;
		this.start = 0;
		// A null array gives an empty window; cached limits are dropped so they are recomputed for
		// the new data.
		this.length = ydata != null ? ydata.length : 0;
		locked = false;
		xlim = null;
		ylim = null;
		if (myTracker != null) myTracker.updated();
	}
	
	public synchronized XYDataDisplay getAll(ChartDisplayControl control){
		// The child covers the whole y array from index 0, not only this window.
		if (length > control.maxPoints)
			return new XYPolygon(ydata, x0, dx, start, length, control.polySize);
		dXYArray child = new dXYArray(this.ydata, this.x0, this.dx);
		this.locked = true;
		child.locked = true;
		return child;
	}	
	
	@Override
	public synchronized XYDataDisplay getXRange(double xmin, double xmax, ChartDisplayControl control) {
		// Takes the index range with a two-sample margin on each side, clamped to the window.
		// Example: x0=0, dx=0.5, xmin=3 and xmax=5 give indices 4..12, so the length is 8.
		int chStart = (int)Math.floor((xmin - x0) / dx) - 2;
		
		if (chStart < start) chStart = start;
		int chEnd = (int)Math.ceil((xmax - x0) / dx) + 2;
		
		if (chEnd > start+length) chEnd = start + length;
		int chLength = chEnd - chStart;
		
		if (chLength > control.maxPoints)
			return new XYPolygon(ydata, x0, dx, chStart, chLength, control.polySize);
		dXYArray child = new dXYArray(this.ydata, this.x0, this.dx);
		this.locked = true;
		child.locked = true;
		child.start = chStart;
		child.length = chLength;
		return child;
	}
	
	@Override
	public boolean isXZoomable() {
		return true;
	}	
	
	@Override
	public boolean isXMonotonous() {
		return true;
	}	

	public void paint(int plotindex, ChartDisplayControl control, XYScaller scaller, Graphics2D g2, int mode) {
		scaller.paint(x0, dx, ydata, start, length,  plotindex, control, g2, mode);
	}

	public Limits xLimits() {
		if (xlim != null) return xlim;
		// The upper bound is one step past the last sample.
		xlim = new Limits(x0 + start * dx, x0 + (start + length) * dx);
		return xlim;
	}

	public Limits yLimits() {
		if (ylim != null) return ylim;
		ylim = new Limits();
		ylim.add(ydata, start, length);
		return ylim;
	}
}

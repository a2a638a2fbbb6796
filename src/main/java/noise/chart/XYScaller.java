/*
 * Maps chart values to pixel positions inside a chart rectangle and draws data series with
 * Graphics2D, either as a polyline through x-y points or as a min-max envelope. The constructor
 * fixes a linear transform for each axis from the rectangle and the x and y Limits. Every scale
 * and paint method then applies x0 + (x - xofset) * xmul or y0 + (y - yofset) * ymul, rounding by
 * adding 0.5 and truncating. Paint methods convert points into reusable int buffers in chunks of
 * buffersize, split the series at NaN values, and hand each chunk to paintXYLine or paintXYPoly.
 * The short paint overloads only fetch the plot and shadow colours from ChartDisplayControl.
 */
package noise.chart;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import noise.math.Limits;

/**
 * A class to scale x-y values from x-y chart vales to bitmap values.
 * Another function of scaler is drawing x-y arrays as polyline.
 */
public class XYScaller {
	/** x polylnie beginning on screen. */
	int x0;
	/** x polyline end on screen */
	int xmax;
	/**
	 * y0 is the bottom pixel row of the chart area and ymax the top one, so larger values map to
	 * smaller rows.
	 */
	int y0;
	int ymax;
	/**
	 * Transform for each axis: the offset is the lower value limit and the multiplier is pixels
	 * per value unit; ymul is negative.
	 */
	double xofset;
	double xmul;
	double yofset;
	double ymul;
	
	/** Plot permitive buffer size */
	int buffersize = 5000;
	
	/** polyline bufer */
	int[] xdat;
	/**
	 * ydat holds the row of each point, or the max row of each column in envelope mode, while
	 * ydatmin holds the min row of each column.
	 */
	int[] ydat;
	int[] ydatmin;
	
	/** polygon data */
	int[] polyX;
	/**
	 * Envelope outline buffers, twice buffersize because each column contributes a max vertex and
	 * a min vertex.
	 */
	int[] polyY;
	
	public XYScaller(Rectangle chartArea, Limits xlimits, Limits yLimits){
		x0 = chartArea.x;
		xmax = x0 + chartArea.width;
		y0 = chartArea.y + chartArea.height;
		ymax = chartArea.y;
		
		xofset = xlimits.getMin();
		// Example: an area with x=10 and width=200 and x limits 0..100 gives xmul=2, so scaleX(25)
		// = 10 + 50 + 0.5, truncated to 60.
		xmul = ((double)(xmax - x0))/(xlimits.getMax() - xofset);
		yofset = yLimits.getMin();
		// Example: an area with y=20 and height=100 gives y0=120 and ymax=20; with y limits 0..50,
		// ymul=-2 and scaleY(10) = 120 - 20 + 0.5, truncated to 100.
		ymul = ((double)(ymax - y0))/(yLimits.getMax() - yofset);
	}
	
	public int scaleX(double x){
		return (int)(x0 + (x - xofset) * xmul + 0.5);
	}
	
	public int scaleY(double y){
		return (int)(y0 + (y - yofset) * ymul + 0.5);
	}
	
	/**
	 * Scales a length, not a position, so the offset is left out.
	 */
	public int scaleDX(double x){
		return (int)Math.round(x * xmul);
	}
	
	/**
	 * Negated so that a positive value length gives a positive pixel height despite the negative
	 * ymul.
	 */
	public int scaleDY(double y){
		return (int)Math.round(-y * ymul);
	}
	
	public Point scale(double x, double y){
		return new Point(scaleX(x), scaleY(y));
	}
	
	/**
	 * The corner at y + heigh maps to the smaller row, so it becomes the rectangle's top and y1 -
	 * y2 its height in pixels.
	 */
	public Rectangle scale(double x, double y, double width, double heigh){
		int x1 = scaleX(x);
		int x2 = scaleX(x + width);
		int y1 = scaleY(y);
		int y2 = scaleY(y + heigh);
		return new Rectangle(x1,y2,x2 - x1,y1 - y2);
	}
	
	public void paint(double[] xdata, double[] ydata, int position, int length, Color color, Color shadow, int plotindex, ChartDisplayControl control, Graphics2D g2, int mode){
		createBuffers();
		int end = position + length;
		boolean first = true;
		
		// Each pass fills up to buffersize points and draws them. When a pass stopped because the
		// buffer filled, the next pass steps back one point so the chunks share a vertex and the
		// line stays joined. After a NaN there is no step back, which leaves a gap.
		while (position < end) {
			int index = 0;
			if (!first) position--;
			first = false;
		    for (; position < end && index < buffersize; position++, index++) {
		    	double x = xdata[position];
		    	double y = ydata[position];
		    	
		        // x != x is true only for NaN. The break skips the for-increment, so position is
		        // advanced here past the NaN point, and the points gathered so far are drawn as
		        // one piece.
		        if (y!=y || x!=x) {  // Nan
		        	first = true;
		        	position++;
		        	break;
		        }
				int xx = (int)(x0 + (x - xofset) * xmul + 0.5);
				int yy = (int)(y0 + (y - yofset) * ymul + 0.5);
				xdat[index] = xx;
				ydat[index] = yy;
		    } // for
		    paintXYLine(index, color, shadow, plotindex, control, g2);
		} // while
	}

	public void paint(double x0, double dx, double[] ydata, int position, int length, Color color, Color shadow, int plotindex, ChartDisplayControl control, Graphics2D g2, int mode){
		createBuffers();
		int end = position + length;
		boolean first = true;
		
		while (position < end) {
			int index = 0;
			if (!first) position--;
			first = false;
		    for (; position < end && index < buffersize; position++, index++) {
		    	// x is derived from the sample index rather than read from an array, and this.x0
		    	// below is the pixel origin, not the parameter x0.
		    	double x = x0 + position * dx;
		    	double y = ydata[position];
		    	
		        if (y!=y || x!=x) {  // Nan
		        	first = true;
		        	position++;
		        	break;
		        }
				int xx = (int)(this.x0 + (x - xofset) * xmul + 0.5);
				int yy = (int)(y0 + (y - yofset) * ymul + 0.5);
				xdat[index] = xx;
				ydat[index] = yy;
		    } // for
		    paintXYLine(index, color, shadow, plotindex, control, g2);
		} // while
	}
	
	public void paint(double[] xdata, double[] ydatamin, double[] ydatamax, int position, int length, Color color, Color shadow, int plotindex, ChartDisplayControl control, Graphics2D g2, int mode){
		createPolyBuffers();
		int end = position + length;
		boolean first = true;
		
		while (position < end) {
			int index = 0;
			if (!first) position--;
			first = false;
			int xcoord = 0;
			int yymI = 0;
			int yyMI = 0;
		    // index advances only when a point lands in a new pixel column, so the buffer holds up
		    // to buffersize columns however many samples map to each column.
		    for (; position < end && index < buffersize; position++) {
		    	double x = xdata[position];
		    	double ym = ydatamin[position];
		    	double yM = ydatamax[position];
		    	
		        if (ym!=ym || yM!=yM || x!=x) {  // Nan
		        	first = true;
		        	position++;
		        	break;
		        }
				int xx = (int)(x0 + (x - xofset) * xmul + 0.5);
				int yym = (int)(y0 + (ym - yofset) * ymul + 0.5);
				int yyM = (int)(y0 + (yM - yofset) * ymul + 0.5);
				// Points that share a column are merged: the column keeps the largest min row and
				// the smallest max row, which is the widest span of all its samples.
				if (index == 0 || xcoord != xx) {
					xcoord = xx; yymI = yym; yyMI = yyM;
					
					xdat[index] = xx;
					ydatmin[index] = yymI;
					ydat[index] = yyMI;
					index++;
				} else {
					// ymul is negative, so a lower min is a larger pixel row and a higher max a
					// smaller one.
					if  (yym > yymI) {
						yymI = yym;
						ydatmin[index - 1] = yymI;
					}
					if (yyM < yyMI) {
						yyMI = yyM;
						ydat[index - 1] = yyMI;
					}
				}
		    } // for
		    paintXYPoly(index, color, shadow, plotindex, control, g2);
		} // while
	}
	
	/**
	 * The buffers are allocated on first use and reused by later paints of this scaler.
	 */
	void createBuffers(){
		if (xdat == null){
			xdat = new int[buffersize];
			ydat = new int[buffersize];
		}	
	}
	
	void createPolyBuffers(){
		createBuffers();
		if (ydatmin == null){
			ydatmin = new int[buffersize];
			polyX = new int[buffersize*2];
			polyY = new int[buffersize*2];		
		}
	}
	

	void paintXYLine(int length, Color color, Color shadow, int plotindex, ChartDisplayControl control, Graphics2D g2){
		// A piece of fewer than two points, such as a single value between two NaNs, is not drawn.
		if (length > 1) {
			if (color != null)
				g2.setColor(color);
			g2.drawPolyline(xdat, ydat, length);
		}
	}
	
	void paintXYPoly(int length, Color color, Color shadow, int plotindex, ChartDisplayControl control, Graphics2D g2){
		if (length > 1) {
			if (color != null)
				g2.setColor(color);
	
			// Builds one polyline that zigzags from max to min at each column, so the drawn
			// strokes fill the envelope.
			int polyindex = 0;
			int px = xdat[0];
			for (int i = 0; i < length; i++){
				int ax = xdat[i];
				// For columns more than one pixel apart, max and min are interpolated linearly at
				// each pixel between them. Example: px=10 and ax=13 give delta=1/3; at pixel 11
				// the weights are 2/3 and 1/3, and at pixel 12 they are 1/3 and 2/3.
				if (ax - px > 1){
					double delta = 1.0 / (ax - px);
					double pw = 1;
					double aw = 0;
					for (int tx = px + 1; tx < ax; tx++){
						pw -= delta;
						aw += delta;
						polyX[polyindex] = tx;
						polyY[polyindex] = (int)(ydat[i - 1] * pw   + ydat[i] * aw);
						polyindex++;
						if (polyindex >= polyX.length) doublepolycache(length, color, shadow, plotindex, control, g2);
						polyX[polyindex] = tx;
						polyY[polyindex] = (int)(ydatmin[i - 1] * pw + ydatmin[i] * aw);
						polyindex++;
						if (polyindex >= polyX.length) doublepolycache(length, color, shadow, plotindex, control, g2);
					}	
				}
				px = ax;
				polyX[polyindex] = px;
				polyY[polyindex] = ydat[i];
				polyindex++;
				if (polyindex >= polyX.length) doublepolycache(length, color, shadow, plotindex, control, g2);
				polyX[polyindex] = px;
				polyY[polyindex] = ydatmin[i];
				polyindex++;
				if (polyindex >= polyX.length) doublepolycache(length, color, shadow, plotindex, control, g2);
			}
			g2.drawPolyline(polyX, polyY,polyindex);
		}
	}
	
	void doublepolycache(int length, Color color, Color shadow, int plotindex, ChartDisplayControl control, Graphics2D g2){
		// Replaces both arrays with fresh ones of twice the length, dropping their contents, and
		// calls paintXYPoly again for the same columns so the outline is rebuilt in the larger
		// arrays.
		int newlength = polyX.length * 2;
		polyX = new int[newlength];
		polyY = new int[newlength];
		paintXYPoly(length, color, shadow, plotindex, control, g2);
	}
	
	/**
	 * Looks up the plot and shadow colours for plotindex, then paints with the explicit-colour
	 * overload.
	 */
	public void paint(double[] xdata, double[] ydata, int position, int length, int plotindex, ChartDisplayControl control, Graphics2D g2, int mode){
		Color color = control.getColor(ChartDisplayControl.PlotColor, plotindex);
		Color shadow = control.getColor(ChartDisplayControl.PlotShadow, plotindex);
		paint(xdata, ydata, position, length, color, shadow, plotindex, control, g2, mode);
	}
	
	public void paint(double[] xdata, double[] ydatamin, double[] ydatamax, int position, int length, int plotindex, ChartDisplayControl control, Graphics2D g2, int mode){
		Color color = control.getColor(ChartDisplayControl.PlotColor, plotindex);
		Color shadow = control.getColor(ChartDisplayControl.PlotShadow, plotindex);
		paint(xdata, ydatamin, ydatamax, position, length, color, shadow, plotindex, control, g2, mode);
	}
	
	public void paint(double x0, double dx, double[] ydata, int position, int length, int plotindex, ChartDisplayControl control, Graphics2D g2, int mode){
		Color color = control.getColor(ChartDisplayControl.PlotColor, plotindex);
		Color shadow = control.getColor(ChartDisplayControl.PlotShadow, plotindex);
		paint(x0, dx, ydata, position, length, color, shadow, plotindex, control, g2, mode);
	}
}

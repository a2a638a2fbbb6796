/*
 * Models one chart axis, horizontal or vertical as chosen at construction. It holds a min/max
 * range and a grid count, turns them into rounded tick values and labels, sizes its strip beside
 * the plot area, and paints labels and grid lines. Two flags decide whether setLimits may
 * overwrite the range: autoscaleNext asks for a one-shot update, and autoscale(true) turns on a
 * persistent one. scale must run before paint, because the grid-line loops read tickValues without
 * a null check, and chartRectangle must be given first as well. The size methods measure text with
 * the inherited g2, so it must be set before they are called.
 */
package noise.chart;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import noise.app.Loc;
import noise.math.Limits;
import noise.math.MathTools;
import noise.tools.gui.GuiTools;

public class ChartScale extends AbstractChartObject implements MouseWheelListener {

	/**
	 * Assigned to the inherited id in the constructor, so the two axes can be told apart.
	 */
	public static final String ChartScaleX = "ChartScaleX";
	public static final String ChartScaleY = "ChartScaleY";

	/**
	 * True selects the horizontal branch in every layout and paint method.
	 */
	boolean x;

	double min;
	boolean minLocked;

	double max;
	boolean maxLocked;

	/**
	 * A one-shot request that the next setLimits call clears, whereas autoscaleLocked persists
	 * until autoscale(false).
	 */
	boolean autoscale;
	boolean autoscaleLocked;

	int gridCount;
	boolean gridCountLocked;

	Rectangle chartRectangle;

	String label;
	String[] tickLabels;
	double[] tickValues;

	public ChartScale(boolean x) {
		this.x = x;
		if (x) {
			id = ChartScaleX;
		} else {
			id = ChartScaleY;
		}
	}

	public synchronized String getLabel() {
		return Loc.cs(label);
	}

	public synchronized void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Set and lock min max values and grid count.
	 */
	public synchronized void set(double min, double max, int gridCount) {
		this.min = min;
		this.max = max;
		this.gridCount = gridCount;
		minLocked = true;
		maxLocked = true;
		gridCountLocked = true;
	}

	public synchronized void autoscale(boolean auto) {
		// Clearing the one-shot flag here means that turning persistent autoscale off also cancels
		// any pending autoscaleNext request.
		autoscale = false;
		autoscaleLocked = auto;
		updated();
	}

	public synchronized boolean isAutoscale() {
		// Reports only the persistent mode, not a pending one-shot request.
		return autoscaleLocked;
	}

	public synchronized void autoscaleNext() {
		autoscale = true;
		updated();
	}

	public synchronized boolean needLimit() {
		return autoscale || autoscaleLocked;
	}

	public synchronized boolean limitsSet() {
		return !autoscale && !autoscaleLocked;
	}

	public synchronized void setLimits(Limits limits) {
		// Limits are copied only when one of the flags is set, and the one-shot flag is cleared
		// either way, so each call consumes one autoscaleNext.
		if (autoscale || autoscaleLocked) {
			min = limits.getMin();
			max = limits.getMax();
		}
		autoscale = false;
	}

	public synchronized void set(int gridCount) {
		this.gridCount = gridCount;
		gridCountLocked = true;
	}

	/**
	 * Calculate chart scale
	 */
	public synchronized void scale(ChartDisplayControl control) {
		// With this false, min and max stay as given and the outer ticks are pulled inside the
		// range instead.
		boolean enforceTickBounds = false;
		// find scale : tick spacing
		double range = max - min;
		// Roughly guess tick spacing
		double tickPow = Math.floor(Math.log10(range / gridCount));
		// Needs max above min, since a zero range makes log10 return negative infinity. Example:
		// min 0, max 37, gridCount 5 gives 37/5 = 7.4 and power 0, so step 1; then 37 > 15 raises
		// the step to 5.
		double tickStep = Math.pow(10, tickPow);
		// Adjust for visual ascetics?
		if (range / tickStep > 3 * gridCount) {
			tickStep = 5 * tickStep;
		} else if (range / tickStep > 1.5 * gridCount) {
			tickStep = 2 * tickStep;
		}
		// Snap max and min to ticks
		// Find tick nearest to min
		double tickMinimum = tickStep * Math.floor(2 + min / tickStep);
		while (Math.abs(min - tickMinimum) > tickStep / 1.99) {
			tickMinimum -= tickStep;
		}
		// Find tick nearest to max
		double tickMaximum = tickMinimum; // Start at tick nearest to min
		// Walks upward only, so it relies on max lying above min. In the example it stops at 35,
		// which is within 2.51 of 37.
		while (Math.abs(max - tickMaximum) > tickStep / 1.99) {
			tickMaximum += tickStep;
		}

		if (enforceTickBounds) {
			if (tickMinimum < min) {
				min = tickMinimum;
			}
			if (tickMaximum > max) {
				max = tickMaximum;
			}
		} else {
			// The nearest tick may lie just outside the range, so it is moved one step inward and
			// every tick stays within min..max.
			if (tickMinimum < min) {
				tickMinimum += tickStep;
			}
			if (tickMaximum > max) {
				tickMaximum -= tickStep;
			}
		}

		// Rounding absorbs floating drift before counting. The example gives 7 steps, so 8 ticks:
		// 0, 5, ..., 35.
		int ticksteps = (int) Math.round((tickMaximum - tickMinimum) / tickStep);
		tickLabels = new String[ticksteps + 1];
		tickValues = new double[ticksteps + 1];
		for (int i = 0; i < ticksteps + 1; i++) {
			double tickValue = tickMinimum + i * tickStep;
			// Clean up rounding errors
			tickValues[i] = MathTools.round(tickValue, tickPow);
			tickLabels[i] = MathTools.roundedString(tickValue, tickPow);
		}
	}

	@Override
	public synchronized void paint(ChartDisplayControl control, Dimension chartDimension, Graphics2D g2, int mode) {
		// Gap in pixels between the plot edge and the text, also used as spacing in requiredSize.
		int margin = control.getInt(ChartDisplayControl.LabelMargin);
		if (x) {
			// Label
			g2.setColor(control.getColor(ChartDisplayControl.LabelColor));
			// Text
			if (label != null && control.getBoolean(ChartDisplayControl.EnableXLabel)) {
				// center and down point, under the tick labels when they are drawn
				int top = rect.y + margin + (control.getBoolean(ChartDisplayControl.EnableXTickLabel) ? tickLabelHeight() : 0);
				GuiTools.textDownToPoint(rect.x + rect.width / 2, top, getLabel(), rect.width, g2);
			}
			// Tick labels
			if (tickLabels != null && control.getBoolean(ChartDisplayControl.EnableXTickLabel)) {
				// -2 requests the widest label width.
				int length = tickLabelWidth(-2);
				// If every label fits side by side across the plot, each gets an equal share of
				// the width. Otherwise only the first, middle and last are drawn, each allowed
				// half the width. For example, 8 labels at 40px in a 400px plot all fit.
				if (length * tickValues.length < chartRectangle.width) {
					for (int i = 0; i < tickValues.length; i++) {
						// This local x shadows the axis-direction field within the loop.
						int x = control.xyScaller.scaleX(tickValues[i]);
						GuiTools.textDownToPoint(x, rect.y + margin, tickLabels[i],
								chartRectangle.width / tickValues.length, g2);
					}
				} else {
					// First
					int x = control.xyScaller.scaleX(tickValues[0]);
					GuiTools.textDownToPoint(x, rect.y + margin, tickLabels[0], chartRectangle.width / 2, g2);
					// Middle
					x = control.xyScaller.scaleX(tickValues[tickValues.length / 2]);
					GuiTools.textDownToPoint(x, rect.y + margin, tickLabels[tickValues.length / 2], chartRectangle.width / 2,
							g2);
					// Last
					x = control.xyScaller.scaleX(tickValues[tickValues.length - 1]);
					GuiTools.textDownToPoint(x, rect.y + margin, tickLabels[tickValues.length - 1], chartRectangle.width / 2,
							g2);
				}
			}
			// Grid lines
			g2.setColor(control.getColor(ChartDisplayControl.GridColor));
			// Grid lines are drawn whatever the label switches say.
			for (int i = 0; i < tickValues.length; i++) {
				int x = control.xyScaller.scaleX(tickValues[i]);
				g2.drawLine(x, chartRectangle.y, x, chartRectangle.y + chartRectangle.height);
			}
		} else {
			// Label
			g2.setColor(control.getColor(ChartDisplayControl.LabelColor));
			// Text
			if (label != null && control.getBoolean(ChartDisplayControl.EnableYLabel)) {
				// top down text for y
				GuiTools.textLeftToPointVertical(rect.x, rect.y + rect.height / 2, getLabel(), rect.height, g2);
			}
			// Tick labels
			if (tickLabels != null && control.getBoolean(ChartDisplayControl.EnableYTickLabel)) {
				// On a vertical axis, labels stack, so the line height per label decides whether
				// all of them fit.
				int length = tickLabelHeight();
				if (length * tickValues.length < chartRectangle.height) {
					for (int i = 0; i < tickValues.length; i++) {
						int y = control.xyScaller.scaleY(tickValues[i]);
						// Right-aligned one margin to the left of the plot edge.
						GuiTools.textLeftToPoint(chartRectangle.x - margin, y, tickLabels[i], rect.width, g2);
					}
				} else {
					// First
					int y = control.xyScaller.scaleY(tickValues[0]);
					GuiTools.textLeftToPoint(chartRectangle.x - margin, y, tickLabels[0], rect.width, g2);
					// Middle
					y = control.xyScaller.scaleY(tickValues[tickValues.length / 2]);
					GuiTools.textLeftToPoint(chartRectangle.x - margin, y, tickLabels[tickValues.length / 2], rect.width, g2);
					// Last
					y = control.xyScaller.scaleY(tickValues[tickValues.length - 1]);
					GuiTools.textLeftToPoint(chartRectangle.x - margin, y, tickLabels[tickValues.length - 1], rect.width, g2);
				}
			}
			// Grid lines
			g2.setColor(control.getColor(ChartDisplayControl.GridColor));
			for (int i = 0; i < tickValues.length; i++) {
				int y = control.xyScaller.scaleY(tickValues[i]);
				g2.drawLine(chartRectangle.x, y, chartRectangle.x + chartRectangle.width, y);
			}
		}
	}

	/**
	 * Gives the strip's thickness across the axis, adding each enabled text row plus a margin. For
	 * the y axis the rotated label adds its height, and tick labels add the widest width.
	 */
	public synchronized int requiredSize() {
		int size = 0;
		if (x) {
			if (label != null && control.getBoolean(ChartDisplayControl.EnableXLabel)) {
				size += labelHeight() + control.getInt(ChartDisplayControl.LabelMargin);
			}
			if (tickLabels != null && control.getBoolean(ChartDisplayControl.EnableXTickLabel)) {
				size += tickLabelHeight() + control.getInt(ChartDisplayControl.LabelMargin);
			}
		} else {
			if (label != null && control.getBoolean(ChartDisplayControl.EnableYLabel)) {
				size += labelHeight() + control.getInt(ChartDisplayControl.LabelMargin);
			}
			if (tickLabels != null && control.getBoolean(ChartDisplayControl.EnableYTickLabel)) {
				size += tickLabelWidth(-2) + control.getInt(ChartDisplayControl.LabelMargin);
			}
		}
		return size;
	}

	/**
	 * The argument is ignored. It returns half the widest label width (x) or half the line height
	 * (y), so end labels centred on the edge ticks may extend past the plot.
	 */
	public synchronized int overhang(boolean first) {
		if (x) {
			if (tickLabels != null && control.getBoolean(ChartDisplayControl.EnableXTickLabel)) {
				int length = tickLabelWidth(-2);
				return length / 2;
			}
		} else {
			if (tickLabels != null && control.getBoolean(ChartDisplayControl.EnableYTickLabel)) {
				return tickLabelHeight() / 2;
			}
		}
		return 0;
	}

	public synchronized int tickLabelWidth(int index) {
		// get the tick label width in px
		if (tickLabels == null) {
			return 0;
		}
		// -1 selects the last label, and any other negative index selects the widest.
		if (index == -1) {
			index = tickLabels.length - 1;
		}
		// other negative index = max width
		if (index < 0) {
			int length = 0;
			FontMetrics fm = g2.getFontMetrics();
			for (String s : tickLabels) {
				int labelWidth = fm.stringWidth(s);
				if (labelWidth > length) {
					length = labelWidth;
				}
			}
			return length;
		}
		// get size of label at index
		return g2.getFontMetrics().stringWidth(tickLabels[index]);
	}

	public synchronized int tickLabelHeight() {
		if (tickLabels == null) {
			return 0;
		}
		// Every label shares one line height, and it is 0 before scale has produced labels.
		return g2.getFontMetrics().getHeight();
	}

	public synchronized int labelHeight() {
		if (label == null) {
			return 0;
		}
		return g2.getFontMetrics().getHeight();
	}

	public synchronized void chartRectangle(Rectangle chartRectangle) {
		this.chartRectangle = chartRectangle;
		if (x) {
			// The x strip sits directly below the plot and is widened by the overhang on both
			// sides. The y strip sits to the left and is made taller by the overhang.
			rect = new Rectangle(chartRectangle.x - overhang(true), chartRectangle.y + chartRectangle.height,
					chartRectangle.width + 2 * overhang(true), requiredSize());
		} else {
			rect = new Rectangle(chartRectangle.x - requiredSize(), chartRectangle.y - overhang(true), requiredSize(),
					chartRectangle.height + 2 * overhang(true));
		}
	}

	public synchronized int gridPlacement(int index, int min, int max) {
		// Evenly spaced pixel positions: index 0 maps to min and index gridCount to max. For
		// example, 0..100 with 5 grids puts index 2 at 40.
		return (int) Math.round(((double) max - min) * index / gridCount + min);
	}

	public synchronized Limits getLimits() {
		return new Limits(min, max);
	}

	@Override
	public synchronized void mouseClicked(MouseEvent e) {
		if (check(e)) {
			e.consume();
			// Ctrl-click on the axis requests a single autoscale on the next setLimits.
			if (GuiTools.isCtrl(e)) {
				autoscaleNext();
			}
		}
	}

	public synchronized void mouseWheelMoved(MouseWheelEvent e) {
		if (check(e)) {
			e.consume();
			int ammount = e.getWheelRotation();
			if (GuiTools.isCtrl(e)) { // zoom
				// Ctrl+wheel zooms about the midpoint. A rotation of 1 doubles the span and -1
				// halves it, so 0..10 with rotation 1 becomes -5..15.
				double zoom = Math.pow(2, ammount);
				double mid = (max + min) / 2.0;
				max = (max - mid) * zoom + mid;
				min = (min - mid) * zoom + mid;
				updated();
			} else { // translate
				// A plain wheel shifts the range by one grid interval per notch, against the wheel
				// sign. For example, 0..10 with gridCount 5 and rotation 1 moves by -2, to -2..8.
				double move = -ammount * (max - min) / gridCount;
				max += move;
				min += move;
				updated();
			}
		}
	}

}

/*
 * Contract for drawable chart elements: prepare yields the instance to paint for a given control,
 * size, graphics and mode, and paintBackground and paint draw it.
 */
package noise.chart;

import java.awt.Dimension;
import java.awt.Graphics2D;

import noise.tools.Tracked;

public interface ChartObject extends Tracked{
	public String getID();
	public ChartObject prepare( ChartDisplayControl control, Dimension size, Graphics2D g, int mode); 	
	public void paintBackground(ChartDisplayControl control, Dimension dim, Graphics2D g, int mode);
	public void paint(ChartDisplayControl control, Dimension size, Graphics2D g, int mode);
}

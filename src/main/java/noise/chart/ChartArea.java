/*
 * Fills the chart-area rectangle with the chart background colour and outlines it in the border
 * colour; its ID is fixed.
 */
package noise.chart;

import java.awt.Dimension;
import java.awt.Graphics2D;

public class ChartArea extends AbstractChartObject{
	
	public static final String ChartAreaID = "ChartArea";
	
	public ChartArea(){
		this.id = ChartAreaID;
	}
	
	public void paintBackground(ChartDisplayControl control, Dimension chartDimension, Graphics2D g2, int mode){
		g2.setColor(control.getColor(ChartDisplayControl.ChartBackgoundColor));
		// rect must be set through setRectangle first, since the constructor leaves it null.
		g2.fillRect(rect.x, rect.y, rect.width, rect.height);
	}
	
	public void paint(ChartDisplayControl control, Dimension chartDimension, Graphics2D g2, int mode){
		g2.setColor(control.getColor(ChartDisplayControl.ChartBorderColor));
		g2.drawRect(rect.x, rect.y, rect.width, rect.height);	
	}
	
}

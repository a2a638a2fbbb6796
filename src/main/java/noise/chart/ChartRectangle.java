/*
 * A chart object the mouse can drag. Pressing inside it starts a drag, makes it the chart's
 * selection and switches it to the active colour. Each drag event moves it by the pointer delta,
 * and a release or plain motion ends the drag. Moves are clamped so the box stays at least 10
 * pixels inside the chart size recorded by the last prepare, and every change calls updated().
 */
package noise.chart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class ChartRectangle extends AbstractChartObject{
	
	
	boolean dragging = false;
	Point lastMouseLocation;
	Color normalColor = Color.green;
	Color activeColor = Color.red;
	Color color = normalColor;
	Dimension lastDimension = new Dimension(100, 100);
	ChartXY chart;
	
	
	public ChartRectangle(ChartXY chart){
		this.chart = chart;
		rect = new Rectangle( 10, 10, 100, 100);
	}
	
	public ChartObject prepare( ChartDisplayControl control, Dimension chartDimension, Graphics2D g2, int mode){
		
		ChartRectangle co = (ChartRectangle)super.prepare(control, chartDimension, g2, mode);
		// The size is stored on the returned object, which in GUI mode is this instance, so
		// mouseDragged clamps against the latest chart size.
		co.lastDimension = chartDimension;
		return co;
	
	}
		
	public void paint(ChartDisplayControl control, Dimension chartDimension, Graphics2D g2, int mode){
		g2.setColor(color);
		g2.fillRect(rect.x, rect.y, rect.width, rect.height);
	}
	
	public void mouseDragged(MouseEvent e) {
		
		if(dragging){
		
			Point mouseLocation = e.getPoint();
			
			//dragging
			int dx = mouseLocation.x - lastMouseLocation.x;
			int dy = mouseLocation.y - lastMouseLocation.y;
		
			rect.x = rect.x +dx;
			rect.y = rect.y +dy;
			lastMouseLocation = mouseLocation;
		
			//border correction
			//left border
			if(rect.x + rect.width < 10){
				// Example: x at -95 with width 100 puts the right edge at 5; back is -5, so x
				// becomes -90 and the right edge sits at 10.
				int back = rect.x + rect.width - 10;
				rect.x = rect.x - back;
				// The stored pointer location shifts by the same amount as the box.
				lastMouseLocation.x = lastMouseLocation.x - back;
			}
			//upper border
			if(rect.y + rect.height < 10){
				int back = rect.y + rect.height - 10;
				rect.y = rect.y - back;
				lastMouseLocation.y = lastMouseLocation.y - back;
			}
			//right border
			if(lastDimension.width - rect.x < 10){
				// Keeps the left edge at least 10 pixels inside the recorded width.
				int back = lastDimension.width - rect.x - 10;
				rect.x = rect.x + back;
				lastMouseLocation.x = lastMouseLocation.x + back;
			}
			//lower border
			if(lastDimension.height - rect.y < 10){
				int back = lastDimension.height - rect.y - 10;
				rect.y = rect.y + back;
				lastMouseLocation.y = lastMouseLocation.y + back;
			}
		
			//consumes the event
			e.consume();
			updated();
		}
	}
	
	public void mouseMoved(MouseEvent e) {
		// A motion event with no button held while still dragging ends the drag in the same way as
		// a release.
		if(dragging){
			dragging = false;
			color = normalColor;
			chart.unselect(this);
			updated();
		}
	}
	
	public void mousePressed(MouseEvent e) {
		if(check(e)){
			dragging = true;
			chart.setSelected(this);
			color = activeColor;
			lastMouseLocation = e.getPoint();
			e.consume();
			updated();
		}
	}
	
	public void mouseReleased(MouseEvent e) {
		if(dragging){
			dragging = false;
			color = normalColor;
			chart.unselect(this);
			updated();
		}
	}

}

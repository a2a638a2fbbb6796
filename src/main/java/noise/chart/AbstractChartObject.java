/*
 * Base for drawable chart elements. It holds an ID, a bounding rectangle and a tracker that
 * updated() notifies after a change. prepare binds a display control and graphics context before
 * painting. The mouse handlers do nothing, so subclasses override only the ones they need and can
 * use check to hit-test events against rect.
 */
package noise.chart;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.EventObject;

import noise.tools.Tracker;

public abstract class AbstractChartObject implements ChartObject, Cloneable, MouseListener, MouseMotionListener{
	
	String id;
	public Rectangle rect;
	
	/**
	 * Both fields are set by prepare for the current paint pass.
	 */
	ChartDisplayControl control;
	Graphics2D g2;
	Tracker myTracker;
	
	public void setID(String id){
		this.id = id;
	}
	
	public String getID(){
		return id;
	}
	
	public Rectangle getRectangle(){
		return rect;
	}
	
	public void setRectangle(Rectangle rectangle){
		rect = rectangle;
	}
	
	public void updated(){
		if(myTracker != null)
			myTracker.updated();
	}
	
	public void paint(ChartDisplayControl control, Dimension chartDimension, Graphics2D g2, int mode){
		
	}
	
	public void paintBackground(ChartDisplayControl control, Dimension chartDimension, Graphics2D g2, int mode){
		
	}
	
	public ChartObject prepare( ChartDisplayControl control, Dimension chartDimension, Graphics2D g2, int mode){

		// GUI mode reuses the live object. Other modes get a shallow copy, so their control and
		// graphics do not overwrite the on-screen object's; the copy still shares rect and the
		// tracker with the original.
		if(mode == Chart.ModeGUI){
			this.control = control;
			this.g2 = g2;
			return this;
		}
		else{
			AbstractChartObject co = clone();
			co.g2 = g2;
			co.control = control;
			return co;
		}
	}
	
	public AbstractChartObject clone(){
		try {	
			return (AbstractChartObject)super.clone();
		} catch (Exception e) {
		} 
		return null;
	}
	
	public synchronized void  addTracker(Tracker tracker){
		// The first tracker is stored directly; after that, the result of add becomes the new
		// head.
		if(myTracker == null)
			myTracker = tracker;
		else
			myTracker = myTracker.add(tracker);
	}
	
	public synchronized void removeTracker(Tracker tracker){
		if(myTracker != null)
			myTracker = myTracker.remove(tracker);
	}
	
	public boolean check(EventObject e){
		if(e instanceof MouseEvent){
			Point p = ((MouseEvent)e).getPoint();
			// Only mouse events can hit, and rect must be non-null here.
			return rect.contains(p);
		}
		return false;
	}
	
	public void mouseClicked(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
	public void mouseDragged(MouseEvent e) {}
	public void mouseMoved(MouseEvent e) {}
}

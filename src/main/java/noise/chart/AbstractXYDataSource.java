/*
 * Base for XY data sources. It keeps a name and a visibility flag and notifies the tracker
 * whenever either changes. The monotonous and zoomable flags default to false, and the range
 * queries fall back to getAll, so a subclass needs only getAll unless it can build subsets faster.
 */
package noise.chart;

import noise.tools.Tracked;
import noise.tools.Tracker;

public abstract class AbstractXYDataSource implements XYDataSource, Tracked{
	
	Tracker myTracker;
	String name;
	boolean isVisible = true;
	
	public synchronized void  addTracker(Tracker tracker){
		if(myTracker == null)
			myTracker = tracker;
		else
			myTracker = myTracker.add(tracker);
	}
	
	public synchronized void removeTracker(Tracker tracker){
		if(myTracker != null)
			myTracker = myTracker.remove(tracker);
	}
	
	public boolean isXMonotonous(){
		return false;
	}
	
	public boolean isXZoomable(){
		return false;
	}
	
	public synchronized String getName(){
		return name;
	}
	
	/**
	 * The name accessors lock on the source; setVisible and isVisible do not.
	 */
	public synchronized void setName(String name){
		this.name = name;
		if(myTracker != null)
			myTracker.updated();
	}

	public boolean isVisible() {
		return isVisible;
	}
	
	public void setVisible(boolean visiblity){
		isVisible = visiblity;
		if(myTracker != null)
			myTracker.updated();
	}
	
	
	// there are default implemented for the non XZoomed XYDataSource. Override them to 
	// improve the performance: only required data should be generated
	
		public XYDataDisplay getXRange(double xmin, double xmax, ChartDisplayControl control){
			// xmin and xmax are ignored, and the whole data set is returned.
			return getAll(control); 
		}
		
		public XYDataDisplay getXLast(double deltaX, ChartDisplayControl control){
			return getAll(control);	
		}
		
		public XYDataDisplay getLast(int points, ChartDisplayControl control){
			return getAll(control);
		}
	
}

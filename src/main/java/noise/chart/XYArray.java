/*
 * Holds paired x and y arrays as a chart data source that also paints itself. getAll hands out a
 * new instance over the same arrays and marks both as locked. setData swaps in new arrays, clears
 * the lock and the cached limits, and notifies the tracker. Limits are computed on the first
 * request and then reused.
 */
package noise.chart;

import java.awt.Graphics2D;

import noise.math.Limits;

/**
 * Data array with X (double) and Y (double) coordinates,
 * usable both as data source and as displayable data.
 */
public class XYArray extends AbstractXYDataSource  implements XYDataDisplay{

    double xdata[],ydata[];

    transient boolean locked;
    transient Limits xlim,ylim;

    public XYArray(){}
    
    public XYArray(double[] xdata,double[] ydata){
        this.xdata=xdata;
        this.ydata=ydata;
    }

    public synchronized void setData(double[] xdata,double[] ydata){
        this.xdata=xdata;this.ydata=ydata;
        // The cached limits are dropped so the next xLimits or yLimits call recomputes them from
        // the new arrays.
        locked=false;xlim=null;ylim=null;
        if(myTracker!=null)myTracker.updated();
    }

    public synchronized XYDataDisplay getAll(ChartDisplayControl control){
        XYArray child=new XYArray(xdata, ydata);
        locked=true;
        child.locked=true;
        return child;
    }

    public void paint(int plotindex,ChartDisplayControl control,XYScaller scaller,Graphics2D g2, int mode) {
        // Paints the full range from 0 to xdata.length, so ydata must be at least as long as
        // xdata.
        scaller.paint(xdata, ydata, 0, xdata.length, plotindex, control, g2, mode);
    }

    public Limits xLimits(){
        if(xlim==null)xlim=new Limits(xdata);
        return xlim;
    }

    public Limits yLimits() {
        if(ylim==null)ylim=new Limits(ydata);
        return ylim;
    }

    /**
     * Copies are returned, so callers cannot change the stored data through them.
     */
    public double[] getXdata(){ return xdata.clone(); }

    public double[] getYdata(){ return ydata.clone(); }
}

/*
 * Stores a min/max envelope over x positions and serves as both data source and display. One
 * constructor builds it by reducing a long y series to min/max pairs. getAll and setData follow
 * the same shared-array lock scheme as XYArray, and the y limits span both edges of the envelope.
 */
package noise.chart;

import java.awt.Graphics2D;

import noise.math.Limits;

public class XYPolygon  extends AbstractXYDataSource implements XYDataDisplay {

    double ymin[],ymax[],xdata[];

    transient boolean locked;
    transient Limits xlim,ylim;

    public XYPolygon(){}
    
    /**
     * @param xdata
     * @param ymin
     * @param ymax
     */
    public XYPolygon(double[] xdata,double[] ymin,double[] ymax){
        this.xdata=xdata;
        this.ymin=ymin;this.ymax=ymax;
    }

    /**
     * Reduce length samples of ydata from start into points min/max pairs,
     * each placed at the middle x of its slice.
     * @param ydata
     * @param x0
     * @param dx
     * @param start
     * @param length
     * @param points
     */
    public XYPolygon(double[] ydata,double x0,double dx,int start,int length,int points){
        // Requiring at least two samples per output point ensures each slice has two or more
        // samples.
        if(length<points*2)throw new IllegalArgumentException("Not enough data");
        this.xdata=new double[points];
        this.ymin=new double[points];this.ymax=new double[points];
        for(int i=0;i<points;i++){
            // With length=10, points=3 and start=0 the boundaries are 0, 3, 6 and 10, giving the
            // slices [0,3), [3,6) and [6,10), so the integer division lets the last slice take the
            // remainder.
            int startIndex=start+(int)((double)i*length/points);
            int endIndex=start+(int)((double)(i+1)*length/points);
            Limits limit=new Limits();
            limit.add(ydata, startIndex,endIndex-startIndex);
            // x is the midpoint of the slice's first and last sample, so slice [0,3) sits at
            // x0+dx. startIndex includes start, so a nonzero start also shifts x by start*dx.
            double x=x0+(startIndex*dx+(endIndex-1)*dx)/2;
            xdata[i]=x;
            ymin[i]=limit.getMin();
            ymax[i]=limit.getMax();
        }
    }

    public synchronized void setData(double[] xdata,double[] ymin,double[] ymax){
        this.xdata=xdata;this.ymin=ymin;this.ymax=ymax;
        locked=false;xlim=null;ylim=null;
        if(myTracker!=null)myTracker.updated();
    }

    @Override
    public synchronized XYDataDisplay getAll(ChartDisplayControl control){
        XYPolygon child=new XYPolygon(xdata, ymin, ymax);
        locked=true;
        child.locked=true;
        return child;
    }

    public void paint(int plotindex,ChartDisplayControl style,XYScaller scaller,Graphics2D g2, int mode) {
        scaller.paint(xdata, ymin, ymax, 0, xdata.length, plotindex, style, g2, mode);
    }

    public Limits xLimits(){
        if(xlim==null)xlim=new Limits(xdata);
        return xlim;
    }

    public Limits yLimits() {
        if(ylim==null){
            // The limits start from ymax and then take in ymin, so the range covers both edges of
            // the envelope.
            ylim=new Limits(ymax);
            ylim.add(ymin, 0, ymin.length);
        }
        return ylim;
    }
}

/*
 * Keeps the latest length x,y pairs in fixed arrays, overwriting the oldest once full. index is
 * the next slot to write and points is the number of filled slots, capped at length. getAll
 * unrolls the ring oldest-first into a new XYArray. A length of zero makes the first add throw.
 */
package noise.chart;

/**
 * Collect X Y data into a circular buffer.
 * When buffer is full, new items overrun the oldest.
 */
public class XYCircularBuffer extends AbstractXYDataSource {

    double[] xdata,ydata;
    int length;
    int index,points;

    public XYCircularBuffer(int length){
        this.length=length;
        xdata=new double[length];
        ydata=new double[length];
    }

    public synchronized void addData(double x,double y){
        xdata[index]=x;
        ydata[index]=y;
        index++;
        if(index>=length)index=0;
        if(points<length)points++;
        if(myTracker!=null)myTracker.updated();
    }

    /**
     * Uses the same wrap rule for each sample but notifies the tracker once after the whole batch;
     * the parameter length shadows the field, hence this.length.
     */
    public synchronized void addData(double[] xdata,double[] ydata,int start,int length){
        for(int i=0;i<length;i++){
            this.xdata[index]=xdata[start];
            this.ydata[index]=ydata[start];
            index++;
            if(index>=this.length)index=0;
            if(points<this.length)points++;
            start++;
        }
        if(myTracker!=null)myTracker.updated();
    }

    public synchronized XYDataDisplay getAll(ChartDisplayControl control){
        double[] newx=new double[points],newy=new double[points];
        // With length 4 after six adds, index=2 and points=4, so slots 2 and 3 are copied first
        // and then 0 and 1, giving oldest to newest.
        if(points<length){
            System.arraycopy(xdata, 0, newx, 0, points);
            System.arraycopy(ydata, 0, newy, 0, points);
        }else{
            System.arraycopy(xdata, index, newx, 0, points-index);
            System.arraycopy(ydata, index, newy, 0, points-index);
            System.arraycopy(xdata, 0, newx, points-index, index);
            System.arraycopy(ydata, 0, newy, points-index, index);
        }
        return new XYArray(newx, newy);
    }

    /**
     * The cast holds because getAll always builds an XYArray.
     */
    public XYArray getAsXYArray(){
       return (XYArray)getAll(null);
    }
}

package noise.chart;

import noise.tools.Tracked;

/**
 * Source of X and Y data for a chart.
 */
public interface XYDataSource extends Tracked {

    public boolean isXMonotonous();

    /**
     * Generally x values are sorted from smallest to largest.
     *  Only in this case Zoom can be applied to this dataSource
     */
    public boolean isXZoomable();

    /**
     * Return all available data. Because this data can be big,
     * XYDataDisplay is returned, which may be different from the original data.
     * usually its contents are converted to display X,Y coordinates.
     * @param control
     */
    public XYDataDisplay getAll(ChartDisplayControl control);

    /**
     * used in DataSource list
     */
    public String getName();

    /**
     * Returns all data in this [minX,maxX] range
     * @param minX
     * @param maxX
     * @param control
     */
    public XYDataDisplay getXRange(double minX,double maxX,ChartDisplayControl control);

    public void setVisible(boolean b);
    public boolean isVisible();

    public XYDataDisplay getXLast(double xrange, ChartDisplayControl control);

    public XYDataDisplay getLast(int lastpoints, ChartDisplayControl control);
}

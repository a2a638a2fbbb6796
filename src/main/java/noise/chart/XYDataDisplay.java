package noise.chart;

import java.awt.Graphics2D;

import noise.math.Limits;

/**
 * This interface represents a structure that can be used directly for display.
 */
public interface XYDataDisplay {

    /**
     * Return x value limits of this data structure
     */
    public Limits xLimits();

    /**
     * Return y values limits of this data structure
     */
    public Limits yLimits();

     /**
     * This structure is painted
     * @param plotindex
     * @param control
     * @param scaller
     * @param g2
     * @param mode
     */
    public void paint(int plotindex,ChartDisplayControl control,XYScaller scaller,Graphics2D g2, int mode);
}

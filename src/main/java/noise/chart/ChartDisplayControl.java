/*
 * A style sheet of named properties (colours, margins, label switches) held in one map, with
 * per-plot values under keys of the form name.index. generateBasicStyle builds a default sheet
 * with six plot colour sets. prepare derives a copy adjusted to a given chart size and leaves the
 * original unchanged. The typed getters cast the stored object, so each key must hold a value of
 * the matching type. The control also carries the XY scaler and the chart-area rectangle.
 */
package noise.chart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

public class ChartDisplayControl {

	public static final String BackgroundColor = "BackgroundColor";
	public static final String GridColor = "GridColor";
	public static final String ChartBorderColor = "ChartBorderColor";
	public static final String ChartBackgoundColor = "ChartBackgoundColor";
	public static final String LabelColor = "LabelColor";
	public static final String ChartMargin = "ChartMargin";
	public static final String LabelMargin = "LabelMargin";
	public static final String EnableXLabel = "EnableXLabel";
	public static final String EnableXTickLabel = "EnableXTickLabel";
	public static final String EnableYLabel = "EnableYLabel";
	public static final String EnableYTickLabel = "EnableYTickLabel";
	
	public static final String PlotColor = "PlotColor";
	public static final String PlotShadow = "PlotShadow";
	public static final String PlotFill = "PlotFill";
	public static final String EnablePlotShadow = "EnablePlotShadow";
	
	public static final String LegendBackground = "LegendBackground";
	public static final String LegendColor = "LegendColor";
	public static final String LegendBorderColor = "LegendBorderColor";
	
	/**
	 * Number of per-plot entry sets; indexed reads wrap modulo this value, so it must be non-zero
	 * before any indexed get.
	 */
	int plotcount;
	/**
	 * When false, prepare returns an unaltered copy whatever the size.
	 */
	boolean enableSizeUpdating = true;
	
	
	
	public static ChartDisplayControl generateBasicStyle(){
		
		ChartDisplayControl cs= new ChartDisplayControl();
		
		
		cs.set(BackgroundColor, new Color(245,245,245));
		cs.set(GridColor, Color.LIGHT_GRAY);
		cs.set(ChartBorderColor, Color.GRAY);
		cs.set(ChartBackgoundColor, Color.WHITE);
		cs.set(LabelColor, Color.BLACK);
		cs.set(ChartMargin, Integer.valueOf(10));
		cs.set(LabelMargin, Integer.valueOf(5));
		cs.set(EnableXLabel, Boolean.valueOf(true));
		cs.set(EnableXTickLabel, Boolean.valueOf(true));
		cs.set(EnableYLabel, Boolean.valueOf(true));
		cs.set(EnableYTickLabel, Boolean.valueOf(true));
		
		cs.set(LegendColor, Color.BLACK);
		cs.set(LegendBorderColor, Color.GRAY);
		cs.set(LegendBackground, new Color(245,245,245,230));
		
		cs.plotcount = 6;
		// Each plot colour uses ci in one or two channels; its shadow is the same colour at alpha
		// 60, and its fill is the plot colour itself.
		int ci = 150; 
		cs.set(PlotColor, 0, new Color( 0, 0, ci));
		cs.set(PlotShadow, 0, new Color( 0, 0, ci, 60));
		cs.set(PlotFill, 0, cs.getColor(PlotColor, 0));
		
		cs.set(PlotColor, 1, new Color( 0, ci, 0));
		cs.set(PlotShadow, 1, new Color( 0, ci, 0, 60));
		cs.set(PlotFill, 1, cs.getColor(PlotColor, 1));
		
		cs.set(PlotColor, 2, new Color( ci, 0, 0 ));
		cs.set(PlotShadow, 2, new Color( ci, 0, 0, 60));
		cs.set(PlotFill, 2, cs.getColor(PlotColor, 2));
		
		cs.set(PlotColor, 3, new Color( 0 ,ci, ci ));
		cs.set(PlotShadow, 3, new Color( 0 ,ci, ci, 60));
		cs.set(PlotFill, 3, cs.getColor(PlotColor, 3));
		
		cs.set(PlotColor, 4, new Color( ci , 0, ci ));
		cs.set(PlotShadow, 4, new Color( ci , 0, ci, 60));
		cs.set(PlotFill, 4, cs.getColor(PlotColor, 4));
		
		cs.set(PlotColor, 5, new Color( ci , ci , 0));
		cs.set(PlotShadow, 5, new Color( ci , ci , 0 ,60));
		cs.set(PlotFill, 5, cs.getColor(PlotColor, 5));
		
		
		for(int i=0; i<cs.plotcount; i++ )
			cs.set(EnablePlotShadow, i, Boolean.valueOf(true));
			
		return cs;
		
	}
	
	int polySize = 5000;
	int maxPoints = 100000;
	
	XYScaller xyScaller;
	
	Map<String, Object> properties = new HashMap<String, Object>();
	Rectangle chartArea;
	
	public ChartDisplayControl prepare( Dimension chartDimension, Graphics2D g2, int mode){
		// Because the changes go into a clone, the size-based shrinking applies only to the
		// returned control.
		ChartDisplayControl cs = this.clone();
		
		int height = chartDimension.height;
		int width = chartDimension.width;
		
		// Example: a 120 x 90 chart loses the X and Y axis labels (both sizes are under 150) but
		// keeps the tick labels (both are at least 80). Being under 100 high, it also gets margins
		// of 5 and 3.
		if(enableSizeUpdating){
			
			if(height < 150 ) cs.set(EnableXLabel, Boolean.valueOf(false));
			if(height < 80 ) cs.set(EnableXTickLabel, Boolean.valueOf(false));
			if(width < 150 ) cs.set(EnableYLabel, Boolean.valueOf(false));
			if(width < 80 ) cs.set(EnableYTickLabel, Boolean.valueOf(false));
			
			if(height < 100 || width< 100){
				cs.set(ChartMargin, Integer.valueOf(5));
				cs.set(LabelMargin, Integer.valueOf(3));
			}
		}
		
		return cs;
	}
	
	
	
	public ChartDisplayControl clone(){
		
		// Copies the map entries, the plot count and the size-update flag; the scaler and chart
		// area are not carried over, and the property values are shared, not duplicated.
		ChartDisplayControl cs=new ChartDisplayControl();
		cs.properties.putAll(properties);
		cs.plotcount = plotcount;
		cs.enableSizeUpdating = enableSizeUpdating;
		
		return cs;
	}
	
	
	
	public void set(String key, Object value){
		properties.put(key, value);
	}
	
	public void set(String key, int plotIndex, Object value){
		// The key joins the name and index with a dot, so PlotColor with index 2 is stored as
		// PlotColor.2.
		properties.put(key+"."+plotIndex, value);
	}
	
	public Object get(String key){
		return properties.get(key);
	}
	
	public Object get(String key, int plotIndex){
		// Wrapping lets later plots reuse colours: with 6 plots, index 7 reads entry .1. A
		// negative index stays negative and matches no entry.
		plotIndex %= plotcount;
		return properties.get(key+"."+plotIndex);
	}
	
	public Color getColor(String key){
		return (Color)get(key);
	}
	
	public Color getColor(String key, int plotIndex){
		return (Color)get(key, plotIndex);
	}
	
	public int getInt(String key){
		// A missing key throws NullPointerException on unboxing, and a value of another type
		// throws ClassCastException.
		return (Integer)get(key);
	}
	
	public int getInt(String key, int plotIndex){
		return (Integer)get(key, plotIndex);
	}
	
	public double getDouble(String key){
		return (Double)get(key);
	}
	
	public double getDouble(String key, int plotIndex){
		return (Double)get(key, plotIndex);
	}
	
	public boolean getBoolean(String key){
		return (Boolean)get(key);
	}
	
	public boolean getBoolean(String key, int plotIndex){
		return (Boolean)get(key, plotIndex);
	}

	public XYScaller getXYScaller() {
		return xyScaller;
	}

	public void setXYScaller(XYScaller xyScaller) {
		this.xyScaller = xyScaller;
	}

	public Rectangle getChartArea() {
		return chartArea;
	}

	public void setChartArea(Rectangle chartArea) {
		this.chartArea = chartArea;
	}
}

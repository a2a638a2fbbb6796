/*
 * Draws a rounded legend box that lists each visible data source with a colour swatch and its
 * name, and offers a right-click popup that toggles source visibility. Because it extends the
 * draggable ChartRectangle, the box can be moved with the mouse. Its size is recomputed on every
 * paint from the font metrics and the number of names.
 */
package noise.chart;

import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.List;

import noise.app.Loc;

class ChartLegend extends ChartRectangle{
	
	public static final String legendID = "ChartLegend";
	boolean firstDisplay = true;
	/** The last popup shown, replaced by the next right-click. */
	PopupMenu popm;
	
	public ChartLegend(ChartXY chart){
		super(chart);
		setID(legendID);
	}
	
	public void paint(ChartDisplayControl control, Dimension chartDimension, Graphics2D g2, int mode){
		// The box is placed near the chart area's corner only on the first paint, so later paints
		// keep a dragged position. The control's chart area must already be set.
		if(firstDisplay){
			
			Rectangle chartarea = control.getChartArea();
			rect.x = chartarea.x +5;
			rect.y = chartarea.y +5;
			
			firstDisplay = false;
		}
		
		List<XYDataSource> sources = chart.getVisibleDataSources();
		int count = sources.size();
		String[] names = new String[count];
		for(int i=0; i< count; i++){
			String s = Loc.cs(sources.get(i).getName());
			// Falls back to a positional name when the localised name is null.
			if(s==null)	s = "Plot: "+i;
			names[i] = s;
		}
		
		// The margin, swatch width and gap all come from ChartMargin; with the basic style's 10
		// they are 10, 10 and 5.
		int border = control.getInt(ChartDisplayControl.ChartMargin);
		int legendicon = control.getInt(ChartDisplayControl.ChartMargin);
		int inborder = control.getInt(ChartDisplayControl.ChartMargin)/2;
		
		
		FontMetrics fm = g2.getFontMetrics();
		int heigh = fm.getHeight();
		
		int linedistance = heigh;
		int base = fm.getAscent();
		
		// The swatch is two thirds of the ascent by integer division, so an ascent of 12 gives 8,
		// drawn upward from the baseline.
		int icheight = base*2/3;
		
		
		int stringwidth = 0;
		for(String s: names){
			int actw = fm.stringWidth(s);
			if(actw > stringwidth)
				stringwidth = actw; 
		}
		
		// Example: 3 names, a line height of 15, a margin of 10 and a widest name of 60 give a box
		// 65 high (20 + 45) and 95 wide (20 + 10 + 5 + 60).
		rect.height = 2*border+count*linedistance;
		rect.width = 2*border+legendicon+inborder+stringwidth;
		
		Color c = control.getColor(ChartDisplayControl.LegendBackground);
		g2.setColor(c);
		g2.fillRoundRect( rect.x, rect.y, rect.width, rect.height, 10, 10);
		
		c = control.getColor(ChartDisplayControl.LegendBorderColor);
		g2.setColor(c);
		g2.drawRoundRect( rect.x, rect.y, rect.width, rect.height, 10, 10);
		
		Color text = control.getColor(ChartDisplayControl.LegendColor);
		for(int i = 0; i<count; i++){
			int y = rect.y + border + i*linedistance;
			int x = rect.x;
			
			// The swatch colour follows the position i in the visible list, not the source object.
			Color color = control.getColor(ChartDisplayControl.PlotColor, i);
			g2.setColor(color);
			g2.fillRect(x+border, y+base-icheight, legendicon, icheight);
			
			g2.setColor(text);
			g2.drawString(names[i], x+border+legendicon+inborder, y+base);
		}
	}
	
	/**
	 * A right-click inside the box lists every available source, hidden ones included, as a
	 * checkbox. Toggling one calls setVisible, which notifies that source's trackers. The previous
	 * popup is removed from the chart first.
	 */
	public void mouseClicked(MouseEvent e) {
		super.mouseClicked(e);
		if(e.getButton() == MouseEvent.BUTTON3 && check(e)){
			if (popm != null) chart.remove(popm);
			popm = new PopupMenu("Dataline visiblity");
			List<XYDataSource> ds = chart.getAvaibleDataSources();
			for(final XYDataSource curr: ds){
				// The label is the raw source name, whereas paint passes it through Loc.cs.
				CheckboxMenuItem mi = new CheckboxMenuItem( curr.getName(), curr.isVisible());
				mi.addItemListener(
						new ItemListener () {
							public void itemStateChanged(ItemEvent e){
								CheckboxMenuItem cm = (CheckboxMenuItem)e.getSource();
								curr.setVisible(cm.getState());
							}
						}
					);
				popm.add(mi);
			}
			chart.add(popm);
			popm.show(chart, e.getX(), e.getY());
			
		}
	}

}

/*
 * Draws a 2-D chart whose curves come from XYDataSource objects, turned into XYDataDisplay entries
 * that are rebuilt on a timer tick rather than on each change. Sources, the x scale and the other
 * chart objects each set their own Tracker flag, and run() consumes those flags to either rebuild
 * every display or refresh only x-zoomable ones before repainting. paintchart sizes the plot
 * rectangle from both scales and builds the XYScaller. It then paints every visible ChartObject's
 * background before any foreground. Mouse events go to the selected object first, then to the
 * components from last added to first, until one consumes the event.
 */
package noise.chart;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import noise.app.Loc;
import noise.math.Limits;
import noise.tools.RunMode;
import noise.tools.SimpleTimer;
import noise.tools.Tracker;
import noise.tools.gui.GuiTools;

/**
*
*<h1>Wykres 2-D</h1>
*
* <p>Klasa wykresu 2-D. Posiada strukture wewnetrzna która przy kazdej akytalizacji
* narysowana jest od nowa</p>
*
* <p>Wykres posiada wbudowane osie X i Y które moga być dowolnie skalowane wraz z widokiem obszaru zawierakącego elementy potrzebne do wizualozacji</p>
* <p>Wykres posiada ChartDisplayControl definniowcy wizualny wyglad</p>
*
* <p>Do wykresu mozna dodac dowolna ilosc dowolny obiektów rysunkowych analizy i elementów GUI</p>
* <p>Za rysowanie danych odpowiadaja XYDataDisplay.paint()</p>
*/
public class ChartXY extends JPanel implements Chart, Runnable {
	/**
	 * Base style; paintchart asks it to prepare a per-paint ChartDisplayControl, and MyChartArea
	 * reads the XYScaller from that prepared one.
	 */
	ChartDisplayControl control = ChartDisplayControl.generateBasicStyle();

	@Deprecated
	JPanel panel;

	MyChartArea chartArea;

	ChartScale xscale;
	ChartScale yscale;
	/**
	 * Order matters: objects are painted in list order and offered mouse events in reverse, so
	 * later objects draw on top and are asked first.
	 */
	List<ChartObject> components = new ArrayList<ChartObject>();
	/**
	 * Gets each mouse event before the components list, whether or not it is also in that list.
	 */
	ChartObject selectedObject;

	// lista datasource
	ArrayList<XYDataSource> visibleDataSources;
	/**
	 * Holds every registered source; visibleDataSources is the subset shown. After processUpdate,
	 * entry i of dataDisplays belongs to entry i of visibleDataSources, which run() relies on when
	 * it replaces entries by index.
	 */
	ArrayList<XYDataSource> avaibleDataSources;
	// lista displayelementów
	List<XYDataDisplay> dataDisplays;

	/**
	 * Guards initJob so trackers and the timer are created once.
	 */
	boolean jobinitialised;
	Tracker dataTracker;
	Tracker uiTracker;
	Tracker xScaleTracker;
	SimpleTimer timer;
	/**
	 * Set by run() on a data rebuild and cleared at the end of paintchart, but only once
	 * processing is false again.
	 */
	boolean busy;
	boolean processing;

	/**
	 * Scales are added before the chart area, so the data area paints after both axes.
	 */
	public ChartXY() {
		panel = this;
		MyListener listener = new MyListener();
		addMouseListener(listener);
		addMouseWheelListener(listener);
		addMouseMotionListener(listener);
		visibleDataSources = new ArrayList<XYDataSource>();
		avaibleDataSources = new ArrayList<XYDataSource>();
		dataDisplays = new ArrayList<XYDataDisplay>();
		xscale = new ChartScale(true);
		yscale = new ChartScale(false);
		components.add(xscale);
		components.add(yscale);
		chartArea = new MyChartArea();
		components.add(chartArea);
		xscale.setLabel("Time");
		yscale.setLabel("Voltage");
		xscale.set(-5, 5, 10);
		yscale.set(-8, 8, 8);
	}

	/**
	 * Trackers exist only from here on, and run() reads all three, so a data source must be set or
	 * added before the timer is started. The x scale gets its own tracker so run() can tell a zoom
	 * from other GUI changes. Components present now share uiTracker; later ones get it through
	 * addComponent.
	 */
	void initJob() {
		if (jobinitialised)
			return;
		jobinitialised = true;
		dataTracker = new Tracker();
		uiTracker = new Tracker();
		xScaleTracker = new Tracker();
		// The timer calls run() on this chart with a period of 50.
		timer = new SimpleTimer(this, RunMode.SameThread, 50, true, "Chart update timer");
		timer.start();
		xscale.addTracker(xScaleTracker);
		for (ChartObject co : components) {
			if (co != xscale)
				co.addTracker(uiTracker);
		}
		Loc.getInstance().addToUpdateList(uiTracker);
	}

	/**
	 * All three flags are consumed up front, so one tick clears them all. A data change wins and
	 * triggers a full rebuild, which already applies the x range. Otherwise a scale or GUI change
	 * only refreshes limits and repaints.
	 */
	@Override
	public synchronized void run() {
		boolean uiUpdate = uiTracker.consumeUpdated();
		boolean xscaleupdate = xScaleTracker.consumeUpdated();
		boolean dataupdate = dataTracker.consumeUpdated();
		if (dataupdate) {
			busy = true;
			processing = true;
			processUpdate(null);
		} else {
			if (uiUpdate || xscaleupdate) {
				// revise display if there is any x Zoomed data sources
				if (xscaleupdate && isXZoom()) {
					// Index i is shared with dataDisplays. Only x-zoomable entries are replaced;
					// other displays are kept as they are.
					for (int i = 0; i < visibleDataSources.size(); i++) {
						XYDataSource ds = visibleDataSources.get(i);
						if (ds.isXZoomable()) {
							XYDataDisplay dd;
							// With no x limits set, the whole data set is taken instead of a
							// range.
							if (xscale.limitsSet()) {
								double xmin = xscale.min;
								double xmax = xscale.max;
								dd = ds.getXRange(xmin, xmax, control);
							} else
								dd = ds.getAll(control);
							dataDisplays.set(i, dd);
						}
					}
				}
				// Runs after the replacement, so automatic limits reflect the new displays.
				updateScaleLimits();
				repaint();
			}
		}
	}

	/**
	 * False for an empty visible list.
	 */
	boolean isXZoom() {
		for (XYDataSource ds : visibleDataSources)
			if (ds.isXZoomable())
				return true;
		return false;
	}

	// Basic Modificators
	public synchronized void addComponent(ChartObject component) {
		components.add(component);
		component.addTracker(uiTracker);
	}

	public synchronized void removeComponent(ChartObject component) {
		components.remove(component);
		component.removeTracker(uiTracker);
	}

	public synchronized void setSelected(ChartObject component) {
		selectedObject = component;
	}

	public synchronized void unselect(ChartObject component) {
		if (selectedObject == component)
			selectedObject = null;
	}

	/**
	 * removeAllDatasource drops every earlier source and its tracker before the new one is
	 * registered.
	 */
	public synchronized void setDataSource(XYDataSource source) {
		initJob();
		removeAllDatasource();
		avaibleDataSources.add(source);
		if (source.isVisible())
			visibleDataSources.add(source);
		source.addTracker(dataTracker);
		updated(source);
	}

	public synchronized int addDataSource(XYDataSource source) {
		initJob();
		avaibleDataSources.add(source);
		if (source.isVisible())
			visibleDataSources.add(source);
		source.addTracker(dataTracker);
		updated(source);
		// Returns the last visible index even when the new source is hidden. For example, with two
		// visible sources, adding a hidden one returns 1.
		return visibleDataSources.size() - 1;
	}

	public synchronized List<XYDataSource> getAvaibleDataSources() {
		// A shallow copy: callers cannot change the chart's lists, but they share the source
		// objects.
		return (List<XYDataSource>) avaibleDataSources.clone();
	}

	public synchronized List<XYDataSource> getVisibleDataSources() {
		return (List<XYDataSource>) visibleDataSources.clone();
	}

	/**
	 * dataTracker is detached before clearing, so old sources no longer trigger rebuilds.
	 */
	public synchronized void removeAllDatasource() {
		initJob();
		for (XYDataSource ds : avaibleDataSources)
			ds.removeTracker(dataTracker);
		visibleDataSources.clear();
		avaibleDataSources.clear();
		updated(null);
	}

	/**
	 * Only marks the flag, so several calls between timer ticks collapse into one rebuild. The
	 * argument is ignored.
	 */
	public void updated(Object source) {
		dataTracker.updated();
	}

	/**
	 * First syncs the visible list with each source's isVisible(). Newly visible sources are
	 * appended at the end, and the remaining ones keep their order.
	 */
	public synchronized void processUpdate(Object source) {
		for (XYDataSource sour : avaibleDataSources) {
			if (sour.isVisible()) {
				if (!visibleDataSources.contains(sour))
					visibleDataSources.add(sour);
			} else {
				if (visibleDataSources.contains(sour))
					visibleDataSources.remove(sour);
			}
		}

		dataDisplays.clear();
		// When zoomed, non-zoomable sources still deliver all their data, and scale limits are not
		// recomputed here.
		if (xscale.limitsSet() && isXZoom()) {
			// repackage data // only for xZoomable
			double xmin = xscale.min;
			double xmax = xscale.max;
			for (XYDataSource ds : visibleDataSources)
				dataDisplays.add(ds.isXZoomable() ? ds.getXRange(xmin, xmax, control) : ds.getAll(control));
		} else {
			// repackage data // for all visible
			for (XYDataSource ds : visibleDataSources)
				dataDisplays.add(ds.getAll(control));
			updateScaleLimits();
		}
		// plot
		repaint();
		processing = false;
	}

	/**
	 * Each axis takes the union of every display's limits, but only when that scale reports
	 * needLimit().
	 */
	void updateScaleLimits() {
		if (xscale.needLimit()) {
			Limits l = new Limits();
			for (XYDataDisplay dd : dataDisplays)
				l.add(dd.xLimits());
			xscale.setLimits(l);
		}
		if (yscale.needLimit()) {
			Limits l = new Limits();
			for (XYDataDisplay dd : dataDisplays)
				l.add(dd.yLimits());
			yscale.setLimits(l);
		}
	}

	/**
	 * Synchronized like run() and the mutators, so painting never sees the lists half rebuilt.
	 */
	@Override
	protected synchronized void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		paintchart(getSize(), g2, ModeGUI);
	}

	public JComponent getComponent() {
		return this;
	}

	/**
	 * Paints every data display inside the plot rectangle, passing each one its list index.
	 */
	public class MyChartArea extends ChartArea implements MouseWheelListener{
		@Override
		public void paint(ChartDisplayControl style, Dimension chartDimension, Graphics2D g2, int mode) {
			super.paint(style, chartDimension, g2, mode);
			// Clips curves at the plot edge; paintchart restores the clip after each object.
			g2.setClip(rect.x, rect.y, rect.width, rect.height);
			XYScaller scaller = style.getXYScaller();
			for (int i = 0; i < dataDisplays.size(); i++) {
				XYDataDisplay dd = dataDisplays.get(i);
				if (dd != null) {
					dd.paint(i, style, scaller, g2, mode);
				}
			}
		}
		
		/**
		 * The event is consumed whenever check passes, even without Ctrl. Ctrl+wheel zooms both
		 * axes around the cursor. For example, with x -5..5, rect.x 50, width 200 and the cursor
		 * at 150, mid is 0. A rotation of 1 gives a factor of 1.5 and a range of -7.5..7.5, while
		 * -1 shrinks it to about -3.33..3.33.
		 */
		public void mouseWheelMoved(MouseWheelEvent e) {
			if(check(e)){
				e.consume();
				int ammount = e.getWheelRotation();
				if(GuiTools.isCtrl(e)){
					int x=e.getX();
					int y=e.getY();
					double zoom=Math.pow(1.5, ammount);
					double mid=xscale.min+(xscale.max-xscale.min)*(x-rect.x)/rect.width;
					xscale.max=(xscale.max-mid)*zoom+mid;
					xscale.min=(xscale.min-mid)*zoom+mid;
					// Uses 1 minus the fraction because screen y grows downward while values grow
					// upward.
					mid=yscale.min+(yscale.max-yscale.min)*(1-(double)(y-rect.y)/rect.height);
					yscale.max=(yscale.max-mid)*zoom+mid;
					yscale.min=(yscale.min-mid)*zoom+mid;
					xScaleTracker.updated();
					updated();
				}
			}
		}
	}

	/**
	 * Each handler follows one pattern: the selected object first, then components from last to
	 * first, stopping once the event is consumed.
	 */
	class MyListener implements MouseListener, MouseWheelListener, MouseMotionListener {

		public void mouseWheelMoved(MouseWheelEvent e) {
			if (selectedObject != null)
				if (selectedObject instanceof MouseWheelListener) {
					((MouseWheelListener) selectedObject).mouseWheelMoved(e);
				}
			if (e.isConsumed())
				return;
			for (int i = components.size() - 1; i >= 0; i--) {
				ChartObject co = components.get(i);
				if (co instanceof MouseWheelListener) {
					((MouseWheelListener) co).mouseWheelMoved(e);
					if (e.isConsumed())
						return;
				}
			}
		}

		public void mouseClicked(MouseEvent e) {
			if (selectedObject != null)
				if (selectedObject instanceof MouseListener) {
					((MouseListener) selectedObject).mouseClicked(e);
				}
			if (e.isConsumed())
				return;
			for (int i = components.size() - 1; i >= 0; i--) {
				ChartObject co = components.get(i);
				if (co instanceof MouseListener) {
					((MouseListener) co).mouseClicked(e);
					if (e.isConsumed())
						return;
				}
			}
		}

		public void mouseEntered(MouseEvent e) {
			if (selectedObject != null)
				if (selectedObject instanceof MouseListener) {
					((MouseListener) selectedObject).mouseEntered(e);
				}
			if (e.isConsumed())
				return;
			for (int i = components.size() - 1; i >= 0; i--) {
				ChartObject co = components.get(i);
				if (co instanceof MouseListener) {
					((MouseListener) co).mouseEntered(e);
					if (e.isConsumed())
						return;
				}
			}
		}

		public void mouseExited(MouseEvent e) {
			if (selectedObject != null)
				if (selectedObject instanceof MouseListener) {
					((MouseListener) selectedObject).mouseExited(e);
				}
			if (e.isConsumed())
				return;
			for (int i = components.size() - 1; i >= 0; i--) {
				ChartObject co = components.get(i);
				if (co instanceof MouseListener) {
					((MouseListener) co).mouseExited(e);
					if (e.isConsumed())
						return;
				}
			}
		}

		public void mousePressed(MouseEvent e) {
			if (selectedObject != null)
				if (selectedObject instanceof MouseListener) {
					((MouseListener) selectedObject).mousePressed(e);
				}
			if (e.isConsumed())
				return;
			for (int i = components.size() - 1; i >= 0; i--) {
				ChartObject co = components.get(i);
				if (co instanceof MouseListener) {
					((MouseListener) co).mousePressed(e);
					if (e.isConsumed())
						return;
				}
			}
		}

		public void mouseReleased(MouseEvent e) {
			if (selectedObject != null)
				if (selectedObject instanceof MouseListener) {
					((MouseListener) selectedObject).mouseReleased(e);
				}
			if (e.isConsumed())
				return;
			for (int i = components.size() - 1; i >= 0; i--) {
				ChartObject co = components.get(i);
				if (co instanceof MouseListener) {
					((MouseListener) co).mouseReleased(e);
					if (e.isConsumed())
						return;
				}
			}
		}

		public void mouseDragged(MouseEvent e) {
			if (selectedObject != null)
				if (selectedObject instanceof MouseMotionListener) {
					((MouseMotionListener) selectedObject).mouseDragged(e);
				}
			if (e.isConsumed())
				return;
			for (int i = components.size() - 1; i >= 0; i--) {
				ChartObject co = components.get(i);
				if (co instanceof MouseMotionListener) {
					((MouseMotionListener) co).mouseDragged(e);
					if (e.isConsumed())
						return;
				}
			}
		}

		public void mouseMoved(MouseEvent e) {
			if (selectedObject != null)
				if (selectedObject instanceof MouseMotionListener) {
					((MouseMotionListener) selectedObject).mouseMoved(e);
				}
			if (e.isConsumed())
				return;
			for (int i = components.size() - 1; i >= 0; i--) {
				ChartObject co = components.get(i);
				if (co instanceof MouseMotionListener) {
					((MouseMotionListener) co).mouseMoved(e);
					if (e.isConsumed())
						return;
				}
			}
		}
	}

	/**
	 * Główna metoda rysowania. Moze być wywołana recznie ale należy zadbać o singnalizcjac busy dla mouselistenera.
	 */
	synchronized void paintchart(Dimension chartDimension, Graphics2D g2, int mode) {

		// Saved so each object's clipping can be undone before the next object paints.
		Shape clip = g2.getClip();
		// set default params in newstyle
		ChartDisplayControl actualDisplayControl = control.prepare(chartDimension, g2, mode);
		// cut non visible components
		List<ChartObject> actualList = new ArrayList<ChartObject>();
		for (ChartObject co : components) {
			// prepare may return null to leave an object out of this paint.
			co = co.prepare(actualDisplayControl, chartDimension, g2, mode);
			if (co != null)
				actualList.add(co);
		}
		// get scalers
		MyChartArea ca = (MyChartArea) getChartObject(actualList, ChartArea.ChartAreaID);
		ChartScale sx = (ChartScale) getChartObject(actualList, ChartScale.ChartScaleX);
		ChartScale sy = (ChartScale) getChartObject(actualList, ChartScale.ChartScaleY);

		sx.scale(actualDisplayControl);
		sy.scale(actualDisplayControl);

		// calculate ChartArena
		int margin = actualDisplayControl.getInt(ChartDisplayControl.ChartMargin);
		int width = chartDimension.width;
		int height = chartDimension.height;

		// The left margin is the larger of the y-axis width and the x-axis left overhang. For
		// example, with margin 5, requiredSize 40 and overhang 12, the left margin is 45.
		int leftMargin = margin + sy.requiredSize();
		int altLeftMargin = margin + sx.overhang(true);
		if (altLeftMargin > leftMargin)
			leftMargin = altLeftMargin;
		int rightMargin = margin + sx.overhang(false);
		int topMargin = margin + sy.overhang(false);
		int bottomMargin = margin + sx.requiredSize();
		int altBottomMargin = margin + sy.overhang(true);
		if (altBottomMargin > bottomMargin)
			bottomMargin = altBottomMargin;

		// Whatever remains after the four margins is the plot area, and it is shared with both
		// scales and the scaler.
		Rectangle chartArea = new Rectangle(leftMargin, topMargin, width - rightMargin - leftMargin, height
				- bottomMargin - topMargin);
		ca.rect = chartArea;
		actualDisplayControl.setChartArea(chartArea);
		sx.chartRectangle(ca.rect);
		sy.chartRectangle(ca.rect);

		XYScaller scaller = new XYScaller(ca.rect, sx.getLimits(), sy.getLimits());
		actualDisplayControl.setXYScaller(scaller);

		g2.setColor(control.getColor(ChartDisplayControl.BackgroundColor));
		g2.fillRoundRect(0, 0, width, height, 10, 10);
		// The background is filled even when the area is under 10 pixels either way; the early
		// return then leaves busy unchanged.
		if (width - rightMargin - leftMargin < 10 || height - bottomMargin - topMargin < 10) // not enough to draw
			return;
		// rysowanie kazdej komponetu
		for (ChartObject co : actualList) {
			co.paintBackground(actualDisplayControl, chartDimension, g2, mode);
			g2.setClip(clip);
		}

		for (ChartObject co : actualList) {
			co.paint(actualDisplayControl, chartDimension, g2, mode);
			g2.setClip(clip);
		}
		if (!processing)
			busy = false;
	}

	/**
	 * Returns the first object with a matching ID, or null when none matches.
	 */
	ChartObject getChartObject(List<ChartObject> list, String id) {
		for (ChartObject co : list)
			if (co.getID().equals(id))
				return co;
		return null;
	}

	public ChartScale getXscale() {
		return xscale;
	}

	public ChartScale getYscale() {
		return yscale;
	}


	/**
	 * Returns this for chaining. An existing legend is removed when b is false and left alone when
	 * b is true, and a new one is added only when none exists.
	 */
	public ChartXY setLegend(boolean b) {
		for(ChartObject chartObject : components){
			if(chartObject instanceof ChartLegend){
				if(!b)
					removeComponent(chartObject);
				return this;
			}
		}
		if(b)
			addComponent(new ChartLegend(this));
		return this;	
	}
	
	/**
	 * True when any ChartLegend is among the components.
	 */
	public boolean isLegen() {
		for(ChartObject chartObject : components){
			if(chartObject instanceof ChartLegend){
				return true;
			}
		}
		return false;	
	}	
}

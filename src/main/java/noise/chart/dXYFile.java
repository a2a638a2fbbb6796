/*
 * Serves chart views of a file of equally spaced samples read through FileArrayReader. On the
 * first qualifying request, cachecheck picks a strategy. A file of at most arrayCacheLimit samples
 * is read whole into a dXYArray. A larger file gets a min-max XYPolygon of polyCacheSize points
 * over all its data, built by poly or loaded from a cache file. Wide views are answered from that
 * polygon; narrow views read only the needed samples, which poly reduces again when they exceed
 * control.maxPoints.
 */
package noise.chart;

import noise.app.App;
import noise.math.Limits;
import noise.tools.io.FileArrayReader;
import noise.tools.io.IOUtil;

/**
 * XY data with equally spaced x values whose y values are read from a file.
 * Small files are kept whole in an array cache. For large files a reduced
 * polygon cache of all data is used for wide views; it can be loaded from
 * and saved to a cache file.
 */
public class dXYFile extends AbstractXYDataSource {
	
	int arrayCacheLimit = 100000;
	
	/**
	 * zoomScale sets the line between wide and narrow views: a view wider than the total span
	 * divided by zoomScale uses the whole-file polygon.
	 */
	int polyCacheSize = 10000;
	
	double zoomScale = 10;
		
	String cacheExtension = "polycache";
		
	boolean enableFileCache = false;
	
	boolean enableSavingFileCache = false;
	
	double x0;
	
	double xmax;
	
	double dx;
	
	FileArrayReader bar;
	
	XYPolygon polyCache;
	
	XYPolygon allCache;
	
	dXYArray arrayCache;
	
	boolean allInArray;
	
	boolean allInPollygon;
	
	boolean cachingChecked;
	
	double cmin;
	
	double cmax;

	public dXYFile(FileArrayReader bar, double x0, double dx) {
		this.bar = bar;
		this.x0 = x0;
		this.dx = dx;
		this.xmax = x0 + bar.size() * dx;
		// Example: 10,000,000 samples give polyCacheSize 20,000 and, by integer division,
		// zoomScale 20.
		if (bar.size() > 5000000) {
			polyCacheSize = bar.size() / 500;
			zoomScale = polyCacheSize / 1000;
		}
	}
	
	synchronized public XYDataDisplay getAll(ChartDisplayControl control){
		XYDataDisplay c = cachecheck(true, 0, 0, control);
		if (c != null) return c;
		
		// Both arguments are int, so the index overload below is called, reading bar.size()
		// samples from sample 0.
		return getXRange(0, bar.size(), control);
	}
	
	@Override
	public synchronized XYDataDisplay getXRange(double xmin, double xmax ,ChartDisplayControl control ){
		XYDataDisplay c = cachecheck(false, xmin, xmax, control);
		if (c != null) return c;
		
		// Uses the same two-sample margin as dXYArray; the clamping keeps 0 <= chStart <= chEnd <=
		// size.
		int chStart = (int)Math.floor((xmin - x0) / dx) - 2;
		
		if (chStart < 0) chStart = 0;
		if (chStart > bar.size()) chStart = bar.size();
		int chEnd = (int)Math.ceil((xmax - x0) / dx) + 2;
		
		if (chEnd > bar.size()) chEnd = bar.size();
		if (chEnd < chStart) chEnd = chStart;
		int chLength = chEnd - chStart;
		return getXRange(chStart, chLength, control);
	}
	
	XYDataDisplay cachecheck(boolean full, double xmin, double xmax, ChartDisplayControl control ){
		// The decision is made once. A narrow request on a large file leaves cachingChecked false,
		// so a later wide request can still build the polygon.
		if (!cachingChecked) {
			if (bar.size() <= arrayCacheLimit) {
				double[] data = new double[bar.size()];
				bar.setPosition(0);
				bar.read(data, 0, bar.size());
				bar.close();
				this.arrayCache = new dXYArray(data, x0, dx);
				allInArray = true;
				cachingChecked = true;
			} else if (xmax - xmin > (this.xmax - x0) / zoomScale || full){
				if (enableFileCache) setCache(XYPolygonCache.load(bar));
				if (allCache == null) {
					allCache = poly(0, bar.size(), polyCacheSize);
					if (enableSavingFileCache)	XYPolygonCache.save(IOUtil.changeExt(bar.getFile(), cacheExtension), allCache);
				}
				if (allCache != null) allInPollygon = true;
				cachingChecked = true;
			}
		}
		if (full){
			if (allInArray) return arrayCache;
			if (allInPollygon) return allCache;
		} else {
			if (allInArray) return arrayCache.getXRange(xmin, xmax, control);
			if (allInPollygon &&  xmax - xmin > (this.xmax - x0) / zoomScale) return allCache;
		}
		// null tells the caller to read the range from the file.
		return null;
	}
	
	
	
	XYPolygon poly(int start, int length,int points){
		double[] xdata = new double[points];
		double[] ymin = new double[points];
		double[] ymax = new double[points];
		bar.setPosition(start);
		// Output point i covers samples from start + floor(i*length/points) up to the next such
		// bound, read in sequence after one setPosition. Example: length 10 and points 4 give
		// bounds 0, 2, 5, 7 and 10, and the buffer of 3 fits the largest bucket.
		double[] buffer = new double[length / points + 1];
		for (int i = 0; i < points; i++){
			int startIndex = start + (int)((double)i*length/points);
			int endIndex = start + (int)((double)(i+1)*length/points);
			Limits limit = new Limits();
			bar.read(buffer, 0, endIndex - startIndex);
			limit.add(buffer, 0, endIndex - startIndex);
			// x is the midpoint between the bucket's first and last sample.
			double x = x0 + (startIndex * dx + (endIndex -1)*dx)/2;
			xdata[i] = x;
			ymin[i] = limit.getMin();
			ymax[i] = limit.getMax();
		};
		bar.close();
		return new XYPolygon(xdata, ymin, ymax);
	}
	
	XYDataDisplay getXRange(int start, int length, ChartDisplayControl control){
		if (length > control.maxPoints)
			return poly(start, length, control.polySize);
		double[] data = new double[length];
		bar.setPosition(start);
		bar.read(data, 0, length);
		bar.close();
		return new dXYArray(data, x0 + start*dx, dx);
	}
	
	@Override
	public boolean isXZoomable() {
		return true;
	}

	@Override
	public boolean isXMonotonous() {
		return true;
	}
	
	public XYPolygonCache getCache(){
		if (allCache != null) return new XYPolygonCache(allCache, bar.size(), x0, dx);
		else if (bar.size() <= arrayCacheLimit) return null;
		else {
			// Forces the whole-file polygon; the full path does not use control, so null is
			// passed.
			cachecheck(true, 0, 0, null);
			return new XYPolygonCache(allCache, bar.size(), x0, dx);
		}
	}
	
	public void setCache(XYPolygonCache cache){
		if (cache == null) return;
		// A cache is accepted only if its sample count, x0 and dx all match this file.
		if (bar.size() != cache.points || x0 != cache.x0 || dx != cache.dx) {
			App.debug(Chart.MThread, "Not valid cache", null);
			return;
		}
		allCache = cache.get();
		polyCacheSize = allCache.xdata.length;
		zoomScale = polyCacheSize / 1000;
		cachingChecked = true;
		allInPollygon = true;
	}
	
}

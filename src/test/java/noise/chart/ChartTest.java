/*
 * Tests the chart package: the demo form and its text fields, autoscaling, live language
 * switching, wheel zoom and dragging, the legend popup, tick rounding, file and zip data sources
 * with the polygon cache, band painting, the array, polygon and circular buffer types, and live
 * data. Data files are written by i16File as big-endian 16-bit samples whose values come from
 * sample(i), so every read can be checked by index. Interactive steps run on the event thread
 * through GuiTestSupport, and values that change on later repaints are polled with waitFor.
 */
package noise.chart;

import static noise.app.GuiTestSupport.button;
import static noise.app.GuiTestSupport.edt;
import static noise.app.GuiTestSupport.find;
import static noise.app.GuiTestSupport.get;
import static noise.app.GuiTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.function.Supplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import noise.app.Loc;
import noise.math.Limits;
import noise.tools.io.I16ScaledFileArrayReader;
import noise.tools.io.IOUtil;

public class ChartTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Fills in the points field and the lines field, then presses Demo, all in one event-thread
	 * step.
	 */
	static DemoChartForm demo(String points, String lines) throws Exception {
		DemoChartForm form = get(DemoChartForm::new);
		List<JTextField> fields = new java.util.ArrayList<JTextField>();
		// add always returns true, so the negated predicate never matches. find therefore visits
		// every text field and collects them in tree order; index 0 is the point count and index 3
		// is the line count.
		find(form.getContentPane(), JTextField.class, f -> !fields.add(f));
		edt(() -> {
			fields.get(0).setText(points);
			fields.get(3).setText(lines);
			button(form.getContentPane(), "Demo").doClick();
		});
		return form;
	}

	static ChartXY chart(JFrame form) {
		return find(form.getContentPane(), ChartXY.class, c -> true);
	}

	@Test
	public void demoPlotsAutoscaledSinesWithLegendAndClears() throws Exception {
		DemoChartForm form = demo("500", "3");
		ChartXY chart = chart(form);
		List<XYDataSource> lines = chart.getAvaibleDataSources();
		assertEquals(3, lines.size());
		// Line names are localization keys, here the third line's key.
		assertEquals("!Sinus-3", lines.get(2).getName());
		assertEquals(500, ((dXYArray) lines.get(0)).length);
		assertTrue(chart.isLegen());
		// The expected y range is the union of the limits of all lines. It is polled because
		// autoscaling happens on a later update.
		Limits y = new Limits();
		for (XYDataSource line : lines)
			y.add(((dXYArray) line).yLimits());
		waitFor("the autoscale", () -> chart.yscale.max == y.getMax() && chart.yscale.min == y.getMin());
		assertEquals(-5, chart.xscale.min, 1e-9);
		assertEquals(5, chart.xscale.max, 1e-9);

		// The Clear item sits in the menu bar, not the content pane.
		edt(() -> button(form.getJMenuBar(), "Clear").doClick());
		assertTrue(chart.getAvaibleDataSources().isEmpty());
		edt(form::dispose);
	}

	@Test
	public void badNumbersFallBackToTheDefaults() throws Exception {
		// Values that are not numbers fall back to 10 points and 1 line.
		DemoChartForm form = demo("many", "x");
		List<XYDataSource> lines = chart(form).getAvaibleDataSources();
		assertEquals(1, lines.size());
		assertEquals(10, ((dXYArray) lines.get(0)).length);
		edt(form::dispose);
		// Asking for 40 lines yields 12.
		form = demo("20", "40");
		assertEquals(12, chart(form).getAvaibleDataSources().size());
		edt(form::dispose);
	}

	@Test
	public void languageMenuRelabelsAtOnce() throws Exception {
		DemoChartForm form = demo("100", "1");
		// Found as an AbstractButton by its text, since a JMenu is one.
		JMenu language = (JMenu) button(form.getJMenuBar(), "Language");
		assertEquals(Arrays.asList("English (United States)", "Hungarian"), get(() -> itemTexts(language)));
		AbstractButton demo = button(form.getContentPane(), "Demo");
		JLabel points = find(form.getContentPane(), JLabel.class, l -> "Points:".equals(l.getText()));
		XYDataSource line = chart(form).getVisibleDataSources().get(0);
		assertEquals("First Sinus", Loc.cs(line.getName()));
		assertEquals("Chart demo frame", form.getTitle());

		// Picking the second item switches to Hungarian, and every label, the title and the line
		// names change at once.
		edt(() -> language.getItem(1).doClick());
		assertEquals("Demó", demo.getText());
		assertEquals("Pontok:", points.getText());
		assertEquals("Nyelv", language.getText());
		assertEquals("Grafikon demó ablak", form.getTitle());
		assertEquals("Első szinusz", Loc.cs(line.getName()));
		Locale hu = new Locale("hu");
		// The item labels now show each locale's name as rendered in Hungarian.
		assertEquals(Arrays.asList(Locale.US.getDisplayName(hu), hu.getDisplayName(hu)), get(() -> itemTexts(language)));

		edt(() -> language.getItem(0).doClick());
		assertEquals("Demo", demo.getText());
		edt(form::dispose);
	}

	/**
	 * Called inside get, so the menu is read on the event thread.
	 */
	static List<String> itemTexts(JMenu menu) {
		String[] texts = new String[menu.getItemCount()];
		for (int i = 0; i < texts.length; i++)
			texts[i] = menu.getItem(i).getText();
		return Arrays.asList(texts);
	}

	/**
	 * Paints the chart first, so the rectangle read is the one that the chart's handlers use next.
	 */
	static Rectangle painted(ChartXY chart, Supplier<Rectangle> rect) {
		// paintImmediately paints synchronously, so the scale rectangles are up to date when rect
		// is read.
		chart.paintImmediately(chart.getVisibleRect());
		return rect.get();
	}

	/**
	 * Wheels in the rectangle as painted, in one step on the event thread, and returns that rectangle.
	 */
	static Rectangle wheel(ChartXY chart, Supplier<Rectangle> at, boolean ctrl, int rotation) throws Exception {
		// Reading the rectangle and dispatching the event happen in the same event-thread step, so
		// no repaint can move the rectangle between them.
		return get(() -> {
			Rectangle r = painted(chart, at);
			// Wheels at a quarter of the width and a third of the height of the rectangle. The
			// sign of rotation picks the direction.
			chart.dispatchEvent(new MouseWheelEvent(chart, MouseEvent.MOUSE_WHEEL, 0,
					ctrl ? InputEvent.CTRL_DOWN_MASK : 0, r.x + r.width / 4, r.y + r.height / 3, 0, false,
					MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, rotation));
			return r;
		});
	}

	static void mouse(ChartXY chart, int id, int x, int y, int modifiers, int button) throws Exception {
		edt(() -> chart.dispatchEvent(new MouseEvent(chart, id, 0, modifiers, x, y, 1, false, button)));
	}

	@Test
	public void wheelClicksAndDragsInTheChart() throws Exception {
		DemoChartForm form = demo("400", "2");
		ChartXY chart = chart(form);
		ChartLegend legend = (ChartLegend) chart.components.get(chart.components.size() - 1);
		// Rectangles exist only after a paint. Waiting for autoscale to settle stops it from
		// overwriting the ranges set below.
		waitFor("a painted, autoscaled chart", () -> chart.xscale.rect != null && !legend.firstDisplay
				&& !chart.xscale.needLimit() && !chart.yscale.needLimit());

		// A plain wheel step on the x scale shifts the range by one unit, from -5..5 to -6..4,
		// with the width still 10.
		wheel(chart, () -> chart.xscale.rect, false, 1);
		assertEquals(-6, chart.xscale.min, 1e-9);
		assertEquals(4, chart.xscale.max, 1e-9);
		// A ctrl wheel step of -1 halves the width around the same centre: -6..4 becomes -1 ± 2.5,
		// that is -3.5..1.5.
		wheel(chart, () -> chart.xscale.rect, true, -1);
		assertEquals(-3.5, chart.xscale.min, 1e-9);
		assertEquals(1.5, chart.xscale.max, 1e-9);
		double ymin = chart.yscale.min, ymax = chart.yscale.max;
		// A ctrl wheel step of +1 on the y scale doubles its range.
		wheel(chart, () -> chart.yscale.rect, true, 1);
		assertEquals(2 * (ymax - ymin), chart.yscale.max - chart.yscale.min, 1e-9);
		Rectangle ys = get(() -> painted(chart, () -> chart.yscale.rect));
		// A ctrl click at the left edge of the y scale turns autoscale back on, so the range
		// shrinks back below the doubled width.
		mouse(chart, MouseEvent.MOUSE_CLICKED, ys.x + 1, ys.y + ys.height / 2, InputEvent.CTRL_DOWN_MASK, MouseEvent.BUTTON1);
		waitFor("the y autoscale", () -> chart.yscale.max - chart.yscale.min < 2 * (ymax - ymin) - 1e-9);

		double xmin = chart.xscale.min, xmax = chart.xscale.max;
		// In the chart area a ctrl step widens x by 1.5 times while keeping the value under the
		// cursor fixed. For example, -3.5..1.5 with the cursor at a quarter has -2.25 under it,
		// and the range becomes -4.125..3.375.
		Rectangle area = wheel(chart, () -> chart.chartArea.rect, true, 1);
		int cx = area.x + area.width / 4;
		double under = xmin + (xmax - xmin) * (cx - area.x) / area.width;
		assertEquals(5 * 1.5, chart.xscale.max - chart.xscale.min, 1e-9);
		assertEquals(under, chart.xscale.min + (chart.xscale.max - chart.xscale.min) * (cx - area.x) / area.width, 1e-9);

		Rectangle before = new Rectangle(legend.rect);
		int px = before.x + 3, py = before.y + 3;
		// Pressing, dragging by (30, 20) and releasing inside the legend moves it by exactly that
		// amount.
		mouse(chart, MouseEvent.MOUSE_PRESSED, px, py, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
		mouse(chart, MouseEvent.MOUSE_DRAGGED, px + 30, py + 20, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
		mouse(chart, MouseEvent.MOUSE_RELEASED, px + 30, py + 20, 0, MouseEvent.BUTTON1);
		assertEquals(before.x + 30, legend.rect.x);
		assertEquals(before.y + 20, legend.rect.y);

		// A right click on the legend adds a PopupMenu to the chart. It is read back through the
		// private Component.popups field, taking the last one added.
		mouse(chart, MouseEvent.MOUSE_CLICKED, legend.rect.x + 3, legend.rect.y + 3, 0, MouseEvent.BUTTON3);
		Field popups = Component.class.getDeclaredField("popups");
		popups.setAccessible(true);
		PopupMenu menu = ((Vector<PopupMenu>) popups.get(chart)).lastElement();
		// The menu has one checkbox for each line.
		assertEquals(2, menu.getItemCount());
		CheckboxMenuItem second = (CheckboxMenuItem) menu.getItem(1);
		assertEquals("!Sinus-2", second.getLabel());
		assertTrue(second.getState());
		// setState does not fire item listeners, so the listener is called directly with a
		// DESELECTED event.
		edt(() -> {
			second.setState(false);
			second.getItemListeners()[0].itemStateChanged(new ItemEvent(second, ItemEvent.ITEM_STATE_CHANGED, second,
					ItemEvent.DESELECTED));
		});
		// The hidden line stays in the available list but is no longer visible.
		waitFor("the hidden line", () -> chart.getVisibleDataSources().size() == 1);
		assertFalse(chart.getAvaibleDataSources().get(1).isVisible());
		edt(form::dispose);
	}

	@Test
	public void scaleTicksAreRoundedInsideTheRange() {
		ChartScale scale = new ChartScale(true);
		// With 0..97 and 5 ticks, the ticks are multiples of 20, and 100 is left out because it
		// falls past the range end.
		scale.set(0, 97, 5);
		scale.scale(null);
		assertArrayEquals(new double[] { 0, 20, 40, 60, 80 }, scale.tickValues, 0);
		assertArrayEquals(new String[] { "0", "20", "40", "60", "80" }, scale.tickLabels);
		// With -0.33..0.33 and 3 ticks, the ticks fall at steps of 0.2, each labelled with one
		// decimal.
		scale.set(-0.33, 0.33, 3);
		scale.scale(null);
		assertArrayEquals(new String[] { "-0.2", "0.0", "0.2" }, scale.tickLabels);
	}

	/**
	 * DataOutputStream writes each short big-endian, two bytes per sample.
	 */
	static File i16File(File f, int n) throws Exception {
		try (DataOutputStream out = new DataOutputStream(new java.io.BufferedOutputStream(new FileOutputStream(f)))) {
			for (int i = 0; i < n; i++)
				out.writeShort(sample(i));
		}
		return f;
	}

	static int sample(int i) {
		// Values vary from sample to sample, so reading from a wrong position shows up. writeShort
		// stores the low 16 bits.
		return (i * 7919) % 65536;
	}

	@Test
	public void smallFilesAreReadWholeLargeOnesAsPolygonAndZoomedSlices() throws Exception {
		ChartDisplayControl control = ChartDisplayControl.generateBasicStyle();
		// The last argument works as samples per x unit: 1000 samples span x up to 10, and 0.01 is
		// the x step used below.
		XYDataSource small = DataSourceFactory.dXYArrayFromFile(i16File(tmp.newFile("small.dat"), 1000), 100);
		assertEquals("small.dat", small.getName());
		dXYArray all = (dXYArray) small.getAll(control);
		assertEquals(1000, all.length);
		assertEquals(sample(999), all.ydata[999], 0);
		assertEquals(10, all.xLimits().getMax(), 1e-9);

		File bigFile = i16File(tmp.newFile("big.dat"), 150000);
		dXYFile big = (dXYFile) DataSourceFactory.dXYArrayFromFile(bigFile, 100);
		// The slice covers at least samples 1000 to 1050, and each value matches sample(first + i)
		// by index.
		dXYArray slice = (dXYArray) big.getXRange(10.0, 10.5, control);
		int first = (int) Math.round(slice.x0 / 0.01);
		assertTrue(first <= 1000 && first + slice.ydata.length >= 1050);
		for (int i = 0; i < slice.ydata.length; i++)
			assertEquals(sample(first + i), slice.ydata[i], 0);
		// The whole big file comes back as a 10000-point polygon. With 150000 / 10000 = 15 samples
		// per bucket, the first bucket holds the min and max of samples 0 to 14.
		XYPolygon polygon = (XYPolygon) big.getAll(control);
		assertEquals(10000, polygon.xdata.length);
		Limits firstBucket = new Limits();
		for (int i = 0; i < 15; i++)
			firstBucket.add(sample(i));
		assertEquals(firstBucket.getMin(), polygon.ymin[0], 0);
		assertEquals(firstBucket.getMax(), polygon.ymax[0], 0);
		assertTrue(big.getXRange(0.0, 1000.0, control) instanceof XYPolygon);
		// Ranges past the end (x 1500) or before the start give empty arrays.
		assertEquals(0, ((dXYArray) big.getXRange(1600.0, 1600.5, control)).ydata.length);
		assertEquals(0, ((dXYArray) big.getXRange(-9.0, -8.5, control)).ydata.length);

		// The cache is saved next to the data file with the cache extension, which is where load
		// finds it through the reader.
		File cacheFile = IOUtil.changeExt(bigFile, XYPolygonCache.cacheExtension);
		assertTrue(big.getCache().save(new FileOutputStream(cacheFile)));
		XYPolygonCache loaded = XYPolygonCache.load(new I16ScaledFileArrayReader(bigFile));
		assertArrayEquals(polygon.ymax, loaded.get().ymax, 0);
		dXYFile cached = (dXYFile) DataSourceFactory.dXYArrayFromFile(bigFile, 100);
		cached.setCache(loaded);
		// The very same xdata array shows that the loaded cache is used instead of a new
		// computation.
		assertSame(loaded.xdata, ((XYPolygon) cached.getAll(control)).xdata);
		dXYFile stale = (dXYFile) DataSourceFactory.dXYArrayFromFile(bigFile, 100);
		// A cache recorded for 150001 samples does not fit the 150000-sample file. getAll still
		// returns the polygon computed from the file.
		stale.setCache(new XYPolygonCache(new XYPolygon(new double[1], new double[1], new double[1]), 150001, 0, 0.01));
		assertArrayEquals(polygon.ymin, ((XYPolygon) stale.getAll(control)).ymin, 0);
	}

	@Test
	public void bandColumnKeepsTheWidestExtentOfItsSamples() {
		// A 100 by 100 pixel area maps 0..100 on both axes, one unit per pixel.
		XYScaller scaller = new XYScaller(new Rectangle(0, 0, 100, 100), new Limits(0, 100), new Limits(0, 100));
		BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		// x values 10, 10.2 and 10.4 share pixel column 10, so that column spans the widest band
		// among them, y 20 to 80 (the lowest min and the highest max). x 11 lands in column 11.
		scaller.paint(new double[] { 10, 10.2, 10.4, 11 }, new double[] { 40, 20, 50, 40 }, new double[] { 60, 50, 80, 60 },
				0, 4, java.awt.Color.WHITE, null, 0, null, image.createGraphics(), 0);
		assertArrayEquals(new int[] { 10, 11 }, Arrays.copyOf(scaller.xdat, 2));
		// Rows 78 and 22 in the image are y values 22 and 78, which lie inside the band. Row 18 (y
		// 82) lies outside it and stays black.
		assertEquals(0xFFFFFF, image.getRGB(10, 100 - 22) & 0xFFFFFF);
		assertEquals(0xFFFFFF, image.getRGB(10, 100 - 78) & 0xFFFFFF);
		assertEquals(0, image.getRGB(10, 100 - 82) & 0xFFFFFF);
	}

	@Test
	public void zipEntriesAreReadLikeFiles() throws Exception {
		File zip = tmp.newFile("data.zip");
		File raw = i16File(tmp.newFile("raw"), 300);
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("channel_a"));
			out.write(java.nio.file.Files.readAllBytes(raw.toPath()));
			out.closeEntry();
		}
		ZipFile zf = new ZipFile(zip);
		// A zip entry reads the same way as a file and takes the entry name as its name.
		XYDataSource ds = DataSourceFactory.dXYArrayFromZip(zf, zf.getEntry("channel_a"), 1000);
		assertEquals("channel_a", ds.getName());
		dXYArray all = (dXYArray) ds.getAll(ChartDisplayControl.generateBasicStyle());
		assertEquals(300, all.length);
		assertEquals(sample(299), all.ydata[299], 0);
		zf.close();
	}

	@Test
	public void arraysPolygonsAndCircularBuffers() {
		XYArray array = new XYArray(new double[] { 1, 2, 3 }, new double[] { 5, -1, 4 });
		// getAll(null) returns a copy of the array whose limits are still computed from the data.
		XYArray copy = (XYArray) array.getAll(null);
		assertEquals(-1, copy.yLimits().getMin(), 0);
		assertEquals(3, copy.xLimits().getMax(), 0);

		// Six samples at x0 0 and step 1 fall into 3 buckets of 2. Their centres are 0.5, 2.5 and
		// 4.5, and each pair gives one min and one max.
		XYPolygon reduced = new XYPolygon(new double[] { 1, 9, 2, 8, 3, 7 }, 0, 1, 0, 6, 3);
		assertArrayEquals(new double[] { 0.5, 2.5, 4.5 }, reduced.xdata, 0);
		assertArrayEquals(new double[] { 1, 2, 3 }, reduced.ymin, 0);
		assertArrayEquals(new double[] { 9, 8, 7 }, reduced.ymax, 0);
		assertEquals(9, reduced.yLimits().getMax(), 0);
		try {
			// Five samples are too few for 3 buckets of 2, so the constructor throws.
			new XYPolygon(new double[5], 0, 1, 0, 5, 3);
			throw new AssertionError("too few samples accepted");
		} catch (IllegalArgumentException expected) {
		}

		// The capacity is 3, so the fourth point pushes out (1, 10).
		XYCircularBuffer buffer = new XYCircularBuffer(3);
		buffer.addData(1, 10);
		buffer.addData(new double[] { 2, 3, 4 }, new double[] { 20, 30, 40 }, 0, 3);
		XYArray live = buffer.getAsXYArray();
		assertArrayEquals(new double[] { 2, 3, 4 }, live.getXdata(), 0);
		assertArrayEquals(new double[] { 20, 30, 40 }, live.getYdata(), 0);

		// x advances by 0.5 per sample, starting at 0.5. After five samples, four remain and the
		// first has been dropped.
		dXYCircularBuffer timed = new dXYCircularBuffer(2000, 2);
		timed.addData(1);
		timed.addData(2);
		timed.addData(3);
		assertArrayEquals(new double[] { 0.5, 1, 1.5 }, timed.getAsXYArray().getXdata(), 1e-12);
		timed.addData(4);
		timed.addData(5);
		assertArrayEquals(new double[] { 1, 1.5, 2, 2.5 }, timed.getAsXYArray().getXdata(), 1e-12);
		assertArrayEquals(new double[] { 2, 3, 4, 5 }, timed.getAsXYArray().getYdata(), 0);
	}

	@Test
	public void chartShowsLiveDataAndTogglesItsLegend() throws Exception {
		ChartXY chart = new ChartXY();
		chart.getYscale().autoscale(true);
		XYCircularBuffer live = new XYCircularBuffer(10);
		chart.setDataSource(live);
		// The return value is the new source's index, 1 after the live buffer.
		assertEquals(1, chart.addDataSource(new XYArray(new double[] { 0, 1 }, new double[] { 1, 2 })));
		live.addData(0, 1);
		live.addData(1, 3);
		// Polled because the displays and the y autoscale follow the buffer on a later update.
		waitFor("the data displays", () -> chart.dataDisplays.size() == 2
				&& ((XYArray) chart.dataDisplays.get(0)).xdata.length == 2 && chart.yscale.max == 3);
		live.addData(2, 5);
		waitFor("the scale to follow", () -> chart.yscale.max == 5);
		// setLegend returns the chart. Turning the legend on twice still leaves only one legend.
		chart.setLegend(true).setLegend(true);
		assertEquals(1, chart.components.stream().filter(c -> c instanceof ChartLegend).count());
		chart.setLegend(false);
		assertFalse(chart.isLegen());
		BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
		// Paints into an off-screen image in image mode; the centre pixel is checked to be
		// non-black.
		chart.paintchart(new Dimension(300, 200), image.createGraphics(), Chart.ModeImage);
		assertTrue(image.getRGB(150, 100) != 0);
	}
}

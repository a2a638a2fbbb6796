/*
 * Shared constants: a thread name and the two repaint modes.
 */
package noise.chart;

public interface Chart {
	public static final String MThread = "noise.chart";
	
	//Repainting mode
	public static final int ModeGUI = 0;
	public static final int ModeImage = 1;
	
}

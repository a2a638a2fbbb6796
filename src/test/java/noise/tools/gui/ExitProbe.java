package noise.tools.gui;

import java.awt.EventQueue;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

import noise.app.GuiTestSupport;
import noise.chart.DemoChartForm;

/**
 * Run in its own JVM by GuiTest: starts a demo and exits it one way; exit code 3 means it kept
 * running.
 */
public class ExitProbe {

	public static void main(String[] args) throws Exception {
		String mode = args[0];
		if (mode.startsWith("chart"))
			DemoChartForm.main(args);
		else
			DemoDesignerForm.main(args);
		Class<? extends JFrame> type = mode.startsWith("chart") ? DemoChartForm.class : DemoDesignerForm.class;
		JFrame frame = GuiTestSupport.showingFrame(type);
		EventQueue.invokeLater(() -> {
			if (mode.endsWith("button"))
				GuiTestSupport.button(frame.getContentPane(), "Exit").doClick();
			else if (mode.endsWith("menu"))
				GuiTestSupport.button(frame.getJMenuBar(), "Exit").doClick();
			else
				frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		});
		Thread.sleep(15000);
		System.exit(3);
	}
}

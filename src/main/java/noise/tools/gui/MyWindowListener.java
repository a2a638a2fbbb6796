/*
 * Runs the stored Runnable through Run.run with its RunMode when the user asks to close the
 * window; whether the window then closes depends on its own default close operation.
 */
package noise.tools.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import noise.tools.Run;
import noise.tools.RunMode;

public class MyWindowListener extends WindowAdapter {
    Runnable r;
    RunMode runmode;

    public MyWindowListener(Runnable r, RunMode runmode) {
        this.r = r;
        this.runmode = runmode;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        Run.run(r, runmode);
    }
}

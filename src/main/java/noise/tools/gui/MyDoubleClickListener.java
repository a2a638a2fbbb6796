/*
 * Runs the stored Runnable through Run.run with its RunMode on a double click only.
 */
package noise.tools.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import noise.tools.Run;
import noise.tools.RunMode;

public class MyDoubleClickListener extends MouseAdapter {
    Runnable r;
    RunMode runmode;

    public MyDoubleClickListener(Runnable r, RunMode runmode) {
        this.r = r;
        this.runmode = runmode;
    }

    public void mouseClicked(MouseEvent e) {
        // Only a count of exactly 2 matches, so a third rapid click (count 3) does not run again;
        // a matching event is consumed.
        if (e.getClickCount() == 2) {
            Run.run(r, runmode);
            e.consume();
        }
    }
}

/*
 * Runs the stored Runnable through Run.run with its RunMode whenever the listened document
 * changes, whether by attribute change, insertion or removal.
 */
package noise.tools.gui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import noise.tools.Run;
import noise.tools.RunMode;

public class MyDocumentListener implements DocumentListener {
    Runnable r;
    RunMode runmode;

    public MyDocumentListener(Runnable r, RunMode runmode) {
        this.r = r;
        this.runmode = runmode;
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        actionPerformed(e);

    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        actionPerformed(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        actionPerformed(e);
    }

    /**
     * The event is ignored, so a replace that removes and then inserts text fires twice and runs
     * the work twice.
     */
    public void actionPerformed(DocumentEvent e) {
        Run.run(r, runmode);
    }
}

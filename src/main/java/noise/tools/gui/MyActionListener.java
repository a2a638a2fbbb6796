/*
 * Bridges several Swing listener interfaces to one action: every button or menu action, document
 * edit, tree selection change and list selection change hands the stored Runnable and RunMode to
 * Run.run. The event objects are ignored, so the same work runs no matter which kind of event
 * fired it.
 */
package noise.tools.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import noise.tools.Run;
import noise.tools.RunMode;

public class MyActionListener implements ActionListener, DocumentListener, TreeSelectionListener, ListSelectionListener {
    Runnable r;
    RunMode runmode;

    public MyActionListener(Runnable r, RunMode runmode) {
        this.r = r;
        this.runmode = runmode;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        actionPerformed();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        actionPerformed();
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        actionPerformed();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        actionPerformed();
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        actionPerformed();
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Every list selection event triggers a run, including the ones where getValueIsAdjusting
        // is true while a selection is still being dragged.
        Run.run(r, runmode);
    }

    public void actionPerformed() {
        Run.run(r, runmode);
    }
}

/*
 * Shows a modeless progress dialog over a JFrame with a message label, a progress bar and an
 * optional Cancel button. Worker code drives it through setProgress, setMessage and isCanceled.
 * setMessage only stores a volatile string, which a SimpleTimer scheduled with RunMode.EventQuene
 * copies into the label before repacking the dialog. Calls go in order: construct, then show,
 * which starts the timer and disables the parent frame, then close, which ends the timer,
 * re-enables the parent and disposes the dialog.
 */
package noise.tools.gui;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

import noise.tools.RunMode;
import noise.tools.SimpleTimer;

public class ProgressMonitor {
    private JPanel content;
    private JProgressBar jp;
    private JButton cancel;
    private JLabel message;
    /**
     * Latest text requested by setMessage; it is volatile so the timer task sees writes made on
     * other threads.
     */
    private volatile String messageString;
    private final SimpleTimer st;
    private JDialog dialog;
    /**
     * Set by the Cancel button and read by isCanceled; it is volatile for the same cross-thread
     * reason.
     */
    private volatile boolean isCancelled = false;

    public ProgressMonitor(JFrame parentComponent, String usermessage, String title, int min, int max, boolean isCancellable) {

        // create content
        content = new JPanel();

        jp = new JProgressBar();
        jp.setMaximum(max);
        jp.setMinimum(min);
        jp.setStringPainted(true);

        cancel = new JButton();
        cancel.setText("Cancel");

        message = new JLabel();
        message.setText(usermessage);

        messageString = usermessage;

        GroupLayout layout = new GroupLayout(content);
        content.setLayout(layout);
        // Message and bar stretch across the width while the button keeps its own size; vertically
        // the three are stacked as message, bar, button.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(cancel, GroupLayout.DEFAULT_SIZE, 73, Short.MAX_VALUE)
                                                .addGap(115, 115, 115))
                                        .addComponent(message, GroupLayout.DEFAULT_SIZE, 188, Short.MAX_VALUE)
                                        .addComponent(jp, GroupLayout.DEFAULT_SIZE, 188, Short.MAX_VALUE))
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(message)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jp, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(cancel)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // A non-cancellable monitor hides the button instead of removing it, so the layout stays
        // the same.
        if (!isCancellable) cancel.setVisible(false);
        else cancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Reads the dialog field at click time, so assigning that field only after this
                // listener is created is fine.
                isCancelled = true;
                dialog.dispose();
            }
        });

        // create frame
        dialog = new JDialog(parentComponent, title, Dialog.ModalityType.MODELESS);

        // create timer to update text and reshow dialog
        st = new SimpleTimer(new Runnable() {
            @Override
            public void run() {
                ProgressMonitor.this.message.setText(ProgressMonitor.this.messageString);
                ProgressMonitor.this.dialog.pack();
            }
        }, RunMode.EventQuene, 1000, true, "refresher");

    }

    public void close() {
        st.end();
        // Undoes the disabling done in show so the frame accepts input again.
        dialog.getParent().setEnabled(true);
        dialog.dispose();
    }

    public int getMaximum() {
        return jp.getMaximum();
    }

    public int getMinimum() {
        return jp.getMinimum();
    }

    public String getMessage() {
        return message.getText();
    }

    public boolean isCanceled() {
        return isCancelled;
    }

    public void setMaximum(int m) {
        jp.setMaximum(m);
    }

    public void setMinimum(int m) {
        jp.setMinimum(m);
    }

    public void setProgress(int nv) {
        jp.setValue(nv);
    }

    /**
     * The label is not touched here; the text appears at the next timer tick, and until then
     * getMessage returns the older label text.
     */
    public void setMessage(String message) {
        messageString = message;
    }

    public void removeActionListener(ActionListener l) {
        cancel.removeActionListener(l);
    }

    public void addActionListener(ActionListener l) {
        cancel.addActionListener(l);
    }

    public void show() {
        dialog.setContentPane(content);
        // The window's close button does nothing, so the dialog goes away only through Cancel or
        // close.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.pack();

        dialog.setVisible(true);
        dialog.setLocationRelativeTo(dialog.getParent());
        st.start();
        // Disabling the parent blocks input to it even though the dialog itself is modeless.
        dialog.getParent().setEnabled(false);
    }
}

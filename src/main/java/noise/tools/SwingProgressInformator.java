/*
 * Reports progress by firing named property changes through the worker's change support, using the
 * names that SwingProgressInformatorPropertyChangeListener dispatches on.
 */
package noise.tools;

import javax.swing.SwingWorker;

public class SwingProgressInformator implements ProgressInformatorInterface {

    private final SwingWorker<? extends Object, ? extends Object> sw;

    public SwingProgressInformator(
        SwingWorker<Object, Object> swm)
    {
        this.sw = swm;
    }

    public void setProgress(int i) {
        // The old value is always null, so each call fires even when the new value repeats the
        // last one.
        sw.getPropertyChangeSupport().firePropertyChange("progress", null, i);
    }

    public void setMessage(String s) {
        sw.getPropertyChangeSupport().firePropertyChange("message", null, s);
    }

    public void setIndeterminateProgress(boolean b) {
        sw.getPropertyChangeSupport().firePropertyChange("indeterminate", null, b);
    }

    public void progressFinished() {
        sw.getPropertyChangeSupport().firePropertyChange("finished", null, true);
    }
}

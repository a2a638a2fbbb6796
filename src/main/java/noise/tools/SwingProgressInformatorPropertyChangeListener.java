/*
 * Dispatches property changes by name to four abstract callbacks, matching the names
 * SwingProgressInformator fires. Other names, such as a SwingWorker's own state events, are
 * ignored.
 */
package noise.tools;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public abstract class SwingProgressInformatorPropertyChangeListener implements PropertyChangeListener {

    public void propertyChange(PropertyChangeEvent evt) {
        // A null new value for progress or indeterminate fails when it is unboxed into the int or
        // boolean parameter.
        if (evt.getPropertyName().equals("progress")) {
            progressChange((Integer) evt.getNewValue());
        } else if (evt.getPropertyName().equals("message")) {
            messageChange((String) evt.getNewValue());
        } else if (evt.getPropertyName().equals("indeterminate")) {
            indeterminateChange((Boolean) evt.getNewValue());
        } else if (evt.getPropertyName().equals("finished")) {
            finishedChange();
        }
    }

    public abstract void progressChange(int i);

    public abstract void messageChange(String s);

    public abstract void indeterminateChange(boolean b);

    public abstract void finishedChange();
}

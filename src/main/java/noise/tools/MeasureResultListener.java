package noise.tools;

import java.util.EventListener;

/**
 * Measure result can have multiple listeners.
 *
 */
public interface MeasureResultListener extends EventListener {

    /**
     * Called with each measure result event, once per registered listener.
     */
    public void measureResultOccured(MeasureResultEvent event);
}

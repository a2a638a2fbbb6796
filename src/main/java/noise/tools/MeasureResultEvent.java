/*
 * Carries a single measurement, a boxed Double that may be null, from its source to listeners as a
 * standard EventObject.
 */
package noise.tools;

import java.util.EventObject;

/**
 * One measure result delivered to a MeasureResultListener.
 */
public class MeasureResultEvent extends EventObject {

    private final Double result;

    public MeasureResultEvent(Object source, Double result) {
        super(source);
        this.result = result;
    }

    public Double getResult() {
        return result;
    }
}

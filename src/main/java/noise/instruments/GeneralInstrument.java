/*
 * Base for instruments; subclasses supply device data-flow synchronization.
 */
package noise.instruments;

public abstract class GeneralInstrument {
    public abstract void synchronizeDeviceDataFlow();
}

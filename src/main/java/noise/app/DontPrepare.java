package noise.app;

/**
 * Marker interface.
 */
public interface DontPrepare {

}

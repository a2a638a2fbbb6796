package noise.tools;

/**
 * For objects who expose their out of control flow.
 * (controler threads, gui listeners, etc.)
 *
 */
public interface Active {

    /**
     * A simple read-only property which returns true if
     * object can run normally, and false, means
     * asking for exit...
     * Useful for cycle running threads...
     */
    public boolean active();
}

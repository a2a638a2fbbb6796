/*
 * Single-method callback that Run.initialize schedules on the AWT event queue.
 */
package noise.tools;

public interface Initializable {

    public void initialize();
}

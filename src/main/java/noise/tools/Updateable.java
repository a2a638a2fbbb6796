/*
 * Callback interface: UpdateList calls update(); Tracker implements it.
 */
package noise.tools;

public interface Updateable
{
public void update();
}

package noise.tools;

/**
 *
 * Object which can generate a Tracker
 *
 */
public interface Tracked
{
/**
 * Attaches a tracker for this object to mark on change. removeTracker detaches it.
 */
public void addTracker(Tracker t);
public void removeTracker(Tracker t);
}

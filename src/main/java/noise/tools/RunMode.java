/*
 * Selects where Run executes a task: the caller's thread, a new thread, or the event queue.
 */
package noise.tools;

public enum RunMode {

    SameThread,
    NewThread,
    EventQuene,
}

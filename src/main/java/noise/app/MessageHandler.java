/*
 * Receiver for messages of the four severities, each with thread tag, text and attachment.
 */
package noise.app;

public interface MessageHandler {
    void error(String threadID, String message, Object attachment);
    void warning(String threadID, String message, Object attachment);
    void info(String threadID, String message, Object attachment);
    void debug(String threadID, String message, Object attachment);

}

/*
 * Records each message in an unbounded concurrent queue and, while console output is on and the
 * type reaches minConsoleLevel, prints it to standard output with its thread, prefix, text and
 * attachment. Messages whose type reaches minGUILevel become lastMessage and raise the updated
 * flag. The GUI thread later clears the flag in update() and copies that message into the status
 * label. The log window reads and clears the same queue.
 */
package noise.app;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class BasicMessageHandler implements MessageHandler {

	public volatile boolean enableConsoleOutput = true;
	/**
	 * Messages with a type below this never reach the status label.
	 */
	int minGUILevel=9;
	/**
	 * Console threshold; any type at or above -1 is printed while enableConsoleOutput is true.
	 */
	int minConsoleLevel=-1;

	ConcurrentLinkedQueue<Message> data;
	volatile Message lastMessage;

	AtomicBoolean updated;
	JComponent messageOutput;

	BasicMessageHandler me = this;

	public BasicMessageHandler(){
		data = new ConcurrentLinkedQueue<Message>();
		updated = new AtomicBoolean(false);
	}

	public void error(String threadID, String message, Object attachment) {
		message(Message.ERROR,threadID, message, attachment);
	}

	public void warning(String threadID, String message, Object attachment) {
		message(Message.WARNING,threadID, message, attachment);
	}

	public void info(String threadID, String message, Object attachment) {
		message(Message.INFO,threadID, message, attachment);
	}

	public void debug(String threadID, String message, Object attachment) {
		message(Message.DEBUG,threadID, message, attachment);
	}

	public void message(int type, String threadID, String message, Object attachment){
		Message m = new Message(type,threadID,message,attachment);
		if (type>=minGUILevel){
			// The message is stored before the flag is raised, so a reader that sees the flag also
			// sees this message.
			lastMessage = m;
			updated.set(true);
		}
		// The queue is never trimmed here; only the log window's Clear empties it.
		data.add(m);
		if (enableConsoleOutput && type>=minConsoleLevel){
			String thread = m.getThreadString();
			if (thread!=null)
				System.out.print(thread+" > ");
			System.out.print(m.getMessagePrefix());
			if (message!=null)
				System.out.print(m.getMessageString());
			if (attachment!=null){
				// A Throwable attachment is printed as its stack trace, any other attachment as
				// one line after " >> ".
				if (attachment instanceof Throwable){
					System.out.println();
					((Throwable)attachment).printStackTrace(System.out);
					System.out.println();
				} else {
					System.out.println();
					System.out.println(" >> "+attachment);
				}
			} else {
				System.out.println();
			}
		}
	}

	public void update(JLabel myLabel){
		// getAndSet clears the flag, so each new message rewrites the label once; while the
		// localiser is updating, the label is rewritten anyway so the prefix and text are
		// localized again.
		if (updated.getAndSet(false) || Loc.mainInstance.isUpdating()){
			if (lastMessage!=null){
				Message m = lastMessage;
				String text = " "+m.getMessagePrefix()+m.getMessageString();
				myLabel.setText(text);
			}
		}
	}


}

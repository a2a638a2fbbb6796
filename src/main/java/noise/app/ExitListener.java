package noise.app;

/**
 * Diese Klasse wird benachrichtigt, wenn das Programm geschlossen wird.
 */
public interface ExitListener {

	/**
	 * Called when the program is being closed.
	 */
	public void exit();
	
}

package noise.app;

/**
 * Diese Klasse wird benachrichtigt, wenn das Programm geschlossen werden soll.
 */

public interface ExitRequestListener extends ExitListener{

	/**
	 * Called when closing is requested, before the actual close reported by exit().
	 */
	public String exitRequest();
}

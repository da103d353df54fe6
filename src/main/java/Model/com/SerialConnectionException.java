package Model.com;

/**
 * The serial port could not be opened or used.
 */
public class SerialConnectionException extends Exception {
	
	/**
	 * Carries only a message; no cause is attached.
	 */
	public SerialConnectionException(String message) {
		super(message);
	}
}

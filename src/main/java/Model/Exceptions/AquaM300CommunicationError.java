/*
 * Checked exception thrown when the device sends no answer or an error text.
 */
package Model.Exceptions;

public class AquaM300CommunicationError extends Exception {
	
	public AquaM300CommunicationError(String message) {
		super(message);
	}
	
	public AquaM300CommunicationError(String message, Throwable cause) {
		super(message, cause);
	}
}

/*
 * Plain checked exception with a message and an optional underlying cause kept for diagnosis.
 */
package Model.Exceptions;

public class NotSupportedCodepageExceptions extends Exception {
	
	public NotSupportedCodepageExceptions(String message) {
		super(message);
	}
	
	public NotSupportedCodepageExceptions(String message, Throwable cause) {
		super(message, cause);
	}
}

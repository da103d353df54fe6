/*
 * Plain checked exception holding a message and, if given, the original error as its cause.
 */
package Model.Exceptions;

public class NotSupportedFileVersionException extends Exception {
	
	public NotSupportedFileVersionException(String message) {
		super(message);
	}
	
	public NotSupportedFileVersionException(String message, Throwable cause) {
		super(message, cause);
	}
}

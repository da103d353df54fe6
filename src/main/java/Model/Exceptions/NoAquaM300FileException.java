/*
 * Plain checked exception carrying a message and, optionally, the error that caused it.
 */
package Model.Exceptions;

public class NoAquaM300FileException extends Exception {
	
	public NoAquaM300FileException(String message) {
		super(message);
	}
	
	public NoAquaM300FileException(String message, Throwable cause) {
		super(message, cause);
	}
}

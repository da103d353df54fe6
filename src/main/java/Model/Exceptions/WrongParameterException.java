/*
 * Plain checked exception with a message and an optional chained cause for the trace.
 */
package Model.Exceptions;

public class WrongParameterException extends Exception {
	
	public WrongParameterException(String message) {
		super(message);
	}
	
	public WrongParameterException(String message, Throwable cause) {
		super(message, cause);
	}
}

/*
 * Plain checked exception with a message and an optional cause chained for the trace.
 */
package Model.Exceptions;

public class AquaM300XMLParseException extends Exception {
	
	public AquaM300XMLParseException(String message) {
		super(message);
	}
	
	public AquaM300XMLParseException(String message, Throwable cause) {
		super(message, cause);
	}
}

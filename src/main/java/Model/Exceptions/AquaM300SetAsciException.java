/*
 * Checked exception thrown when a measurement answer is not printable ASCII, incomplete or
 * malformed.
 */
package Model.Exceptions;

public class AquaM300SetAsciException extends Exception {
	
	public AquaM300SetAsciException(String message) {
		super(message);
	}
	
	public AquaM300SetAsciException(String message, Throwable cause) {
		super(message, cause);
	}
}

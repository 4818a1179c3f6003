/*
 * Checked exception with a no-argument constructor and one that carries a message.
 */
package ralleren.driver.creditcard.mjm;

public class InvalidResponse extends Exception {

	/**
	 * For serialization
	 */
	private static final long serialVersionUID = 1L;

	public InvalidResponse() {

	}

	public InvalidResponse(String message) {
		super(message);
	}
}

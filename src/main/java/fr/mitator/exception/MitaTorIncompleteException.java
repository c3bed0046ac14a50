package fr.mitator.exception;

/**
 * This is a checked exception, so every caller must catch it or declare it.
 */
public class MitaTorIncompleteException extends Exception {
	/**
	 * @param reason the cause of the error
	 */
	public MitaTorIncompleteException(String reason) {
		super(reason);
	}
}

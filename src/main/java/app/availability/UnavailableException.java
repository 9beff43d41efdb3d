package app.availability;

/**
 * Google Play services is not usable and the user cannot fix it.
 */
public class UnavailableException extends Exception {

	public final int errorCode;

	public UnavailableException(int errorCode) {
		super("Google Play services is not available: " + errorCode);
		this.errorCode = errorCode;
	}
}

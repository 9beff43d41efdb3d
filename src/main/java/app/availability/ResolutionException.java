package app.availability;

import android.content.Intent;

/**
 * Keeps the error code alongside the resolution intent so callers can tell which problem needs
 * resolving.
 */
public class ResolutionException extends RecoverableException {

	private final int errorCode;

	/**
	 * Creates a user recoverable exception with the given error code,
	 * message and intent to fix it.
	 * @param errorCode The error code for the problem needing resolution.
	 * @param message A message giving more detail on the issue.
	 * @param resolutionIntent An intent for fixing this problem.
	 */
	public ResolutionException(int errorCode, String message, Intent resolutionIntent) {
		super(message, resolutionIntent);
		this.errorCode = errorCode;
	}

	/**
	 * Returns the error code describing the user recoverable error.
	 */
	public int getErrorCode() {
		return errorCode;
	}
}

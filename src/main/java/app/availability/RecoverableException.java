package app.availability;

import android.content.Intent;

/**
 * A problem the user can fix by starting the resolution intent.
 */
public class RecoverableException extends Exception {

	private final Intent resolutionIntent;

	public RecoverableException(String message, Intent resolutionIntent) {
		super(message);
		this.resolutionIntent = resolutionIntent;
	}

	public Intent getResolutionIntent() {
		return resolutionIntent;
	}
}

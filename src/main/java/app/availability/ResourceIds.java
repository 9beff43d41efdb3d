/*
 * Holds one int resource identifier, assigned in a static initializer.
 */
package app.availability;

public final class ResourceIds {

	/**
	 * The resource ID for common_google_play_services_unknown_issue.
	 */
	public static final int common_google_play_services_unknown_issue;
	static {
		common_google_play_services_unknown_issue = 2131689562;
	}
}

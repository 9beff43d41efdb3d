/*
 * Turns the state of the installed Play services package into a ConnectionResult code and a
 * readable message. ensureAvailable gets its code from ApiAvailability, returns on success, and
 * otherwise throws one of two exceptions. A ResolutionException carries the resolution intent. An
 * UnavailableException carries only the code.
 */
package app.availability;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;

import app.availability.packages.PackageInfoSource;

import com.google.android.gms.common.ConnectionResult;

/**
 * Checks the installed Google Play services package. Error codes are ConnectionResult's: 0 usable,
 * 1 missing, 2 older than the minimum version, 3 disabled, 18 being installed or updated.
 */
final class PlayServicesUtil {

	static final int VERSION_CODE = 12451000;
	private static final String GMS_PACKAGE = "com.google.android.gms";

	private PlayServicesUtil() {}

	static int getErrorCode(Context context, int minVersion) {
		PackageInfo info;
		try {
			// Looks up the package with MATCH_DISABLED_COMPONENTS; a package that is not installed
			// at all ends in NameNotFoundException and code 1.
			info = PackageInfoSource.from(context).getPackageInfo(GMS_PACKAGE, PackageManager.MATCH_DISABLED_COMPONENTS);
		}
		catch (PackageManager.NameNotFoundException e) {
			return ConnectionResult.SERVICE_MISSING;
		}
		// The version is checked before the enabled flag, so an old package that is also disabled
		// reports 2, not 3.
		if (info.versionCode < minVersion) {
			return ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
		}
		if (!info.applicationInfo.enabled) {
			return ConnectionResult.SERVICE_DISABLED;
		}
		return ConnectionResult.SUCCESS;
	}

	/**
	 * A package that is not usable while the package installer has a session for it is being
	 * installed or updated.
	 */
	static boolean overridesErrorCode(Context context, int errorCode) {
		if (errorCode == ConnectionResult.SUCCESS) {
			return false;
		}
		// Any installer session naming the package counts, whatever its progress. A non-success
		// code such as 2 with a live session gives true.
		for (PackageInstaller.SessionInfo session : context.getPackageManager().getPackageInstaller().getAllSessions()) {
			if (GMS_PACKAGE.equals(session.getAppPackageName())) {
				return true;
			}
		}
		return false;
	}

	static boolean isUserResolvable(int errorCode) {
		// SUCCESS and SERVICE_UPDATING (18) are left out, so an updating package never gets a
		// resolution.
		return errorCode == ConnectionResult.SERVICE_MISSING
				|| errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
				|| errorCode == ConnectionResult.SERVICE_DISABLED;
	}

	static String getErrorString(int errorCode) {
		switch (errorCode) {
		case ConnectionResult.SUCCESS:
			return "Google Play services is available";
		case ConnectionResult.SERVICE_MISSING:
			return "Google Play services is missing";
		case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
			return "Google Play services is out of date";
		case ConnectionResult.SERVICE_DISABLED:
			return "Google Play services is disabled";
		case ConnectionResult.SERVICE_UPDATING:
			return "Google Play services is being updated";
		}
		// Codes without a case get the number in the text; 9 gives "Unknown Google Play services
		// error 9".
		return "Unknown Google Play services error " + errorCode;
	}

	static void ensureAvailable(Context context, int minVersion) throws ResolutionException, UnavailableException {
		ApiAvailability availability = ApiAvailability.getInstance();
		int errorCode = availability.resolveErrorCode(context, minVersion);
		if (errorCode == ConnectionResult.SUCCESS) {
			return;
		}
		Intent intent = availability.getResolutionIntent(context, errorCode, null);
		// Both conditions must hold. A resolvable code whose intent is null still ends in
		// UnavailableException.
		if (isUserResolvable(errorCode) && intent != null) {
			throw new ResolutionException(errorCode, getErrorString(errorCode), intent);
		}
		throw new UnavailableException(errorCode);
	}
}

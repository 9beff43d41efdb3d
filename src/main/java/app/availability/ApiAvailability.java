package app.availability;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.availability.packages.PackageInfoSource;

import com.google.android.gms.common.internal.zzg;
import com.google.android.gms.common.util.DeviceProperties;

public class ApiAvailability {
	
	public static final int GMS_VERSION_CODE = PlayServicesUtil.VERSION_CODE;
	private static final ApiAvailability INSTANCE = new ApiAvailability();

	/**
	 * Package-private, so code outside this package uses getInstance.
	 */
	ApiAvailability() {}

	public static ApiAvailability getInstance() {
		return INSTANCE;
	}

	public void ensureAvailable(Context context, int minVersionCode) throws ResolutionException, UnavailableException {
		PlayServicesUtil.ensureAvailable(context, minVersionCode);
	}

	public int getErrorCode(Context context) {
		return resolveErrorCode(context, GMS_VERSION_CODE);
	}

	public boolean isUserResolvable(int error) {
		return PlayServicesUtil.isUserResolvable(error);
	}

	/**
	 * Replaces the computed code with 18 whenever overridesErrorCode reports it; otherwise the
	 * code passes through unchanged.
	 */
	public int resolveErrorCode(Context context, int declaredMinVersion) {
		int errorCode = PlayServicesUtil.getErrorCode(context, declaredMinVersion);
		if (PlayServicesUtil.overridesErrorCode(context, errorCode)) {
			return 18;
		}
		return errorCode;
	}

	/**
	 * Only codes 1, 2 and 3 produce an intent; every other code returns null. Codes 1 and 2 carry
	 * the gcore identifier unless the context check passes.
	 */
	public Intent getResolutionIntent(Context context, int errorCode, String packageName) {
		switch (errorCode) {
		case 1:
		case 2:
			if (context != null && DeviceProperties.isWearableWithoutPlayStore(context)) {
				return zzg.zzs();
			}

			return zzg.zza("com.google.android.gms", buildGcoreIdentifier(context, packageName));
		case 3:
			return zzg.zzg("com.google.android.gms");
		}

		return null;
	}

	public PendingIntent getResolutionPendingIntent(Context context, int errorCode,
			int requestCode) {
		return getResolutionPendingIntent(context, errorCode, requestCode, null);
	}

	/**
	 * Creates a PendingIntent that starts the activity resolving the given error.
	 * @param context A context to use for creating the intent.
	 * @param errorCode The error code for the problem needing resolution.
	 * @param requestCode A caller-provided request code for the PendingIntent.
	 * @param packageName Appended to the identifier passed with the intent for
	 *                    some error codes; may be null.
	 * @return The PendingIntent, or null if the error has no resolution intent.
	 */
	public PendingIntent getResolutionPendingIntent(Context context, int errorCode, int requestCode,
			String packageName) {
		Intent resolutionIntent = getResolutionIntent(context, errorCode, packageName);
		if (resolutionIntent == null) {
			return null;
		}
		// FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent with the same
		// request code.
		return PendingIntent.getActivity(context, requestCode, resolutionIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public String getErrorString(int errorCode) {
		return PlayServicesUtil.getErrorString(errorCode);
	}

	/**
	 * Builds "gcore_<GMS_VERSION_CODE>-<packageName>-<own package>-<own versionCode>". Missing
	 * parts leave empty segments; for example, a null packageName gives "gcore_V--com.app-12". A
	 * failed package lookup leaves a trailing dash.
	 */
	private static String buildGcoreIdentifier(Context context, String packageName) {
		StringBuilder identifierBuilder = new StringBuilder();
		identifierBuilder.append("gcore_");
		identifierBuilder.append(GMS_VERSION_CODE);
		identifierBuilder.append("-");
		if (!TextUtils.isEmpty(packageName)) {
			identifierBuilder.append(packageName);
		}
		identifierBuilder.append("-");
		if (context != null) {
			identifierBuilder.append(context.getPackageName());
		}
		identifierBuilder.append("-");
		if (context != null) {
			try {
				identifierBuilder.append(PackageInfoSource.from(context).getPackageInfo(context.getPackageName(), 0).versionCode);
			}
			catch (PackageManager.NameNotFoundException ignored) {}
		}
		return identifierBuilder.toString();
	}
}

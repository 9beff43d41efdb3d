package com.google.android.gms.common.internal;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Stands in for Google Play services' internal builder of resolution intents (not served): the
 * store page of a package, its settings page, and the intent for a device without the store.
 */
public final class e0 {

	private e0() {}

	/** The store app's details page of the package, tagged with the identifier when there is one. */
	public static Intent a(String packageName, String identifier) {
		Uri.Builder uri = Uri.parse("market://details").buildUpon().appendQueryParameter("id", packageName);
		if (!TextUtils.isEmpty(identifier)) {
			uri.appendQueryParameter("pcampaignid", identifier);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, uri.build());
		intent.setPackage("com.android.vending");
		return intent;
	}

	/** The application details settings page of the package. */
	public static Intent a(String packageName) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.fromParts("package", packageName, null));
		return intent;
	}

	/** A device without the store app: its own settings, where system updates are found. */
	public static Intent a() {
		return new Intent(Settings.ACTION_SETTINGS);
	}
}

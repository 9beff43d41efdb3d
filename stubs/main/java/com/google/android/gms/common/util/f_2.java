package com.google.android.gms.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stands in for Google Play services' device-property check (not served): true on a wearable
 * that has no store app, false on a phone.
 */
public final class f_2 {

	private f_2() {}

	public static boolean c(Context context) {
		PackageManager packageManager = context.getPackageManager();
		if (!packageManager.hasSystemFeature(PackageManager.FEATURE_WATCH)) {
			return false;
		}
		try {
			packageManager.getPackageInfo("com.android.vending", 0);
			return false;
		} catch (PackageManager.NameNotFoundException e) {
			return true;
		}
	}
}

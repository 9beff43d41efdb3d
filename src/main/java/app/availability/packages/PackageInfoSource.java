/*
 * Thin wrapper over the PackageManager of a context. Package lookups go through it, as in
 * PlayServicesUtil.
 */
package app.availability.packages;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Package information from the context's PackageManager.
 */
public class PackageInfoSource {

	private final PackageManager packageManager;

	private PackageInfoSource(PackageManager packageManager) {
		this.packageManager = packageManager;
	}

	public static PackageInfoSource from(Context context) {
		// Each call builds a new wrapper; none is cached.
		return new PackageInfoSource(context.getPackageManager());
	}

	public PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
		// PackageManager throws NameNotFoundException when no package has this name.
		return packageManager.getPackageInfo(packageName, flags);
	}
}

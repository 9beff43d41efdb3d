package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcelable;

/**
 * Stands in for Google Play services' base of safe-parcelable classes (not served): a Parcelable
 * whose subclass writes itself with SafeParcelWriter.
 */
public abstract class AbstractSafeParcelable implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}
}

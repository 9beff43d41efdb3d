package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;

/**
 * Stands in for Google Play services' safe-parcel writer (not served). Its own layout: an object
 * is its byte length (an int, the length counted from its own start) followed by its fields; a
 * field is its id (an int) followed by its value. A reader loops over the fields up to the
 * object's end, so a field left out (a null string written without writeNull) keeps the reader's
 * default. app.availability.FeatureCreator reads this layout.
 */
public final class SafeParcelWriter {

	private SafeParcelWriter() {}

	/** Writes a length placeholder; returns where the object starts. */
	public static int beginObjectHeader(Parcel dest) {
		int start = dest.dataPosition();
		dest.writeInt(0);
		return start;
	}

	/** Fills in the length of the object written since beginObjectHeader. */
	public static void finishObjectHeader(Parcel dest, int start) {
		int end = dest.dataPosition();
		dest.setDataPosition(start);
		dest.writeInt(end - start);
		dest.setDataPosition(end);
	}

	public static void writeString(Parcel dest, int id, String value, boolean writeNull) {
		if (value != null || writeNull) {
			dest.writeInt(id);
			dest.writeString(value);
		}
	}

	public static void writeInt(Parcel dest, int id, int value) {
		dest.writeInt(id);
		dest.writeInt(value);
	}

	public static void writeLong(Parcel dest, int id, long value) {
		dest.writeInt(id);
		dest.writeLong(value);
	}
}

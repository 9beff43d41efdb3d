/*
 * Rebuilds a Feature from a parcel written in SafeParcelWriter's layout. The object header gives
 * the end position, each field is read by id until that end is reached, and the collected values
 * go to the Feature constructor.
 */
package app.availability;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads a Feature in the layout SafeParcelWriter writes: the object header, then id/value fields.
 */
public class FeatureCreator implements Parcelable.Creator<Feature> {

	@Override
	public Feature createFromParcel(Parcel source) {
		String name = null;
		int legacyVersion = 0;
		// Stays -1 when the parcel has no field 3, just as name stays null without field 1 and
		// legacyVersion stays 0 without field 2.
		long version = -1;
		int end = SafeParcelReader.validateObjectHeader(source);
		while (source.dataPosition() < end) {
			int header = SafeParcelReader.readHeader(source);
			switch (SafeParcelReader.getFieldId(header)) {
			case 1:
				name = SafeParcelReader.createString(source, header);
				break;
			case 2:
				legacyVersion = SafeParcelReader.readInt(source, header);
				break;
			case 3:
				version = SafeParcelReader.readLong(source, header);
				break;
			default:
				// Fields with other ids are skipped, so a parcel with extra fields still reads.
				SafeParcelReader.skipUnknownField(source, header);
			}
		}
		// Checks that reading stopped exactly at the end the header gave.
		SafeParcelReader.ensureAtEnd(source, end);
		return new Feature(name, legacyVersion, version);
	}

	@Override
	public Feature[] newArray(int size) {
		return new Feature[size];
	}
}

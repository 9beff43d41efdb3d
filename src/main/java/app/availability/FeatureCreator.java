package app.availability;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a Feature in the layout SafeParcelWriter writes: the object's length, then id/value fields.
 */
public class FeatureCreator implements Parcelable.Creator<Feature> {

	@Override
	public Feature createFromParcel(Parcel source) {
		String name = null;
		int legacyVersion = 0;
		long version = -1;
		int start = source.dataPosition();
		int end = start + source.readInt();
		while (source.dataPosition() < end) {
			switch (source.readInt()) {
			case 1:
				name = source.readString();
				break;
			case 2:
				legacyVersion = source.readInt();
				break;
			case 3:
				version = source.readLong();
				break;
			default:
				source.setDataPosition(end);
			}
		}
		return new Feature(name, legacyVersion, version);
	}

	@Override
	public Feature[] newArray(int size) {
		return new Feature[size];
	}
}

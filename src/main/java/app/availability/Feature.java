/*
 * Describes a named feature with a version, parcelable through the safe-parcel format. A version
 * of -1 means unset, and getVersion then falls back to the legacy int. equals, hashCode and
 * toString all go through getName and getVersion, so Feature("a", 3, -1) equals Feature("a", 9,
 * 3), since both report version 3.
 */
package app.availability;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class Feature extends AbstractSafeParcelable {

   
    public static final Parcelable.Creator<Feature> CREATOR = new FeatureCreator();
    private final String name;
    @Deprecated private final int legacyVersion;
    private final long version;

    public Feature(String name, int legacyVersion, long version) {
        this.name = name;
        this.legacyVersion = legacyVersion;
        this.version = version;
    }

    /***
     * Gets the feature name
     */
    public String getName() {
        return name;
    }

    /***
     * Gets the feature version. If none is set, return the legacy version.
     */
    public long getVersion() {
        return version == -1 ? legacyVersion : version;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Feature) {
            Feature feature = (Feature) o;
            // Names match when both are equal strings or both are null; versions are compared
            // after the -1 fallback.
            return (getName() != null && getName().equals(feature.getName()) || getName() == null && feature.getName() == null)
                   && getVersion() == feature.getVersion();
        }
        return false;

    }

    @Override
    public int hashCode() {
        return Objects.hashCode(new Object[] {getName(), Long.valueOf(getVersion())});
    }

    @Override
    public String toString() {
        Objects.ToStringHelper helper = Objects.toStringHelper(this);
        helper.add("name", getName());
        helper.add("version", Long.valueOf(getVersion()));
        return helper.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The returned start position lets finishObjectHeader go back and record the object's
        // total size.
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeString(dest, 1, getName(), false);
        // Field 2 holds the raw legacy value, while field 3 holds the resolved version, so
        // Feature("a", 3, -1) writes 3 into both fields.
        SafeParcelWriter.writeInt(dest, 2, legacyVersion);
        SafeParcelWriter.writeLong(dest, 3, getVersion());
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}

/*
 * Saved view state that carries, besides the parent state kept by AbsSavedState, a map from
 * extension keys to Bundles. writeToParcel writes the entry count, then all keys, then all Bundles
 * as parallel arrays, and the private parcel constructor reads them back in that same order, so
 * the two must change together. CREATOR rebuilds instances from a parcel, passing a class loader
 * when one is given.
 */
package app.ui.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

/**
 * A ExtendableSavedState containing an embedded {@link SimpleArrayMap} with
 * extension implementations' state keys mapped to their Bundle states.
 */
public class ExtendableSavedState extends AbsSavedState {
    public final SimpleArrayMap<String, Bundle> extensionStates;

    public static final Parcelable.Creator<ExtendableSavedState> CREATOR =
            new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
                @Override
                public ExtendableSavedState[] newArray(int size) {
                    return new ExtendableSavedState[size];
                }

                @Override
                public ExtendableSavedState createFromParcel(Parcel parcel, ClassLoader loader) {
                    return new ExtendableSavedState(parcel, loader);
                }

                @Override
                public ExtendableSavedState createFromParcel(Parcel parcel) {
                    // Without a loader the state is rebuilt with a null class loader.
                    return new ExtendableSavedState(parcel, null);
                }
            };

    @Override
    public String toString() {
        return "ExtendableSavedState{"+ Integer.toHexString(System.identityHashCode(this)) + " states=" + extensionStates + "}";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The parent state goes first, matching the order in which the parcel constructor reads it
        // through super.
        super.writeToParcel(out, flags);

        int size = extensionStates.size();
        // The count is written first so the reader can size its arrays before reading them.
        out.writeInt(size);

        String[] keys = new String[size];
        Bundle[] states = new Bundle[size];
        for(int i = 0; i < size; i++) {
            keys[i] = extensionStates.keyAt(i);
            states[i] = extensionStates.valueAt(i);
        }
        out.writeStringArray(keys);
        // Each Bundle sits at the same index as its key, so on reading key i pairs with state i;
        // with two entries, keys[1] and states[1] rejoin as one entry.
        out.writeTypedArray(states, 0);
    }

    public ExtendableSavedState(Parcelable parcelable) {
        super(parcelable);
        extensionStates = new SimpleArrayMap<>();
    }

    private ExtendableSavedState(Parcel in, ClassLoader loader){
        super(in, loader);
        // Reads the count written by writeToParcel; a count of zero yields empty arrays and an
        // empty map.
        int size = in.readInt();
        String[] keys = new String[size];
        in.readStringArray(keys);
        Bundle[] states = new Bundle[size];
        in.readTypedArray(states, Bundle.CREATOR);

        // Presized to the entry count so the loop adds entries without growing the map.
        extensionStates = new SimpleArrayMap<>(size);
        for(int i = 0; i < size; i++) {
            extensionStates.put(keys[i], states[i]);
        }
    }
}

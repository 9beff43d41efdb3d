/*
 * Writes an ExtendableSavedState holding two named Bundles to a Parcel and reads it back through
 * CREATOR. Both bundles' values and the empty super state must come through the round trip.
 */
package app.ui.state;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import androidx.customview.view.AbsSavedState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtendableSavedStateTest {

    @Test
    public void survivesAParcelRoundTripWithItsExtensionStates() {
        ExtendableSavedState state = new ExtendableSavedState(AbsSavedState.EMPTY_STATE);
        Bundle first = new Bundle();
        first.putInt("position", 3);
        Bundle second = new Bundle();
        second.putString("query", "otp");
        state.extensionStates.put("list", first);
        state.extensionStates.put("search", second);

        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so it is rewound to 0 for CREATOR to
        // read from the first byte.
        parcel.setDataPosition(0);
        ExtendableSavedState read = ExtendableSavedState.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(2, read.extensionStates.size());
        assertEquals(3, read.extensionStates.get("list").getInt("position"));
        assertEquals("otp", read.extensionStates.get("search").getString("query"));
        // EMPTY_STATE must come back as the super state.
        assertEquals(AbsSavedState.EMPTY_STATE, read.getSuperState());
    }
}

/*
 * Robolectric test that Feature survives a Parcel write and read, including which number becomes
 * the version when one of the two is -1, and how a null name is handled.
 */
package app.availability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeatureTest {

    @Test
    public void survivesAParcelRoundTripWithTheVersionFallback() {
        // Built with 5 and -1, the feature reads back equal to one built with 0 and 5, and
        // getVersion gives 5 for it.
        Feature feature = roundTrip(new Feature("sms_retriever", 5, -1));
        assertEquals(new Feature("sms_retriever", 0, 5), feature);
        assertEquals(5, feature.getVersion());

        // a null name is left out of the parcel and read back as null
        Feature unnamed = roundTrip(new Feature(null, 2, 7));
        assertNull(unnamed.getName());
        assertEquals(7, unnamed.getVersion());
    }

    private static Feature roundTrip(Feature feature) {
        Parcel parcel = Parcel.obtain();
        feature.writeToParcel(parcel, 0);
        // A trailing string checks that createFromParcel consumes exactly what writeToParcel
        // wrote; reading too much or too little would break the final readString.
        parcel.writeString("next");
        parcel.setDataPosition(0);
        Feature read = Feature.CREATOR.createFromParcel(parcel);
        assertEquals("next", parcel.readString());
        parcel.recycle();
        return read;
    }
}

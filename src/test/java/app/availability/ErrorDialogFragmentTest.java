/*
 * Robolectric test that ErrorDialogFragment shows the exact Dialog it was given and passes that
 * dialog's cancel on to the listener handed to newInstance.
 */
package app.availability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ErrorDialogFragmentTest {

    @Test
    public void showsTheGivenDialogAndHandsItsCancelToTheListener() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Dialog dialog = new Dialog(activity);
        List<DialogInterface> cancelled = new ArrayList<>();

        ErrorDialogFragment.newInstance(dialog, cancelled::add).show(activity.getSupportFragmentManager(), "error");
        // The fragment transaction and dialog callbacks are posted to the main looper, so it is
        // idled before each set of checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());

        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // A single cancel must reach the listener exactly once, with the same dialog instance as
        // its argument.
        assertEquals(1, cancelled.size());
        assertSame(dialog, cancelled.get(0));
    }
}

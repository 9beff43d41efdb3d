/*
 * Opens MainActivity before and after a TOTP token is provisioned. The shown code is compared with
 * one computed by a TotpGenerator built from the same seed, algorithm, step and digits. The test
 * also checks that the refresh button fills in the code and the countdown again.
 */
package com.minonia.authenticator;

import static app.otp.task.TotpStartTaskTest.SEED;
import static app.otp.task.TotpStartTaskTest.provisionTotp;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import app.crypto.DefaultCryptoProvider;
import app.crypto.HmacAlgorithm;

import com.minonia.id3.auth.id3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import otp.totp.TotpGenerator;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsTheCurrentCodeOfTheProvisionedTokenAndRefreshSetsItAgain() throws Exception {
        // With no token provisioned, the activity is already finishing once it is set up.
        assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());

        provisionTotp(30);
        TotpGenerator generator = new TotpGenerator(new DefaultCryptoProvider(), HmacAlgorithm.SHA1, SEED, 30, 6);
        String before = generator.generateNow().getCode();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView code = activity.findViewById(R.id.one_time_passcode);
        TextView remaining = activity.findViewById(R.id.secsonds_remaining);
        String shown = code.getText().toString();
        // Either code is accepted because a 30-second step can roll over between computing the
        // first code and the activity drawing its own.
        assertTrue(shown.equals(before) || shown.equals(generator.generateNow().getCode()));
        // The countdown must read a whole number from 1 to 30 followed by the words.
        assertTrue(remaining.getText().toString().matches("([1-9]|[12]\\d|30) seconds remaining"));

        // Blanking both views first means any text seen after the click came from the refresh.
        code.setText("");
        remaining.setText("");
        activity.findViewById(R.id.refresh_button).performClick();
        assertTrue(code.getText().toString().matches("\\d{6}"));
        assertTrue(remaining.getText().toString().endsWith(" seconds remaining"));
    }
}

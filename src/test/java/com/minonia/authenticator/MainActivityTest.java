package com.minonia.authenticator;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.minonia.id3.auth.id3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsTheCurrentCodeAndRefreshSetsItAgain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView code = activity.findViewById(R.id.one_time_passcode);
        TextView remaining = activity.findViewById(R.id.secsonds_remaining);
        assertTrue(code.getText().toString().matches("\\d{8}"));
        assertTrue(remaining.getText().toString().matches("([1-9]|[12]\\d|30) seconds remaining"));

        code.setText("");
        remaining.setText("");
        activity.findViewById(R.id.refresh_button).performClick();
        assertTrue(code.getText().toString().matches("\\d{8}"));
        assertTrue(remaining.getText().toString().endsWith(" seconds remaining"));
    }
}

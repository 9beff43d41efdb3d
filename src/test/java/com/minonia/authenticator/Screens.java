/*
 * Reads screen state for the screen tests: the fragment a FragmentActivity shows, and the text of
 * a snackbar found by walking the window's view tree. shows builds on shown, and snackbar starts
 * the recursive search at the decor view.
 */
package com.minonia.authenticator;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.minonia.id3.auth.id3.R;

import java.util.List;

/**
 * What the screen tests look at: the fragment shown and the snackbar's text.
 */
public final class Screens {

    private Screens() {
    }

    public static Fragment shown(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // The last fragment in the manager's list counts as the one shown. An empty list gives
        // null, which shows treats as no match because isInstance(null) is false.
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    public static boolean shows(FragmentActivity activity, Class<?> fragmentClass) {
        return fragmentClass.isInstance(shown(activity));
    }

    /** The text of the newest snackbar on screen, or null. */
    public static String snackbar(Activity activity) {
        return find(activity.getWindow().getDecorView());
    }

    private static String find(View view) {
        if (view.getId() == R.id.snackbar_text && view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        String text = null;
        // The loop runs zero times for a view that is not a ViewGroup. Later matches overwrite
        // earlier ones, so the last snackbar text in depth-first child order is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String found = find(((ViewGroup) view).getChildAt(i));
            text = found != null ? found : text;
        }
        return text;
    }
}

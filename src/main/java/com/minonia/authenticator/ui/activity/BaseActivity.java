package com.minonia.authenticator.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.minonia.authenticator.navigation.Navigator;
import com.minonia.authenticator.onboarding.BaseNavFragment;

/**
 * Base for the app's activities. Fragments and activities are opened through the Navigator; a
 * fragment opened over a shown one goes on the back stack, so Back returns to it, unless the
 * activity keeps no back stack.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private Navigator navigator;

    protected Navigator getNavigator() {
        if (navigator == null) {
            navigator = new Navigator(getSupportFragmentManager());
        }
        return navigator;
    }

    /**
     * Shows the fragment in the activity's own container.
     */
    public abstract <T extends BaseNavFragment> void showFragment(Class<T> fragmentClass, Bundle args,
                                                                  Fragment targetFragment, int requestCode);

    public <T extends Activity> void launchActivity(Class<T> activityClass, Bundle args, int flags) {
        getNavigator().startActivity(this, activityClass, args, flags);
    }

    /**
     * Returns control to the host: the fragment on top goes back, or the activity finishes.
     */
    public void bindActivity(Activity activity) {
        getNavigator().navigateBack(activity);
    }

    public void showKeyboardFor(View view) {
        view.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideKeyboard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * A long snackbar on the anchor; an action text adds a button that dismisses it.
     */
    public void showSnackbar(View anchor, String message, String action) {
        final Snackbar snackbar = Snackbar.make(anchor, message, Snackbar.LENGTH_LONG);
        if (action != null) {
            snackbar.setAction(action, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                }
            });
        }
        snackbar.show();
    }

    public <T extends BaseNavFragment> void openFragment(int containerId, Class<T> fragmentClass) {
        addFragment(containerId, fragmentClass, null, null, -1);
    }

    public <T extends BaseNavFragment> void openFragmentWithArgs(int containerId, Class<T> fragmentClass, Bundle args) {
        addFragment(containerId, fragmentClass, args, null, -1);
    }

    public <T extends BaseNavFragment> void addFragment(int containerId, Class<T> fragmentClass, Bundle args,
                                                        Fragment targetFragment, int requestCode) {
        Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), fragmentClass.getName());
        fragment.setArguments(args);
        if (targetFragment != null) {
            fragment.setTargetFragment(targetFragment, requestCode);
        }
        boolean overShown = keepsBackStack() && getSupportFragmentManager().findFragmentById(containerId) != null;
        getNavigator().addFragment(containerId, fragment, tagFor(fragmentClass), overShown);
    }

    /** Whether a fragment shown over another goes on the back stack. */
    protected boolean keepsBackStack() {
        return true;
    }

    public boolean isFragmentShown(Class<?> fragmentClass) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tagFor(fragmentClass));
        return fragment != null && fragment.isAdded() && !fragment.isRemoving();
    }

    public boolean hasBackStack() {
        return getNavigator().getBackStackCount() > 0;
    }

    public String tagFor(Class<?> type) {
        return type.getName();
    }
}

/*
 * Base for fragments that navigate through their host activity. The host is cast to BaseActivity
 * and cached in onCreate. navigateFull then routes on the target class: fragment subclasses go to
 * showFragment and activity subclasses go to launchActivity. Subclasses must say whether their
 * screen is secure.
 */
package com.minonia.authenticator.onboarding;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.minonia.authenticator.ui.activity.BaseActivity;

public abstract class BaseNavFragment extends Fragment {
    private BaseActivity navActivity;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cached reference is set only here, so navigateFull and attachActivity must not run
        // before onCreate.
        navActivity = getNavActivity();
    }
    
    protected final BaseActivity getNavActivity() {
        return (BaseActivity) getActivity();
    }
    protected final void navigateTo(Class clazz) {
        // A value of -1 for the flags and the request code, plus null bundle and target, marks
        // each as unused.
        navigateFull(clazz, null, -1, null, -1);
    }
    protected final void attachActivity(Activity activity) {
        navActivity.bindActivity(activity);
    }
    protected final void navigateWithBundle(Class clazz, Bundle argBundle) {
        navigateFull(clazz, argBundle, -1, null, -1);
    }
    protected final void navigateFull(Class clazz,
                                      Bundle argBundle,
                                      int intentFlags,
                                      Fragment targetFragment,
                                      int requestCode) {
        // Fragment types are checked first. A class that extends neither BaseNavFragment nor
        // BaseActivity is ignored with no error.
        if (BaseNavFragment.class.isAssignableFrom(clazz)) {
                 navActivity.showFragment(clazz, argBundle, targetFragment, requestCode);
        }else if(BaseActivity.class.isAssignableFrom(clazz)) {
            navActivity.launchActivity(clazz, argBundle, intentFlags);
        }
    }
    
    public final void trackEvent(String label) {
    }

    public abstract boolean isSecureScreen();
}

/*
 * Wraps one FragmentManager to swap fragments into a container view, step back through the back
 * stack and start activities. addFragment replaces the container's content and can record that
 * change under its tag. navigateBack pops the latest entry, or finishes the host activity when the
 * back stack is empty. The manager is fixed at construction and must be non-null.
 */
package com.minonia.authenticator.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util.Preconditions;

public class Navigator
{
    private FragmentManager fragmentManager;

    public Navigator(FragmentManager fragmentManager)
    {
        Preconditions.checkNotNull(fragmentManager, "Can't instantiate Navigator with a NULL FragmentManager");
        this.fragmentManager = fragmentManager;
    }

    public void addFragment(int destinationId, Fragment destinationFragment,
            String tag, boolean addToBackStack)
    {
        // Id 0 and View.NO_ID both mean the container has no id, so replace() would have no
        // target.
        if (destinationId == 0 || destinationId == View.NO_ID)
        {
            throw new IllegalArgumentException("Can't add fragment " + destinationFragment +
                    "to a container view with zero or no Id");
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(destinationId, destinationFragment, tag);
        if (addToBackStack)
        {
            // The tag is also the back-stack entry name. Without this entry, navigateBack finishes
            // the activity instead of returning to the previous fragment.
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    public void navigateBack(Activity hostActivity)
    {
        if (fragmentManager.getBackStackEntryCount() <= 0)
        {
            hostActivity.finish();
        }
        else
        {
            fragmentManager.popBackStack();
        }
    }

    public int getBackStackCount()
    {
        return fragmentManager.getBackStackEntryCount();
    }

    public <T extends Activity> void startActivity(Context context, Class<T> activityClass,
            Bundle extras, int flags)
    {
        Preconditions.checkNotNull(activityClass, "Activity can't be null");

        final Intent intent = new Intent(context, activityClass);
        if (null != extras)
        {
            intent.putExtras(extras);
        }

        // Any negative value, such as -1, skips addFlags. A value of 0 passes this check but adds
        // no flags.
        if (flags > -1)
        {
            intent.addFlags(flags);
        }

        context.startActivity(intent);
    }
}

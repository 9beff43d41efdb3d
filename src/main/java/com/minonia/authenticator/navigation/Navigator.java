package com.minonia.authenticator.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import b.l.a.i;
import b.l.a.n;

import c.c.a.k.d_2;

public class Navigator
{
    private i fragmentManager;

    public Navigator(i fragmentManager)
    {
        d_2.a(fragmentManager, "Can't instantiate Navigator with a NULL FragmentManager");
        this.fragmentManager = fragmentManager;
    }

    public void addFragment(int destinationId, b.l.a.d_2 destinationFragment,
            String tag, boolean addToBackStack)
    {
        // Container ids of 0 and -1 are rejected before any transaction starts.
        if (destinationId == 0 || destinationId == -1)
        {
            throw new IllegalArgumentException("Can't add fragment " + destinationFragment +
                    "to a container view with zero or no Id");
        }

        n transaction = fragmentManager.a();
        transaction.a(destinationId, destinationFragment, tag);
        if (addToBackStack)
        {
            // The tag is also used as the back-stack entry name.
            transaction.a(tag);
        }
        transaction.a();
    }

    public void navigateBack(Activity hostActivity)
    {
        // When the back stack is empty, going back finishes the host activity.
        if (fragmentManager.b() <= 0)
        {
            hostActivity.finish();
        }
        else
        {
            fragmentManager.e();
        }
    }

    public int getBackStackCount()
    {
        return fragmentManager.b();
    }

    public <T extends Activity> void startActivity(Context context, Class<T> activityClass,
            Bundle extras, int flags)
    {
        d_2.a(activityClass, "Activity can't be null");

        final Intent intent = new Intent(context, activityClass);
        if (null != extras)
        {
            intent.putExtras(extras);
        }

        // A negative value means no flags. A value of 0 passes through and adds nothing.
        if (flags > -1)
        {
            intent.addFlags(flags);
        }

        context.startActivity(intent);
    }
}

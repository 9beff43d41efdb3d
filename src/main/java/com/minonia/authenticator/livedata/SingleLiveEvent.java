package com.minonia.authenticator.livedata;

import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

// Delivers each new value only once, to a single observer
public class SingleLiveEvent<T> extends MutableLiveData<T>
{
    /**
     * Set each time a value comes in through setValue. The first wrapped observer to see it clears it, so
     * the same value is not delivered twice.
     */
    private final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public void setValue(T t)
    {
        pending.set(true);
        super.setValue(t);
    }

    @Override
    public void observe(LifecycleOwner owner, final Observer<? super T> observer)
    {
        // Wrapped observers share one pending flag, so only one of them receives each value.
        if (hasActiveObservers())
        {
            Log.w("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.");
        }

        super.observe(owner, new Observer<T>()
        {
            @Override
            public void onChanged(T t)
            {
                // compareAndSet lets exactly one delivery claim the value. Other observers and any
                // redelivery of the same value are skipped.
                if (pending.compareAndSet(true, false))
                {
                    observer.onChanged(t);
                }
            }
        });
    }
}

/*
 * Base for the app's view models: holds one SingleLiveEvent of error text that subclasses post to
 * and screens observe through getErrorMessage.
 */
package com.minonia.authenticator.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.minonia.authenticator.livedata.SingleLiveEvent;

abstract class BaseViewModel extends AndroidViewModel {

    SingleLiveEvent<String> errorMessage = new SingleLiveEvent<>();

    public BaseViewModel(Application application) {
        super(application);
    }

    public SingleLiveEvent<String> getErrorMessage() {
        return errorMessage;
    }
}

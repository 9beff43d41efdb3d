/*
 * Response holding a single success flag for an app passcode operation, set once at construction.
 */
package com.minonia.kraken.models.passcode;

import com.minonia.kraken.models.ResponseModel;

public class AppPassCodeResponse extends ResponseModel {
    private boolean success;
    
    public AppPassCodeResponse(boolean success) {
        this.success = success;
    }
    
    public boolean isSuccess() {
        return success;
    }
}

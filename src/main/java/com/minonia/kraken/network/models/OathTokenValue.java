/*
 * Pairs a one-time passcode with a token time, both kept as plain strings, in a ResponseModel
 * subclass.
 */
package com.minonia.kraken.network.models;

import com.minonia.kraken.models.ResponseModel;

public class OathTokenValue extends ResponseModel {
    /**
     * It is a String rather than a number, so any leading zeros in the passcode are kept.
     */
    private String oneTimePasscode;
    private String tokenTime;

    public String getOneTimePasscode() {
        return oneTimePasscode;
    }

    public String getTokenTime() {
        return tokenTime;
    }

    public void setOneTimePasscode(String oneTimePasscode) {
        this.oneTimePasscode = oneTimePasscode;
    }

    public void setTokenTime(String tokenTime) {
        this.tokenTime = tokenTime;
    }

    @Override
    public String toString() {
        return "OathTokenValue{" +
                "oneTimePasscode='" + oneTimePasscode + '\'' +
                ", tokenTime='" + tokenTime + '\'' +
                '}';
    }
}

/*
 * Request to sync OTP drift: it carries a passcode and the token time, which is turned from a long
 * into a string when the request is built.
 */
package com.minonia.kraken.models.otp;

import app.util.DateUtils;

import com.minonia.kraken.models.RequestModel;

public class SyncOtpDriftRequest implements RequestModel {

    private String oneTimePasscode;
    private String tokenTime;

    /**
     * The long time value is formatted once, here, so getTokenTime always returns the string form
     * and never the raw number.
     */
    public SyncOtpDriftRequest(String oneTimePasscode, long tokenTime) {
        this.oneTimePasscode = oneTimePasscode;
        this.tokenTime = DateUtils.format(tokenTime);
    }

    public String getOneTimePasscode() {
        return oneTimePasscode;
    }

    public String getTokenTime() {
        return tokenTime;
    }

    /**
     * Prints both fields quoted, e.g. SyncOtpDriftRequest{oneTimePasscode='123456',
     * tokenTime='<formatted time>'}.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SyncOtpDriftRequest{");
        sb.append("oneTimePasscode='").append(oneTimePasscode).append('\'');
        sb.append(", tokenTime='").append(tokenTime).append('\'');
        sb.append('}');
        return sb.toString();
    }
}

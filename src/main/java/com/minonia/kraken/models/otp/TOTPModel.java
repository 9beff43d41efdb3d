/*
 * Mutable response holder for a generated TOTP and its timing: the code, the step length in
 * seconds, the current step, the creation time and the remaining time. Each field starts at zero
 * or null and is filled only through its setter, so a caller must set every value it needs before
 * sending the model.
 */
package com.minonia.kraken.models.otp;

import com.minonia.kraken.models.ResponseModel;

public class TOTPModel extends ResponseModel {
    
    private long currentTimeStepSecond;
    private long otpCreateTime;
    /**
     * Stored as an int, while getRemainingTime hands it back widened to long.
     */
    private int remainingTime;
    private int timeStepSeconds;
    private String totp;
    
    public long getCurrentTimeStepSecond() {
        return this.currentTimeStepSecond;
    }
    
    public long getOtpCreateTime() {
        return this.otpCreateTime;
    }
    
    /**
     * Returns long even though the setter takes an int, so any value that is set fits and reads
     * back unchanged.
     */
    public long getRemainingTime() {
        return this.remainingTime;
    }
    
    public int getTimeStepSeconds() {
        return this.timeStepSeconds;
    }
    
    public String getTotp() {
        return this.totp;
    }
    
    public void setCurrentTimeStepSecond(long currentTimeStepSecond) {
        this.currentTimeStepSecond = currentTimeStepSecond;
    }

    public void setOtpCreateTime(long otpCreateTime) {
        this.otpCreateTime = otpCreateTime;
    }
    
    public void setRemainingTime(int remainingTime) {
        this.remainingTime = remainingTime;
    }
    
    public void setTimeStepSeconds(int timeStepSeconds) {
        this.timeStepSeconds = timeStepSeconds;
    }
    
    public void setTotp(String totp) {
        this.totp = totp;
    }
}

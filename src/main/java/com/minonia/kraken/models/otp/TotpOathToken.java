/*
 * Holds the settings for a TOTP token: the seed, the code length, the step seconds and the HMAC
 * algorithm name. The algorithm is stored as a string and resolved to an HmacAlgorithm only when
 * it is asked for.
 */
package com.minonia.kraken.models.otp;

import app.crypto.HmacAlgorithm;

public class TotpOathToken {
    private String seed;
    /**
     * Boxed Integers, so length and step seconds may be null if the caller passed null.
     */
    private Integer length;
    private Integer timeStepSeconds;
    private String hmacAlgorithmString;
    
    public TotpOathToken(String seed, Integer length, Integer timeStepSeconds, String hmacAlgorithmString) {
        this.seed = seed;
        this.length = length;
        this.timeStepSeconds = timeStepSeconds;
        this.hmacAlgorithmString = hmacAlgorithmString;
    }
    
    /**
     * Resolves the stored name through HmacAlgorithm.fromName on every call; the result is not
     * cached.
     */
    public HmacAlgorithm getHmacAlgorithm() {
        return HmacAlgorithm.fromName(this.hmacAlgorithmString);
    }
    
    public Integer getLength() {
        return this.length;
    }
    
    public String getSeed() {
        return this.seed;
    }
    
    public Integer getTimeStepSeconds() {
        return this.timeStepSeconds;
    }
}

/*
 * Holds the settings of one OATH token: owning app id, token id, type, seed, digit count, time
 * step and HMAC algorithm. Accessors store and return values unchanged. The numeric fields are
 * boxed Integers, so they read null until set rather than zero, and unboxing an unset one throws a
 * NullPointerException.
 */
package com.minonia.kraken.db.models;

public class OathToken {


    private String appId;
    private Integer digits;
    private String hmacAlgorithm;
    private String oathTokenId;
    private String seed;
    private Integer timeStepSeconds;
    /**
     * Free text; the OathTokenType enum offers the strings TOTP and HOTP, but setType accepts any
     * value.
     */
    private String type;

    public OathToken() {
    }

    public String getAppId() {
        return this.appId;
    }

    public Integer getDigits() {
        return this.digits;
    }

    public String getHmacAlgorithm() {
        return this.hmacAlgorithm;
    }

    public String getOathTokenId() {
        return this.oathTokenId;
    }

    public String getSeed() {
        return this.seed;
    }

    public Integer getTimeStepSeconds() {
        return this.timeStepSeconds;
    }

    public String getType() {
        return this.type;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDigits(Integer digits) {
        this.digits = digits;
    }

    public void setHmacAlgorithm(String hmacAlgorithm) {
        this.hmacAlgorithm = hmacAlgorithm;
    }

    public void setOathTokenId(String oathTokenId) {
        this.oathTokenId = oathTokenId;
    }

    public void setSeed(String seed) {
        this.seed = seed;
    }

    public void setTimeStepSeconds(Integer timeStepSeconds) {
        this.timeStepSeconds = timeStepSeconds;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints every field, seed included, in a fixed order that starts with the token id.
        return "OathToken{" +
                ", oathTokenId='" + oathTokenId + '\'' +
                ", appId='" + appId + '\'' +
                ", type='" + type + '\'' +
                ", seed='" + seed + '\'' +
                ", digits=" + digits +
                ", timeStepSeconds=" + timeStepSeconds +
                ", hmacAlgorithm='" + hmacAlgorithm + '\'' +
                '}';
    }

}

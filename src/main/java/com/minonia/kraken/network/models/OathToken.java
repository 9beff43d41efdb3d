/*
 * Holds one token's settings as plain fields: an id, a seed, a type, a digit count, a time step in
 * seconds and an HMAC algorithm name. Nothing is checked or derived here. Values are stored and
 * returned as given.
 */
package com.minonia.kraken.network.models;

public class OathToken {
    private String id;
    private String seed;
    private String type;
    /**
     * These are boxed Integer rather than int, so digits and the time step can be null when unset.
     */
    private Integer digits;
    private Integer timeStepSeconds;
    private String hmacAlgorithm;

    public Integer getDigits() {
        return digits;
    }

    public String getHmacAlgorithm() {
        return hmacAlgorithm;
    }

    public String getId() {
        return id;
    }

    public String getSeed() {
        return seed;
    }

    public Integer getTimeStepSeconds() {
        return timeStepSeconds;
    }

    public String getType() {
        return type;
    }

    public void setDigits(Integer digits) {
        this.digits = digits;
    }

    public void setHmacAlgorithm(String hmacAlgorithm) {
        this.hmacAlgorithm = hmacAlgorithm;
    }

    public void setId(String id) {
        this.id = id;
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
        // Renders every field, seed included, quoting the strings and leaving the Integer values
        // bare.
        return "OathToken{" +
                "id='" + id + '\'' +
                ", seed='" + seed + '\'' +
                ", type='" + type + '\'' +
                ", digits=" + digits +
                ", timeStepSeconds=" + timeStepSeconds +
                ", hmacAlgorithm='" + hmacAlgorithm + '\'' +
                '}';
    }
}

/*
 * Holds an app secret with its algorithm, an enabled flag held as text, and a secret type;
 * accessors store and return values unchanged.
 */
package com.minonia.kraken.db.models;

import app.sdk.core.passcode.SecretType;

public class AppSecret {
    private String algorithm;
    private String app_secret;
    private String is_enabled;
    /**
     * Defaults to the enum constant's name, the text PASSCODE6, until setType replaces it; setType
     * accepts any string.
     */
    private String type = SecretType.PASSCODE6.name();

    public AppSecret() {
    }

    public String getAlgorithm() {
        return this.algorithm;
    }

    public String getApp_secret() {
        return this.app_secret;
    }

    public String getIs_enabled() {
        return this.is_enabled;
    }

    public String getType() {
        return this.type;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public void setApp_secret(String app_secret) {
        this.app_secret = app_secret;
    }

    public void setIs_enabled(String is_enabled) {
        this.is_enabled = is_enabled;
    }

    public void setType(String type) {
        this.type = type;
    }


}

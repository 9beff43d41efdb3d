/*
 * Names the two OATH token kinds; getName returns the same text as each constant's name.
 */
package com.minonia.kraken.db.models;

public enum OathTokenType {
    TOTP("TOTP"),
    HOTP("HOTP");

    private final String tokenType;

    OathTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public String getName() {
        return this.tokenType;
    }
}

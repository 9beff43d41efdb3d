/*
 * Holds one phone number with a country code, id, type and a primary flag kept as text, which
 * defaults to "false".
 */
package com.minonia.kraken.db.models;

import app.util.PhoneUtils;

public class PhoneNumber {
    private String countryCode;
    private int id;
    private String isPrimary = Boolean.FALSE.toString(); // boolean held as text
    private String phoneNumber;
    private String type;

    public PhoneNumber() {
    }

    /**
     * Only the number goes through PhoneUtils.clean; the country code is stored as given.
     */
    public PhoneNumber(String countryCode, String number, boolean primary) {
        this.countryCode = countryCode;
        this.isPrimary = new Boolean(primary).toString();
        this.phoneNumber = PhoneUtils.clean(number);
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public int getId() {
        return this.id;
    }

    /**
     * Returns the raw text, which may be any string passed to setIsPrimary; isPrimary below parses
     * it.
     */
    public String getIsPrimary() {
        return this.isPrimary;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public String getType() {
        return this.type;
    }

    public boolean isPrimary() {
        // Parses case-insensitively: "TRUE" gives true, and null or any other text gives false.
        return new Boolean(this.isPrimary);
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsPrimary(String isPrimary) {
        this.isPrimary = isPrimary;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setType(String type) {
        this.type = type;
    }
}

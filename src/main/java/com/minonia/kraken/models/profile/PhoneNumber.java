/*
 * Profile phone entry whose primary flag is kept as a string, default "true", with a boolean view
 * of it through isPrimary().
 */
package com.minonia.kraken.models.profile;

import app.util.PhoneUtils;

public class PhoneNumber {
    private String type;
    /**
     * String form of the flag; isPrimary() reads it back as a boolean.
     */
    private String isPrimary = Boolean.TRUE.toString();
    private String countryCode;
    private String phoneNumber;
    
    public String getCountryCode() {
        return this.countryCode;
    }
    
    public String getIsPrimary() { return isPrimary; }
    
    public String getPhoneNumber() {
        return this.phoneNumber;
    }
    
    public String getType() {
        return this.type;
    }
    
    public boolean isPrimary() {
        // Parses the string with Boolean rules: "true" in any case gives true, while "yes", "1" or
        // null give false.
        return new Boolean(this.isPrimary);
    }
    
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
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
    
    public PhoneNumber () {}
    
    /**
     * Copies the stored primary string as it is, so a value other than "true" reads as false in
     * isPrimary().
     */
    public PhoneNumber (com.minonia.kraken.db.models.PhoneNumber phoneNumber) {
        setPhoneNumber(phoneNumber.getPhoneNumber());
        setCountryCode(phoneNumber.getCountryCode());
        setIsPrimary(phoneNumber.getIsPrimary());
        setType(phoneNumber.getType());
    }
    
    /**
     * Writes the flag as "true" or "false", cleans the number with PhoneUtils.clean, and leaves
     * the type null.
     */
    public PhoneNumber (String countryCode, String phoneNumber, boolean isPrimary) {
        this.countryCode = countryCode;
        this.isPrimary = new Boolean(isPrimary).toString();
        this.phoneNumber = PhoneUtils.clean(phoneNumber);
    }
}

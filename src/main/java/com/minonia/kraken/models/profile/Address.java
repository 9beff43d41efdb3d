/*
 * Read-only address for the profile, either empty or copied from the stored db Address. It has
 * getters only, so its fields are fixed once constructed.
 */
package com.minonia.kraken.models.profile;

public class Address {
    private String street;
    private String city;
    private String state;
    private String zip;
    private String country;

    public String getStreet() {
        return this.street;
    }

    public String getCity() {
        return this.city;
    }

    public String getState() {
        return this.state;
    }

    public String getZip() {
        return this.zip;
    }

    public String getCountry() {
        return this.country;
    }

    public Address() {}

    /**
     * Copies the stored fields as they are.
     */
    public Address(com.minonia.kraken.db.models.Address persistedAddress) {
        // The stored id is not carried over, and a null persistedAddress throws
        // NullPointerException on this first read.
        this.street = persistedAddress.getStreet();
        this.city = persistedAddress.getCity();
        this.state = persistedAddress.getState();
        this.zip = persistedAddress.getZip();
        this.country = persistedAddress.getCountry();
    }
}

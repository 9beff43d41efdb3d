/*
 * Mutable stored address record: an empty constructor plus a getter and setter for the integer id
 * and each of the five text parts. DataStoreImplTest inserts one sharing the id of its Personal
 * row, and the profile Address copies the text parts but not the id.
 */
package com.minonia.kraken.db.models;

public class Address {
    private String city;
    private String country;
    private int id;
    private String state;
    private String street;
    private String zip;

    public Address() {
    }

    public String getCity() {
        return this.city;
    }

    public String getCountry() {
        return this.country;
    }

    public int getId() {
        return this.id;
    }

    public String getState() {
        return this.state;
    }

    public String getStreet() {
        return this.street;
    }

    public String getZip() {
        return this.zip;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }
}

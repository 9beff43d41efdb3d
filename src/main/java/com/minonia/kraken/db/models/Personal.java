/*
 * Holds a person's profile: name, date of birth, an address in both structured and formatted text
 * form, lists of emails and phone numbers, and a profile picture as raw bytes. Setters store what
 * they get, except the name, which is passed through StringUtils.clean first.
 */
package com.minonia.kraken.db.models;

import app.util.StringUtils;

import java.util.List;

public class Personal{

    private Address address;
    private String dob;
    private List<Email> email;
    private String formattedAddress;
    /**
     * An int, so it reads 0 until setId is called.
     */
    private int id;
    private String name;
    private List<PhoneNumber> phoneNumber;
    /**
     * The array is stored and returned by reference, so a change made through either side shows in
     * the other.
     */
    private byte[] profilePic;

    public Personal() {
    }

    public Address getAddress() {
        return this.address;
    }

    public String getDob() {
        return this.dob;
    }

    public List<Email> getEmail() {
        return this.email;
    }

    public String getFormattedAddress() {
        return this.formattedAddress;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public List<PhoneNumber> getPhoneNumber() {
        return this.phoneNumber;
    }

    public byte[] getProfilePic() {
        return this.profilePic;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setEmail(List<Email> email) {
        this.email = email;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = StringUtils.clean(name);
    }

    public void setPhoneNumber(List<PhoneNumber> phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setProfilePic(byte[] profilePic) {
        this.profilePic = profilePic;
    }
}

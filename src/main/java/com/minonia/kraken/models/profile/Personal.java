/*
 * Personal details for the profile view: name, picture, date of birth and address. The
 * record-based constructor maps each stored field through the setters, so the name is cleaned and
 * the birth date goes through the session's formatDate. The formatted address is produced on read
 * from the address object.
 */
package com.minonia.kraken.models.profile;

import app.util.AddressUtils;
import app.cache.impl.CacheRegistry;
import app.util.StringUtils;

import java.util.Date;

public class Personal {
    private String name;
    private byte[] profilePic;
    private String formattedAddress;
    private Date dob;
    private Address address;
    
    public Address getAddress() {
        return this.address;
    }
    
    public Date getDob() {
        return this.dob;
    }
    
    /**
     * Computed from the address field through AddressUtils.format on each call, not read from the
     * formattedAddress field. A value stored with setFormattedAddress is therefore not what this
     * getter returns.
     */
    public String getFormattedAddress() {
        return AddressUtils.format(this.address);
    }
    
    public String getName() {
        return this.name;
    }
    
    public byte [] getProfilePic() {
        return this.profilePic;
    }
    
    public void setAddress(Address address) {
        this.address = address;
    }
    
    public void setDob(Date dob) {
        this.dob = dob;
    }
    
    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }
    
    /**
     * Every name set through here, the constructor included, goes through StringUtils.clean.
     */
    public void setName(String name) {
        this.name = StringUtils.clean(name);
    }
    
    public void setProfilePic(byte [] profilePic) {
        this.profilePic = profilePic;
    }
    
    public Personal() {}

    /**
     * The stored record must be non-null. Its address is always wrapped in a new Address, even
     * when the stored address is null.
     */
    public Personal(com.minonia.kraken.db.models.Personal persistedPersonal) {
        setName(persistedPersonal.getName());
        setFormattedAddress(persistedPersonal.getFormattedAddress());
        setAddress(new Address(persistedPersonal.getAddress()));

        // Gets the session from the CacheRegistry singleton, so a session must be in place before
        // this constructor runs.
        setDob(CacheRegistry.getInstance().getSession().formatDate(persistedPersonal.getDob(), "MMMM dd, yyyy"));

        setProfilePic(persistedPersonal.getProfilePic());
    }
}

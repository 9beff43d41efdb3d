package com.minonia.kraken.models.profile;

import app.util.StringUtils;

/**
 * Profile email entry holding the address, its type and a primary flag.
 */
public class Email {
    private String email;
    private String type;
    private boolean isPrimary;
    
    public String getEmail() {
        return this.email;
    }
    
    public String getType() {
        return this.type;
    }
    
    public boolean isPrimary() {
        return this.isPrimary;
    }
    
    public void setEmail(String email) {
        this.email = email;
    }
    
    public void setPrimary(boolean isPrimary) {
        this.isPrimary = isPrimary;
    }
    
    public void setType(String type) {
        this.type = type;
    }
    
    public Email () {}
    
    /**
     * Copies the stored values as they are, without passing the address through StringUtils.clean.
     */
    public Email (com.minonia.kraken.db.models.Email persistedEmail) {
        setEmail(persistedEmail.getEmail());
        setPrimary(persistedEmail.isPrimary());
        setType(persistedEmail.getType());
    }
    
    /**
     * Unlike the copy constructor, this one cleans the address with StringUtils.clean and leaves
     * the type null.
     */
    public Email(String email, boolean isPrimary) {
        this.email= StringUtils.clean(email);
        this.isPrimary = isPrimary;
    }
}

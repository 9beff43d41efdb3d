/*
 * Top-level profile response that groups authenticators, contacts and personal details. Each
 * getter creates an empty part the first time it finds the field null, so reading never returns
 * null.
 */
package com.minonia.kraken.models.profile;

import com.minonia.kraken.models.ResponseModel;
import com.minonia.kraken.models.settings.Authenticators;

public class UserProfile extends ResponseModel {
    private Authenticators authenticators;
    private Contacts contacts;
    private Personal personal;
    
    /**
     * Lazily creates the part and keeps it, so later calls return the same instance and changes to
     * it persist.
     */
    public Authenticators getAuthenticators() {
        if (this.authenticators == null) {
            this.authenticators = new Authenticators();
        }
        
        return this.authenticators;
    }
    
    public Contacts getContacts() {
        if (this.contacts == null) {
            this.contacts = new Contacts();
        }
        
        return this.contacts;
    }
    
    public Personal getPersonal() {
        if (this.personal == null) {
            this.personal = new Personal();
        }
        
        return this.personal;
    }
    
    /**
     * Setting null is allowed; the next getter call then replaces it with a fresh empty instance.
     */
    public void setAuthenticators(Authenticators authenticators) {
        this.authenticators = authenticators;
    }
    
    public void setContacts(Contacts contacts) {
        this.contacts = contacts;
    }
    
    public void setPersonal(Personal personal) {
        this.personal = personal;
    }   
}

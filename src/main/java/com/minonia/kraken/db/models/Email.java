/*
 * Holds one email entry with an id, a type and a primary flag kept as text.
 */
package com.minonia.kraken.db.models;

import app.util.StringUtils;

public class Email {
    private String email;
    private int id;
    private String type;
    private String isPrimary = Boolean.TRUE.toString(); // boolean held as text

    public Email() {
    }

    /**
     * Passes the address through StringUtils.clean and stores the flag as "true" or "false"; id
     * and type stay unset.
     */
    public Email(String emailAddress, boolean primary) {
        this.email = StringUtils.clean(emailAddress);
        this.isPrimary = new Boolean(primary).toString();
    }

    public String getEmail() {
        return email;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public boolean isPrimary() {
        // Parses the text flag case-insensitively: "TRUE" gives true, while null or "yes" gives
        // false.
        return new Boolean(isPrimary);
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsPrimary(String isPrimary) {
        this.isPrimary = isPrimary;
    }

    public void setType(String type) {
        this.type = type;
    }
}

/*
 * Groups a user's phone numbers and emails for the profile view. It can be built empty or
 * converted from stored phone and email records.
 */
package com.minonia.kraken.models.profile;

import java.util.ArrayList;
import java.util.List;

public class Contacts {

    /**
     * Used only as the initial ArrayList capacity; the lists still grow past three entries.
     */
    private final int MAX_PHONE_NUMBER_LIMIT = 3;
    private final int MAX_EMAIL_LIMIT = 3;
    private List<PhoneNumber> phoneNumbers = new ArrayList<PhoneNumber>(MAX_PHONE_NUMBER_LIMIT);
    private List<Email> emails = new ArrayList<Email>(MAX_EMAIL_LIMIT);

    /**
     * Returns the live list, so changes a caller makes to it change this object.
     */
    public List<Email> getEmails() {
        return this.emails;
    }

    public List<PhoneNumber> getPhoneNumbers() {
        return this.phoneNumbers;
    }

    public void setEmails(List<Email> emails) {
        this.emails = emails;
    }

    public void setPhoneNumbers(List<PhoneNumber> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    public Contacts() {}

    /**
     * Each stored record is mapped one to one in input order, and duplicates are kept. Null input
     * lists throw a NullPointerException at the loop.
     */
    public Contacts(List<com.minonia.kraken.db.models.PhoneNumber> phoneNumbers, List<com.minonia.kraken.db.models.Email> emails) {
        this.phoneNumbers.clear();
        this.emails.clear();

        for (com.minonia.kraken.db.models.PhoneNumber persistedPhoneNumber : phoneNumbers) {
            this.phoneNumbers.add(new PhoneNumber(persistedPhoneNumber));
        }

        for (com.minonia.kraken.db.models.Email persistedEmailAddress : emails) {
            this.emails.add(new Email(persistedEmailAddress));
        }

    }
}

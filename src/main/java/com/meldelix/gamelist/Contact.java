package com.meldelix.gamelist;

import java.util.ArrayList;
import java.util.List;

/**
 * A device contact: its id in the contacts provider, its name and its email addresses and phone
 * numbers.
 */
public class Contact {
    private final String id;
    private final String displayName;
    private final List<String> emails = new ArrayList<String>();
    private final List<String> phoneNumbers = new ArrayList<String>();

    public Contact(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<String> getEmails() {
        return emails;
    }

    public List<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    @Override
    public String toString() {
        return displayName != null ? displayName : "";
    }
}

/*
 * Queries the contacts provider through a ContentResolver, one blocking cursor per table.
 * loadContacts lists named contacts with id and name only. loadContact reads one contact's row,
 * then readDetails adds its emails and phone numbers from the data tables, and each cursor is
 * closed in a finally block.
 */
package com.meldelix.gamelist;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads contacts from the device's contacts provider: one contact with its emails and phone
 * numbers, or every contact that has a name.
 */
public class ContactLoader {
    /**
     * One shared instance, which holds no state, so any caller may use it.
     */
    private static final ContactLoader INSTANCE = new ContactLoader();

    public static ContactLoader getInstance() {
        return INSTANCE;
    }

    /**
     * @return the contact, or null when the provider has no contact with that id
     */
    public Contact loadContact(ContentResolver resolver, String contactId) {
        // A null id returns null before any query, the same as an id with no match.
        if (contactId == null) {
            return null;
        }
        Contact contact = null;
        final Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                ContactsContract.Contacts._ID + " = ?", new String[]{contactId}, null);
        if (cursor != null) {
            try {
                // _ID is unique, so only the first row is read, and no row leaves contact null.
                if (cursor.moveToFirst()) {
                    contact = new Contact(cursor.getString(0), cursor.getString(1));
                }
            } finally {
                cursor.close();
            }
        }
        // Details are read only after the name cursor is closed, so two cursors are never open at
        // once here.
        if (contact != null) {
            readDetails(resolver, contact);
        }
        return contact;
    }

    /**
     * Every named contact, sorted by name, without details; loadContact fills those in.
     */
    public List<Contact> loadContacts(ContentResolver resolver) {
        final List<Contact> contacts = new ArrayList<Contact>();
        // NOCASE sorts ignoring case, so "anna" sits beside "Anna" instead of after every
        // upper-case name.
        final Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                ContactsContract.Contacts.DISPLAY_NAME + " IS NOT NULL", null,
                ContactsContract.Contacts.DISPLAY_NAME + " COLLATE NOCASE ASC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    contacts.add(new Contact(cursor.getString(0), cursor.getString(1)));
                }
            } finally {
                cursor.close();
            }
        }
        return contacts;
    }

    private static void readDetails(ContentResolver resolver, Contact contact) {
        // Emails and phones live in separate data tables, so each gets its own query by contact
        // id, and a null cursor just leaves that list empty.
        final Cursor emails = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Email.DATA},
                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{contact.getId()}, null);
        if (emails != null) {
            try {
                while (emails.moveToNext()) {
                    addIfPresent(contact.getEmails(), emails.getString(0));
                }
            } finally {
                emails.close();
            }
        }
        final Cursor phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contact.getId()}, null);
        if (phones != null) {
            try {
                while (phones.moveToNext()) {
                    addIfPresent(contact.getPhoneNumbers(), phones.getString(0));
                }
            } finally {
                phones.close();
            }
        }
    }

    private static void addIfPresent(List<String> list, String value) {
        // Skips null, blank and repeated values; repeats must match exactly, so "555 0100" and
        // "5550100" are both kept.
        if (value != null && value.trim().length() > 0 && !list.contains(value)) {
            list.add(value);
        }
    }
}

package com.meldelix.gamelist;

import java.util.Comparator;

/**
 * A Facebook friend of the current user: id and full name.
 */
public class Friend {

    /** Orders by name, ignoring case; friends without a name come last. */
    public static final Comparator<Friend> NAME_COMPARATOR = new Comparator<Friend>() {
        @Override
        public int compare(Friend lhs, Friend rhs) {
            if (lhs.name == null) {
                return rhs.name == null ? 0 : 1;
            }
            if (rhs.name == null) {
                return -1;
            }
            return lhs.name.compareToIgnoreCase(rhs.name);
        }
    };

    private final long id;

    private final String name;

    public Friend(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The name shown in lists: the first name. */
    public String getDisplayName() {
        return extractFirstName(name);
    }

    /**
     * The first word of a full name ("Ann Lee" gives "Ann"); null stays null.
     */
    public static String extractFirstName(String fullName) {
        if (fullName == null) {
            return null;
        }
        String trimmed = fullName.trim();
        int space = trimmed.indexOf(' ');
        return space > 0 ? trimmed.substring(0, space) : trimmed;
    }
}

package com.meldelix.gamelist;

import java.util.ArrayList;
import java.util.List;

/**
 * The Facebook user of the current session (AdManager.getUser()): name and email, all friends,
 * and the invitees, the friends who have the app. Both lists are null until they have been
 * loaded.
 */
public class AdConfig {

    private final long id;

    private final String firstName;

    private final String lastName;

    private final String email;

    private List<Friend> friends;

    private List<Friend> invitees;

    public AdConfig(long id, String firstName, String lastName, String email) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
    }

    public long getId() {
        return id;
    }

    /** The user's Facebook id (as the Facebook requests read it). */
    public long getUserId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    /** "First Last", or the part that is known. */
    public String fullName() {
        if (firstName == null || firstName.length() == 0) {
            return lastName != null ? lastName : "";
        }
        if (lastName == null || lastName.length() == 0) {
            return firstName;
        }
        return firstName + " " + lastName;
    }

    public String shortName() {
        return firstName != null ? firstName : fullName();
    }

    /** True once the friends have been loaded. */
    public boolean isEnabled() {
        return friends != null;
    }

    public List<Friend> getFriends() {
        return friends;
    }

    public void setFriends(List<Friend> friends) {
        this.friends = friends;
    }

    public int getFriendCount() {
        return friends != null ? friends.size() : 0;
    }

    public boolean hasFriends() {
        return getFriendCount() > 0;
    }

    public List<Long> getFriendIds() {
        return idsOf(friends);
    }

    public List<Friend> getInvitees() {
        return invitees;
    }

    public void setInvitees(List<Friend> invitees) {
        this.invitees = invitees;
    }

    public int getInviteeCount() {
        return invitees != null ? invitees.size() : 0;
    }

    public boolean hasInvitees() {
        return getInviteeCount() > 0;
    }

    public List<Long> getInviteeIds() {
        return idsOf(invitees);
    }

    /**
     * The Facebook ids of the friends who have the app, whom the user can play (the user search
     * lists them among the recent opponents).
     */
    public List<Long> getRecentUserIds() {
        return getInviteeIds();
    }

    public boolean containsInvitee(long facebookId) {
        return find(invitees, facebookId) != null;
    }

    /** The friend with this Facebook id, or null. */
    public Friend findFriend(long facebookId) {
        return find(friends, facebookId);
    }

    private static Friend find(List<Friend> list, long facebookId) {
        if (list != null) {
            for (Friend friend : list) {
                if (friend != null && friend.getId() == facebookId) {
                    return friend;
                }
            }
        }
        return null;
    }

    private static List<Long> idsOf(List<Friend> list) {
        List<Long> ids = new ArrayList<Long>();
        if (list != null) {
            for (Friend friend : list) {
                if (friend != null) {
                    ids.add(friend.getId());
                }
            }
        }
        return ids;
    }
}

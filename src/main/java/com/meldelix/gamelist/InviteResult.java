/*
 * Immutable holder for the count of users an invitation reached.
 */
package com.meldelix.gamelist;

public class InviteResult {
    private final int usersInvited;

    public InviteResult(int usersInvited) {
        this.usersInvited = usersInvited;
    }
}

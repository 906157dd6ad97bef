/*
 * Receives the users fetched for the current user's recent opponents and caches each one through
 * AccountManager.setCurrentUser. The paged completion and error callbacks do nothing, so a failed
 * fetch leaves the cache unchanged.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFUser;

import java.util.List;

class UsersLoadedCallback extends RequestCallback<List<WFUser>> {
  final AccountManager owner;

  @Override
  public void onSuccess(final int context, final List<WFUser> result) {
    if (result != null) {
      for (WFUser user : result) {
        // Passing false only adds or updates the user, and leaves the session's current user id
        // untouched.
        owner.setCurrentUser(user, false);
      }
    }
  }

  @Override
  public void onComplete(final int context, final int currentPage, final int totalPages, final boolean hasPrevious, final boolean hasNext, final List<WFUser> result) {
  }

  @Override
  public void onError(final int context, final ErrorCode error, final String errorDetails) {
  }

  UsersLoadedCallback(final AccountManager owner) {
    this.owner = owner;
  }
}

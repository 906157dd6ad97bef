/*
 * Saves a successful invite batch. Each invited id goes into the "mfs" preferences, which
 * buildInviteList reads to skip friends already invited. The screen's invite counter is then
 * raised by 50 for the activity's track screen. Errors and paging completions are ignored, so a
 * failed save leaves those friends invitable.
 */
package com.meldelix.gamelist;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

class SaveInvitedCallback extends RequestCallback<InviteResult> {
  final BulkInviteCallback parent;

  SaveInvitedCallback(BulkInviteCallback parent) {
    this.parent = parent;
  }

  @Override
  public void onSuccess(
      int requestId,
      InviteResult inviteResult) {
    SharedPreferences.Editor edit = parent.activity.getSharedPreferences("mfs", Context.MODE_PRIVATE).edit();

    // Each id is stored under its decimal string with itself as the value, so inviting the same id
    // twice overwrites one entry.
    for (Long inviteeId : (List<Long>)parent.invitees) {
      edit.putLong(Long.toString(inviteeId), inviteeId);
    }
    // commit writes synchronously, so the ids are on disk before the counter is updated.
    edit.commit();

    MfsInviteManager.addNumInvites(parent.activity, parent.activity.getTrackScreen());
  }

  @Override
  public void onError(
      int requestId,
      ErrorCode code,
      String message) { }

  @Override
  public void onComplete(
      int requestId,
      int totalCount,
      int accessedOffset,
      boolean hasMorePages,
      boolean isPagingResults,
      InviteResult inviteResult) { }
}

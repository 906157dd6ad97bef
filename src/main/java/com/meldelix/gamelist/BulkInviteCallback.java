package com.meldelix.gamelist;

import android.content.Intent;

import com.meldelix.wfframework.ui.multifbinvite.MFSAbandonmentDialog;
import com.meldelix.wfframework.ui.multifbinvite.MFSBlankActivity;

import java.util.List;

/**
 * Handles one request dialog for a batch of up to 50 invitees. A send moves on to the next batch,
 * while a cancel or failure ends the round.
 */
class BulkInviteCallback implements CancelableCallback {
  final MfsInviteManager outer;
  final MFSBlankActivity activity;
  final long userId;
  final List invitees;
  final int inviteTotal;

  BulkInviteCallback(
      MfsInviteManager outer,
      MFSBlankActivity activity,
      long userId,
      List invitees,
      int inviteTotal) {
    this.outer = outer;
    this.activity = activity;
    this.userId = userId;
    this.invitees = invitees;
    this.inviteTotal = inviteTotal;
  }

  /**
   * The ids leave the local queue right away, but they are cached in "mfs" only when sendInvites
   * succeeds.
   */
  @Override
  public void onSuccess() {
    // Save the invitees to our cache so we don't invite them again in the
    // future
    ServiceLocator
      .getConfigManager()
      .sendInvites(
        activity,
        userId,
        invitees,
        new SaveInvitedCallback(this),
        ThreadMode.BackgroundThread);

    // Remove the invitees that were included in this request from the local
    // list.
    outer.pendingInviteIds.removeAll(invitees);

    trackInviteAction("send");

    // Track for all the respective friends to Z-Track report invite
    // sent.
    long senderId = Analytics.getNetwork().getFacebookUser().getId();
    // Logs two tracking records per invitee, both carrying the Facebook sender id.
    for (Long inviteeId : (List<Long>)invitees) {
      Analytics.getTracker()
        .trackRequest(
          Long.toString(senderId),
          "invite",
          Long.toString(inviteeId),
          "facebook",
          "bulk_invites",
          false);

      Analytics.getTracker()
        .trackEvent(
          Long.toString(senderId),
          Long.toString(inviteeId),
          "request",
          "invite",
          "bulk_invites",
          true);
    }

    // If the user has more invites left, reshow the invite dialog
    // immediately to create a sequential dialog experience for the user.
    // Otherwise, finish the activity.
    if (outer.pendingInviteIds.size() > 0) {
      // Shows the next batch from the same activity. The loop stops when the queue empties or the
      // user cancels.
      outer.showInviteDialog(activity);
    } else {
      activity.finish();
    }
  }

  /**
   * Called when the invite box is cancelled by the user.
   */
  @Override
  public void onCancel() {
    // Failures also arrive here through onFailure.
    trackInviteAction("cancel");

    // If under daily limit, pop out the abandonment dialog
    if (MfsInviteManager.isBelowDailyLimit(activity)) {
      // The abandonment dialog opens only while views are under the daily limit, and the blank
      // activity finishes either way.
      Intent intent = new Intent(activity, MFSAbandonmentDialog.class);
      intent.putExtra(
        "mfsabandonmentztrackscreenextra",
        activity.getTrackScreen());

      activity.startActivity(intent);
    }

    activity.finish();
    // Cancelled ids stay in the queue, and only their order changes.
    outer.shuffleInvitees();
  }

  /**
   * Logs the current view count together with the batch size.
   */
  private void trackInviteAction(String action) {
    Analytics.getTracker()
      .trackEvent(
        "flows",
        "fb_requests",
        "bulk_invites",
        "request_dialog",
        action,
        Integer.toString(MfsInviteManager.getRequestViews(activity)),
        Integer.toString(inviteTotal),
        "",
        false);
  }

  /**
   * Called when the request dialog fails; handled like a cancel.
   */
  @Override
  public void onFailure() {
    onCancel();
  }
}

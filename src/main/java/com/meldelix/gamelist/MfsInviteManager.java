/*
 * Drives the bulk Facebook invite flow. It builds a shuffled queue of friend ids not yet invited,
 * shows them in request dialogs of up to 50, and gates entry points on counters kept in the
 * "mfs-ztrack" preferences. Screens start MFSBlankActivity or MFSInviteDialog through the start
 * and show methods. showInviteDialog hands each batch to BulkInviteCallback, which removes the
 * sent ids from the shared pendingInviteIds queue and calls showInviteDialog again until the queue
 * is empty. The queue is filled lazily by showInviteDialog or by any availability check, and ids
 * already saved in the "mfs" preferences are left out.
 */
package com.meldelix.gamelist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.ui.multifbinvite.MFSBlankActivity;
import com.meldelix.wfframework.ui.multifbinvite.MFSInviteDialog;
import com.meldelix.wfframework.ui.multifbinvite.MFSRewardDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MfsInviteManager {
  private static final String TAG = MfsInviteManager.class.getSimpleName();
  private static MfsInviteManager instance = null;

  /**
   * Creates the single instance on first use; every later call returns the same object, so
   * pendingInviteIds is shared across all screens.
   */
  public static MfsInviteManager getInstance() {
    if (instance == null) {
      instance = new MfsInviteManager();
    }
    return instance;
  }

  private MfsInviteManager() {
  }

  // The friends still to invite. Null when the list could not be built or
  // held no one.
  List<Long> pendingInviteIds = null;

  /**
   * Opens MFSBlankActivity and passes the abandonment track screen along, so events from the rest
   * of the flow stay tied to the entry point that started it.
   */
  void startBlankActivity(Activity activity, String abandonmentScreen) {
    Intent intent = new Intent(activity, MFSBlankActivity.class);
    intent.putExtra("mfsabandonmentztrackscreenextra", abandonmentScreen);
    activity.startActivity(intent);
  }

  /**
   * Does nothing when no user is signed in; otherwise it asks for invitation rewards on a
   * background thread, and MfsRewardCallback shows the reward dialog.
   */
  public void refreshInviteCount(Context context) {
    WFUser currentUser = ServiceLocator.getUserManager().getCurrentUser();
    if (currentUser != null) {
      ServiceLocator
        .getConfigManager()
        .getInvitationRewards(
          context,
          currentUser.getUserId(),
          new MfsRewardCallback(this),
          ThreadMode.BackgroundThread);
    }
  }

  /**
   * Shows the next batch of the queue in a Facebook request dialog, and BulkInviteCallback
   * continues the sequence.
   */
  public void showInviteDialog(MFSBlankActivity activity) {
    if (pendingInviteIds == null) {
      pendingInviteIds = buildInviteList();
    }

    // An empty or unbuildable queue closes the blank activity with no dialog and no tracking.
    if (pendingInviteIds == null || pendingInviteIds.size() == 0) {
      // Basically abort and pretend like nothing happened.
      activity.finish();
      return;
    }

    // Caps a batch at 50. For example, 120 pending ids are shown as 50, 50 and then 20, because
    // each success removes the sent batch before this method runs again.
    int numberToShow = Math.min(50, pendingInviteIds.size());

    // The batch is copied, so removeAll in BulkInviteCallback can change pendingInviteIds while
    // the callback still holds these ids.
    List inviteeIds = new ArrayList(numberToShow);
    for (int i = 0; i < numberToShow; i++) {
      inviteeIds.add(pendingInviteIds.get(i));
    }

    // With no current user, nothing is shown and the blank activity stays open.
    WFUser currentUser = ServiceLocator.getUserManager().getCurrentUser();
    if (currentUser != null) {
      long userId = currentUser.getUserId();
      Resources resources = activity.getResources();
      String body = resources.getString(
        StringResourceIds.txt_facebook_mfs_invite_body,
        AppContext.getGameName(activity));
      String title = resources.getString(
        StringResourceIds.facebook_contact_list_no_active_friends_title);
      // numberToShow is passed as the batch total that the callback reports in its tracking.
      BulkInviteCallback cancelable =
        new BulkInviteCallback(this, activity, userId, inviteeIds, numberToShow);

      showFacebookRequestDialog(activity, inviteeIds, body, title, cancelable);
    }
  }

  /**
   * Randomizes the order of our friendIds list, so when abandoning the
   * contact list we don't show the user the same set of friends again and
   * again.
   */
  final void shuffleInvitees() {
    // Lists of zero or one id are left alone because shuffling cannot change their order.
    if (pendingInviteIds != null &&
        pendingInviteIds.size() > 1) {
      Collections.shuffle(pendingInviteIds);
    }
  }

  /**
   * Unboxes the ids into the long[] the request dialog takes, shows the dialog, and logs a "view"
   * event with the new request-view count and the batch size.
   */
  private static void showFacebookRequestDialog(
      Activity activity,
      List<Long> inviteeIds,
      String message,
      String title,
      CancelableCallback callback) {
    int numInvitees = inviteeIds.size();
    long[] inviteeIdArray = new long[numInvitees];
    for (int i = 0; i < inviteeIdArray.length; i++) {
      inviteeIdArray[i] = inviteeIds.get(i).longValue();
    }

    Analytics.getNetwork().showRequestDialog(
      activity,
      inviteeIdArray,
      message,
      title,
      callback);

    // Every dialog shown raises the request-view counter, and the limit checks below compare that
    // counter.
    Analytics.getTracker().trackEvent(
      "flows",
      "fb_requests",
      "bulk_invites",
      "request_dialog",
      "view",
      Integer.toString(incrementRequestViews(activity)),
      Integer.toString(numInvitees),
      "",
      false);
  }

  /**
   * The counter defaults to 0 before any dialog has been shown.
   */
  static int getRequestViews(Context context) {
    return context.getSharedPreferences("mfs-ztrack", Context.MODE_PRIVATE)
             .getInt("request-views", 0);
  }

  /**
   * Reads the counter, adds one, and commits synchronously before returning the new value; a
   * stored 3 becomes 4.
   */
  static private int incrementRequestViews(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("mfs-ztrack", Context.MODE_PRIVATE);
    int count = prefs.getInt("request-views", 0) + 1;
    prefs.edit()
         .putInt("request-views", count)
         .commit();

    return count;
  }

  /**
   * Each screen has its own key, made by appending the screen name to "num-invites"; an unknown
   * screen reads 0.
   */
  public static int getNumInvites(Context context, String screen) {
    return context.getSharedPreferences("mfs-ztrack", Context.MODE_PRIVATE)
             .getInt("num-invites" + screen, 0);
  }

  /**
   * Each call adds 50, whatever the batch size, and returns the new total; for example, 50 becomes
   * 100.
   */
  static int addNumInvites(Context context, String screen) {
    SharedPreferences prefs = context.getSharedPreferences("mfs-ztrack", Context.MODE_PRIVATE);
    String key = "num-invites" + screen;
    int count = prefs.getInt(key, 0) + 50;
    prefs.edit()
         .putInt(key, count)
         .commit();

    return count;
  }

  /**
   * Returns null when Facebook is not connected, the user has no invitees or friends, or nothing
   * is left after filtering. Otherwise it copies the friend ids, removes known invitees and every
   * id saved in the "mfs" preferences, and shuffles the rest.
   */
  private static List<Long> buildInviteList() {
    if (!Analytics.getNetwork().isFacebookConnected()) {
      return null;
    }

    // fbUser is null-checked here, and the checks are ordered so the has methods are never called
    // on null.
    AdConfig fbUser = Analytics.getNetwork().getFacebookUser();
    if (fbUser == null ||
      !fbUser.hasInvitees() ||
      !fbUser.hasFriends()) {
      return null;
    }

    // Start from the user's friends
    List<Long> friendIds = new ArrayList<Long>(fbUser.getFriendIds());

    // Drop the known invitee ids
    friendIds.removeAll(fbUser.getInviteeIds());

    // Remove any the user has already invited previously.  Grab the cache of
    // their invited IDs.
    SharedPreferences pref =
      AppContext
        .getInstance()
        .getApplicationContext()
        .getSharedPreferences("mfs", Context.MODE_PRIVATE);
    // SaveInvitedCallback saves each invited id under its own decimal string, so the values of
    // this map are the ids to skip.
    Map prefs = pref.getAll();

    // values should be a set of longs.
    for (Object val : prefs.values()) {
      // Because the variable is a Long, List.remove(Object) removes the matching id rather than
      // treating it as an index; every stored value must be a Long or the cast throws.
      Long inviteeId = (Long)val;
      friendIds.remove(inviteeId);
    }

    // An empty result is turned into null, so callers test only for null or size.
    if (friendIds.size() == 0) {
      return null;
    }

    Collections.shuffle(friendIds);

    return friendIds;
  }

  /**
   * True only when friends can be invited, at least one new game exists, and request views are
   * below the request-view limit; a null or empty game list gives false.
   */
  public boolean hasInvitesLeft(Context context, List<WFGame> newGames) {
    return hasInvitableFriends() &&
           newGames != null &&
           newGames.size() >= 1 &&
           getRequestViews(context) <
             AppContext.getInstance().getRequestViewLimit();
  }

  /**
   * Compares the same request-view counter with a different AppContext limit, using >=; when there
   * are no invitable friends the result is false.
   */
  public boolean isInviteLimitReached(Context context) {
    return hasInvitableFriends() &&
           getRequestViews(context) >=
             AppContext.getInstance().getInviteLimit();
  }

  /**
   * Unlike the other checks, this one ignores friends and login and looks only at the counter
   * against the daily limit; BulkInviteCallback uses it to decide whether to show the abandonment
   * dialog.
   */
  static boolean isBelowDailyLimit(Context context) {
    return getRequestViews(context) <
             AppContext.getInstance().getDailyInviteLimit();
  }

  /**
   * Adds login, the invite-entry flag and the maximum request views to the friend check; all four
   * must hold.
   */
  public boolean canShowInviteEntry(Context context) {
    return hasInvitableFriends() &&
           ServiceLocator.getUserManager().isLoggedIn() &&
           AppContext.getInstance().isInviteEntryEnabled() &&
           getRequestViews(context) <
             AppContext.getInstance().getMaxRequestViews();
  }

  public boolean isInviteAvailable() {
    return hasInvitableFriends() &&
           ServiceLocator.getUserManager().isLoggedIn();
  }

  /**
   * Same as hasInvitableFriends, without any login or limit test beyond it.
   */
  public boolean canInvite() {
    return hasInvitableFriends();
  }

  /**
   * Calling this can build and cache the queue as a side effect, so later calls to
   * showInviteDialog reuse it.
   */
  private boolean hasInvitableFriends() {
    boolean bVal = false;

    // The queue is touched only when MFS is enabled, Facebook is connected and the user is logged
    // in; otherwise the result is false and the queue stays untouched.
    if (AppContext.getInstance().isMfsEnabled() &&
        Analytics.getNetwork().isFacebookConnected() &&
        ServiceLocator.getUserManager().isLoggedIn()) {
      // Either create or grab the queue of friends we can invite
      if (pendingInviteIds == null) {
        pendingInviteIds = buildInviteList();
      }

      if (pendingInviteIds != null && pendingInviteIds.size() > 0) {
        bVal = true;
      }
    }

    return bVal;
  }

  /**
   * Skips the dialog when nothing was invited or nothing was earned, so a result of 0 shows
   * nothing.
   */
  static void showRewardDialog(int invited, long reward) {
    if (invited == 0 || reward == 0) {
      return;
    }

    Context context = AppContext.getInstance().getApplicationContext();

    Intent intent = new Intent(context, MFSRewardDialog.class);
    intent.putExtra("invited", invited);
    intent.putExtra("total-reward", reward);
    // The application context is not an Activity, so Android requires FLAG_ACTIVITY_NEW_TASK to
    // start an activity from it.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  /**
   * Logs the games-list cell tap and starts the invite flow under the "games_list" abandonment
   * screen.
   */
  public void showGamesListInvite(Activity activity) {
    Analytics.getTracker()
      .trackEvent(
        "flows",
        "fb_requests",
        "bulk_invites",
        "games_list_cell",
        "click",
        "",
        null);

    startBlankActivity(activity, "games_list");
  }

  /**
   * Same as the games-list entry, but logs the create-cell tap and uses "games_create".
   */
  public void showGamesCreateInvite(Activity activity) {
    Analytics.getTracker()
      .trackEvent(
        "flows",
        "fb_requests",
        "bulk_invites",
        "games_create_cell",
        "click",
        "",
        null);

      startBlankActivity(activity, "games_create");
  }

  /**
   * scn names the tracked screen of the click, and bScn becomes the abandonment screen passed to
   * MFSBlankActivity.
   */
  public void trackAndShowInvite(Activity activity, String scn, String bScn) {
    Analytics.getTracker()
      .trackEvent(
        "flows",
        "fb_requests",
        "bulk_invites",
        scn,
        "click",
        "ok",
        null,
        null,
        true);

    startBlankActivity(activity, bScn);
  }

  /**
   * Opens the invite dialog after a Facebook connect during game creation, passing both its
   * display track screen and its abandonment screen as extras.
   */
  public void startFbConnectCreateGame(Activity activity) {
    Intent intent = new Intent(activity, MFSInviteDialog.class);
    intent.putExtra("ztrackscreenextra", "display_mfs_on_fbconnect_creategame");
    intent.putExtra(
      "mfsabandonmentztrackscreenextra",
      "fb_connect_creategame");

    activity.startActivity(intent);
  }

  public void startFbConnectGameList(Activity activity) {
    Intent intent = new Intent(activity, MFSInviteDialog.class);
    intent.putExtra("ztrackscreenextra", "display_mfs_on_fbconnect_gamelist");
    intent.putExtra(
      "mfsabandonmentztrackscreenextra",
      "fb_connect_gameslist");

    // CLEAR_TOP brings back an existing invite dialog in the task and clears the activities above
    // it, instead of stacking a new one.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    activity.startActivity(intent);
  }

  /**
   * The "auto-popup" extra is set only on this entry point, to tell the dialog it was opened after
   * a finished game.
   */
  public void startGameCompleteInvite(Activity activity) {
    Intent intent = new Intent(activity, MFSInviteDialog.class);
    intent.putExtra("auto-popup", true);

    intent.putExtra("ztrackscreenextra", "display_mfs_on_gamecomplete");
    intent.putExtra("mfsabandonmentztrackscreenextra", "game_complete");

    activity.startActivity(intent);
  }

  /**
   * Logs a "cancel" click for the given screen; the reverse argument does not affect the event.
   */
  public void trackInviteCancel(String screenExtra, boolean reverse) {
    Analytics.getTracker()
      .trackEvent(
        "flows",
        "fb_requests",
        "bulk_invites",
        screenExtra,
        "click",
        "cancel",
        null,
        null,
        true);
  }

}

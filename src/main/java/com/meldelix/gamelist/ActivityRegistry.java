/*
 * Keeps one process-wide map from ActivityType to the Activity class registered for that role, so
 * screens can be wired once and looked up anywhere later. Every typed getter and setter passes a
 * fixed constant to getActivity or setActivity, and a getter returns null until its matching
 * setter has run. The Game role also carries optional Intent flags that createGameIntent applies.
 * Looking up the GameEntry class sets a static flag recording that the lookup happened.
 */
package com.meldelix.gamelist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * The ActivityRegistry class is used to store information about the Activity class setup for the current GameListApp instance.
 */
public class ActivityRegistry {
	/**
	 * Public and static, so all code shares one value. This class only ever sets it to true, from
	 * getGameEntryActivity, and never resets it.
	 */
	public static boolean gameEntryRequested = false;

  /**
   * Created eagerly when the class loads, so getInstance never returns null and needs no
   * lazy-creation check.
   */
  private static final ActivityRegistry instance = new ActivityRegistry();

  public static ActivityRegistry getInstance() {
    return instance;
  }

  /**
   * Intent flags for the game screen. The value -1 means none were given, and createGameIntent
   * then leaves the Intent's flags alone; any value of 0 or above is applied.
   */
  private int gameActivityFlags = -1;

  /**
   * Holds at most one class per ActivityType. Setting the same type again replaces the earlier
   * class, and a null class can be stored.
   */
  private final Map<ActivityType, Class<? extends Activity>> activityClasses = new HashMap<ActivityType, Class<? extends Activity>>();

  /**
   * Private, so the instance field holds the only registry.
   */
  private ActivityRegistry() {}

  public Class<? extends Activity> getActivity(ActivityType type) {
    // A null type yields null without touching the map, and an unregistered type also yields null.
    return (type == null) ? null : activityClasses.get(type);
  }

  public void setActivity(ActivityType type, Class<? extends Activity> activity) {
    // A null type is silently ignored, so nothing is ever stored under a null key.
    if (type != null) {
      activityClasses.put(type, activity);
    }
  }

  /**
   * Main has a setter but no typed getter; read it back with getActivity(ActivityType.Main).
   */
  public void setMainActivity(Class<? extends Activity> activity) {
    setActivity(ActivityType.Main, activity);
  }

  public Class<? extends Activity> getGameEntryActivity() {
	// This lookup has a side effect: it records the request even when no class is registered and
	// null is returned.
	gameEntryRequested = true;
    return getActivity(ActivityType.GameEntry);
  }

  public void setGameEntryActivity(Class<? extends Activity> activity) {
    setActivity(ActivityType.GameEntry, activity);
  }

  public Class<? extends Activity> getGameActivity() {
    return getActivity(ActivityType.Game);
  }

  public Intent createGameIntent(Context context) {
    // Targets whatever class is registered for ActivityType.Game, so setGameActivity or
    // setGameActivityWithFlags must have run first.
    Intent intent = new Intent(context, getGameActivity());
    // setGameActivityWithFlags(cls, 0) stores 0, which passes this test and replaces the Intent's
    // flags with 0. setGameActivity stores -1, so this step is skipped.
    if (gameActivityFlags >= 0) {
      intent.setFlags(gameActivityFlags);
    }
    return intent;
  }

  public void setGameActivity(Class<? extends Activity> activity) {
    // Passing -1 clears any flags left by an earlier setGameActivityWithFlags call.
    setGameActivityWithFlags(activity, -1);
  }

  public void setGameActivityWithFlags(Class<? extends Activity> activity, int gameIntentFlags) {
    setActivity(ActivityType.Game, activity);
    // The flags are stored even when the class is null, and they apply to every later
    // createGameIntent.
    gameActivityFlags = gameIntentFlags;
  }

  public Class<? extends Activity> getGameListActivity() {
    return getActivity(ActivityType.GameList);
  }

  public void setGameListActivity(Class<? extends Activity> activity) {
    setActivity(ActivityType.GameList, activity);
  }

  public Class<? extends Activity> getChatActivity() {
    return getActivity(ActivityType.Chat);
  }

  public void setChatActivity(Class<? extends Activity> activity) {
    setActivity(ActivityType.Chat, activity);
  }

  public Class<? extends Activity> getLoginActivity() {
    return getActivity(ActivityType.Login);
  }

  public void setLoginActivity(Class<? extends Activity> activity) {
    setActivity(ActivityType.Login, activity);
  }

  public Class<? extends Activity> getOptionsActivity() {
    return getActivity(ActivityType.Options);
  }

  public void setOptionsActivity(Class<? extends Activity> activity) {
    setActivity(ActivityType.Options, activity);
  }

  public Class<? extends Activity> getSettingsActivity() {
    return getActivity(ActivityType.Settings);
  }

  public void setSettingsActivity(Class<? extends Activity> activity) {
    setActivity(ActivityType.Settings, activity);
  }

  public Class<? extends Activity> getUserAccountSettingsActivity() {
    return getActivity(ActivityType.UserAccountSettings);
  }

  public void setUserAccountSettingsActivity(Class<? extends Activity> activity) {
    setActivity(ActivityType.UserAccountSettings, activity);
  }

  public Class<? extends Activity> getGameCreateActivity() {
    return getActivity(ActivityType.GameCreate);
  }

  public void setGameCreateActivity(Class<? extends Activity> activity) {
    setActivity(ActivityType.GameCreate, activity);
  }

  public Class<? extends Activity> getHelpActivity() {
    return getActivity(ActivityType.Help);
  }

  public void setHelpActivity(Class<? extends Activity> activity) {
    setActivity(ActivityType.Help, activity);
  }

  public Class<? extends Activity> getLegalActivity() {
    return getActivity(ActivityType.Legal);
  }

  public void setLegalActivity(Class<? extends Activity> activity) {
    setActivity(ActivityType.Legal, activity);
  }

  public Class<? extends Activity> getTermsOfServiceActivity() {
    return getActivity(ActivityType.TermsOfService);
  }

  public void setTermsOfServiceActivity(Class<? extends Activity> activity) {
    setActivity(ActivityType.TermsOfService, activity);
  }

  /**
   * UserAccountSupport, Website, GWFSync, GenericWebActivity, Avatar and StoreOfferActivity have
   * typed setters but no typed getter; read them with getActivity and the type.
   */
  public void setUserAccountSupportActivity(Class<? extends Activity> activity) {
    setActivity(ActivityType.UserAccountSupport, activity);
  }

  public void setWebsiteActivity(Class<? extends Activity> activity) {
    setActivity(ActivityType.Website, activity);
  }

  public Class<? extends Activity> getUserSearchActivity() {
    return getActivity(ActivityType.UserSearch);
  }

  public void setUserSearchActivity(Class<? extends Activity> activity) {
    setActivity(ActivityType.UserSearch, activity);
  }

  public void setContactListActivity(Class<? extends Activity> activity) {
    setActivity(ActivityType.ContactList, activity);
  }

  public Class<? extends Activity> getContactListActivity() {
    return getActivity(ActivityType.ContactList);
  }

  public void setFacebookContactsActivity(Class<? extends Activity> activity) {
    setActivity(ActivityType.FacebookContacts, activity);
  }

  public Class<? extends Activity> getFacebookContactsActivity() {
    return getActivity(ActivityType.FacebookContacts);
  }

  public void setGWFSyncActivity(Class<? extends Activity> activity) {
    setActivity(ActivityType.GWFSync, activity);
  }

  public void setStoreActivity(Class<? extends Activity> activity) {
    setActivity(ActivityType.Store, activity);
  }

  /**
   * Typed as Class<?>, as are the UserLapsed, FTUE and Leaderboard getters, so callers must cast
   * to use the result as an Activity class.
   */
  public Class<?> getStoreActivity() {
    return getActivity(ActivityType.Store);
  }

  public void setGenericWebActivity(Class<? extends Activity> activity) {
    setActivity(ActivityType.GenericWebActivity, activity);
  }

  public void setUserLapsedActivity(Class<? extends Activity> activity) {
    setActivity(ActivityType.UserLapsedActivity, activity);
  }

  public Class<?> getUserLapsedActivity() {
    return getActivity(ActivityType.UserLapsedActivity);
  }

  /**
   * FTUE has no typed setter. This returns null unless setActivity(ActivityType.FTUE, ...) was
   * called.
   */
  public Class<?> getFTUEActivity() {
    return getActivity(ActivityType.FTUE);
  }

  public Class<?> getLeaderboardActivity() {
    return getActivity(ActivityType.Leaderboard);
  }

  public void setLeaderboardActivity(Class<? extends Activity> activity) {
    setActivity(ActivityType.Leaderboard, activity);
  }

  public void setAvatarActivity(Class<? extends Activity> activity) {
    setActivity(ActivityType.Avatar, activity);
  }

  public Class<? extends Activity> getCoppaTermsOfServiceActivity() {
    return getActivity(ActivityType.CoppaTermsOfService);
  }

  public void setCoppaTermsOfServiceActivity(Class<? extends Activity> activity) {
    setActivity(ActivityType.CoppaTermsOfService, activity);
  }

  public Class<? extends Activity> getGiftInboxActivity() {
    return getActivity(ActivityType.GiftInboxActivity);
  }

  public void setGiftInboxActivity(Class<? extends Activity> activity) {
    setActivity(ActivityType.GiftInboxActivity, activity);
  }

  public void setStoreOfferActivity(Class<? extends Activity> activity) {
    setActivity(ActivityType.StoreOfferActivity, activity);
  }
  
}

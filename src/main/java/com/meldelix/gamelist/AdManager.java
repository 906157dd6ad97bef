/*
 * Singleton that owns the app's Facebook SDK session and a cached copy of the signed-in user with
 * their friends. init must run first: it sets up the Session.Builder that openSession reuses,
 * moves a token stored under legacy keys into the session, and restores the cached user. A login
 * goes openSession → SessionStatusCallback → SessionLoginCallback, whose success starts
 * fetchUserInfo; the chain FetchUserCallback → ParseUserTask → fetchAppFriends →
 * FetchFriendsCallback → ParseFriendsTask then fills currentUser, its invitees and loadingFriends.
 * The user and friend lists persist in three SharedPreferences files, written by saveUserData and
 * read by loadUserData.
 */
package com.meldelix.gamelist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.HttpMethod;
import com.facebook.LoggingBehavior;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.android.FacebookError;
import com.facebook.widget.WebDialog;
import com.meldelix.core.localstorage.preferences.SharedPreferencesCompat;
import com.meldelix.core.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdManager
{
    /**
     * Log tag also used by OAuthErrorCallback and ParseUserTask.
     */
    static final String TAG = AdManager.class.getSimpleName();

    /**
     * Created eagerly with the class and the constructor is private, so getInstance never returns
     * null and every caller shares the same cached user.
     */
    private static final AdManager INSTANCE = new AdManager();

    /**
     * Null until init; openSession builds each new session from it, so login needs init to have
     * run, and isFacebookEnabled reports whether it is set.
     */
    private Session.Builder sessionBuilder;

    /**
     * The cached user: set by loadUserData from preferences, replaced by ParseUserTask after a
     * fetch, and cleared by SessionLoginCallback.notifyResult and clearSession. isSessionValid
     * requires it to be non-null.
     */
    AdConfig currentUser;

    private String appId;

    /**
     * Flag to disable SSO, login would go to web even if another app is
     * installed on device.
     */
    private boolean suppressSso;

    /**
     * Version name of an installed Facebook app as found by init, "unknown" if it could not be
     * read, or null if there is none; isSsoEnabled reads it.
     */
    private String facebookAppVersion;

    /**
     * Set when a login found no user on the server, so Facebook is attached directly afterwards
     * (see LoginResultCallback).
     */
    private boolean offline;

    /**
     * Set by fetchUserInfo and cleared on the failure branches of the fetch chain or when
     * ParseFriendsTask finishes; the callbacks in this package write it directly.
     */
    boolean loadingFriends;

    /**
     * Start time of the last fetchUserInfo, which FetchUserCallback subtracts from the response
     * time for its tracking event.
     */
    long lastFriendsUpdateTime;

    private AdManager()
    {
    }

    public static AdManager getInstance()
    {
        return INSTANCE;
    }

    public void init(final Context app, final String appId, final String permissions)
    {
        // A null or empty id is rejected before any state is touched.
        if (TextUtils.isEmpty(appId))
        {
            throw new IllegalArgumentException("Must provide Facebook App Id");
        }

        // Read once here; every later isSsoEnabled check depends on it.
        facebookAppVersion = getFacebookAppVersion(app);

        this.appId = appId;

        // Makes the SDK include access tokens in its logging.
        Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);

        sessionBuilder = new Session.Builder(app).setApplicationId(appId);

        // First time initialization
        if (Session.getActiveSession() == null)
        {
            // Runs only when the SDK has no active session yet, so a second init keeps the
            // existing session and only refreshes the builder and the cached user.
            Session session = sessionBuilder.build();
            Session.setActiveSession(session);

            // Migrates a token stored under the legacy keys: the keys are removed and the token is
            // opened into the new session, so a later init does not find them again.
            SharedPreferences prefs = app.getSharedPreferences("facebook-session", Context.MODE_PRIVATE);
            if (prefs.contains("access_token"))
            {
                String token = prefs.getString("access_token", null);
                long date = prefs.getLong("expires_in", 0);

                if (token != null)
                {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.remove("access_token");
                    Date expDate = null;
                    // expires_in is removed only when it is positive; with 0 or missing, the token
                    // opens with a null expiry date.
                    if (date > 0)
                    {
                        expDate = new Date(date);
                        editor.remove("expires_in");
                    }
                    editor.commit();
                    session.open(AccessToken.createFromExistingAccessToken(token, expDate, null, null, null), null);
                    Session.setActiveSession(session);
                }
            }

            // A session whose token the SDK loaded from its cache is opened for read right away;
            // unlike openSession, this login behaviour ignores suppressSso.
            if (session.getState() == SessionState.CREATED_TOKEN_LOADED)
            {
                Session.OpenRequest request =
                        new Session.OpenRequest(new SessionRedirectActivity());
                request.setLoginBehavior(isSsoEnabled() ? SessionLoginBehavior.SSO_WITH_FALLBACK :
                        SessionLoginBehavior.SUPPRESS_SSO);
                // permissions must be non-null here, because splitPermissions calls split on it.
                request.setPermissions(splitPermissions(permissions));
                session.openForRead(request);
            }
        }

        // Runs on every init, so the cached user is restored even when a session already existed;
        // its boolean result is dropped.
        loadUserData(app.getApplicationContext());
    }

    public void setSuppressSso(boolean suppressSso)
    {
        this.suppressSso = suppressSso;
    }

    /**
     * Closes any current session and opens a new one; the SDK status callback reaches
     * SessionLoginCallback, which fetches the user info and then reports to listener.
     */
    public void login(final Activity act, final ExtendedCallback listener, String permissions)
    {
        WebDialogListener handler = new SessionLoginCallback(this, listener, act);
        openSession(act, splitPermissions(permissions), handler);
    }

    /**
     * Must be called from the Activity's onActivityResult so that a login or permission request
     * started with that Activity can finish; it dereferences the active session without a null
     * check.
     */
    public void handleActivityResult(Activity act, int requestCode, int resultCode, Intent data)
    {
        Session.getActiveSession().onActivityResult(act, requestCode, resultCode, data);
    }

    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data)
    {
        handleActivityResult(act, requestCode, resultCode, data);
    }


    public void refresh(final Context act, final CompletionListener listener)
    {
        refresh(act, listener, true);
    }

    /**
     * With refresh true the fetch always runs; with false it runs only when isRefreshDue. The
     * timestamp is saved before the request is made, so a failed fetch still postpones the next
     * due refresh.
     */
    public void refresh(final Context ctx, final CompletionListener listener,
                        boolean refresh)
    {
        if (refresh ? true : isRefreshDue(ctx))
        {
            saveLastUpdated(ctx);
            fetchUserInfo(ctx, listener);
        }
    }

    /**
     * apply writes asynchronously; isRefreshDue and saveUserData rely on this key.
     */
    private void saveLastUpdated(final Context act)
    {
        // Update the cached time of last updated.
        SharedPreferences prefs = act.getSharedPreferences("facebook-session", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putLong("last_updated", System.currentTimeMillis());
        SharedPreferencesCompat.apply(prefsEditor);
    }

    /**
     * Check the isLoadingFriends flag. When this is true, it indicates we are
     * currently fetching friends data from Facebook.
     */
    public boolean isLoadingFriends(final Context act)
    {
        // The context is not used; the flag is maintained by fetchUserInfo and its callbacks.
        return loadingFriends;
    }

    /**
     * Uses the REST method auth.expireSession through a request with no graph path; LogoutCallback
     * receives the response together with the listener.
     */
    public void expireSession(final Context act, final CompletionListener listener)
    {
        // Expire the access token using the REST call auth.expireSession.
        Bundle params = new Bundle();
        params.putString("method", "auth.expireSession");

        Request request = new Request(Session.getActiveSession(), null, params, HttpMethod.GET);
        request.setCallback(new LogoutCallback(this, act, listener));
        // Posted to the UI thread through ThreadManager rather than executed here.
        ThreadManager.runOnUiThread(new RequestRunnable(this, request));
    }

    /**
     * Get the user data that is currently fetched from Facebook.
     */
    public AdConfig getUser()
    {
        return currentUser;
    }

    public void sendAppRequest(final Context act, final long receiver,
                               final String message, final String title, final CompletionListener listener)
    {
        sendAppRequest(act, receiver, message, title, null, listener);
    }

    public void sendAppRequest(final Context act, final long receiver,
                               final String message, final String title, final Map<String, String> optionalParams,
                               final CompletionListener listener)
    {

        // A single receiver is wrapped in a one-element array.
        sendAppRequest(act, new long[] {receiver}, message, title, optionalParams, listener);
    }

    public void sendAppRequest(final Context act, final long[] receiver,
                               final String message, final String title, final CompletionListener listener)
    {
        sendAppRequest(act, receiver, message, title, null, listener);
    }

    /**
     * Show the app request dialog for the given receivers.
     */
    public void sendAppRequest(final Context act, final long[] receiver,
                               final String message, final String title,
                               final Map<String, String> optionalParams, final CompletionListener listener)
    {
        // LoginDialogListener receives the dialog outcome together with the listener.
        showRequestsDialog(act, receiver, message, title, optionalParams, new LoginDialogListener(this, act, listener));
    }

    private void showRequestsDialog(final Context act, final long[] receiver,
                                    final String message, final String title,
                                    final Map<String, String> optionalParams, final WebDialog.OnCompleteListener callback)
    {
        Bundle params = new Bundle();
        // The to parameter gets the ids joined by commas: receivers {11, 22} append "11,22," and
        // the trailing comma is deleted, giving "11,22". A null or empty array sends no to
        // parameter at all.
        if (receiver != null && receiver.length > 0)
        {
            StringBuilder bld = new StringBuilder();
            for (int i = 0; i < receiver.length; i++)
            {
                Long recipient = receiver[i];
                bld.append(recipient).append(",");
            }
            bld.deleteCharAt(bld.length() - 1);
            params.putString("to", bld.toString());
        }
        params.putString("message", message);
        // A null title is left out, while message is put even when it is null.
        if (title != null) params.putString("title", title);

        // Optional entries with null or empty values are skipped; a key named to, message or title
        // replaces the value set above.
        if (optionalParams != null)
        {
            for (String key : optionalParams.keySet())
            {
                String value = optionalParams.get(key);
                if (value != null && value.length() > 0)
                {
                    params.putString(key, value);
                }
            }
        }

        // Uses the current active session; the dialog is shown at once and callback hears its
        // outcome.
        new WebDialog.RequestsDialogBuilder(act, Session.getActiveSession(), params)
		    .setOnCompleteListener(callback)
		    .build()
		    .show();
    }

    public void requestPermissions(final Activity act, final List<String> permissions,
                                   final SessionCallback callback)
    {
        // Four outcomes: with no valid session onCancel is called; with the permissions already
        // granted, onSuccess; with no Activity, onFailure; otherwise a new permissions request
        // starts and SessionStatusCallback2 reports back. The first three calls are skipped when
        // callback is null.
        if (isSessionValid())
        {
            Session session = Session.getActiveSession();
            if (hasPermissions(permissions))
            {
                if (callback != null)
                {
                    callback.onSuccess();
                }
            }
            else
            {
                if (act == null)
                {
                    Log.w(TAG, "No Activity to request for permissions");
                    if (callback != null)
                    {
                        callback.onFailure();
                    }
                }
                else
                {
                    Session.NewPermissionsRequest request =
                            new Session.NewPermissionsRequest(act, permissions);
                    request.setCallback(new SessionStatusCallback2(this, session, callback, permissions));
                    // Queued with runOnUiThreadImmediate; PermissionRequestRunnable receives the
                    // session, the request and the permissions.
                    ThreadManager.runOnUiThreadImmediate(new PermissionRequestRunnable(this, session, request, permissions));
                }
            }
        }
        else
        {
            if (callback != null)
            {
                Log.d(TAG, "User does not have valid Facebook session");
                callback.onCancel();
            }
        }
    }

    public static boolean hasPermissions(List<String> permissions)
    {
        // Checks only the static active session. It is true when the session's permission list
        // holds every requested name, so an empty request list is true for any session that has a
        // permission list. It is false without a session.
        Session session = Session.getActiveSession();
        boolean ret = false;
        if (session != null)
        {
            List<String> facebookPermissions = session.getPermissions();

            if (facebookPermissions != null &&
                    facebookPermissions.containsAll(permissions))
            {
                ret = true;
            }
        }
        return ret;
    }

    private void openSession(Activity act, List<String> permissions, WebDialog.OnCompleteListener handler)
    {
        // SessionStatusCallback turns session state changes into onComplete calls on handler.
        SessionStatusCallback callback = new SessionStatusCallback(this, handler);

        Session session = null;

        // Any active session is closed first (errors ignored), and a fresh one built from
        // sessionBuilder becomes active; both branches end the same way, so each login opens a
        // newly built session.
        if (Session.getActiveSession() != null)
        {
            Session activeSession = Session.getActiveSession();
            try
            {
                activeSession.close();
            }
            catch (Exception e)
            {
            }

            session = this.sessionBuilder.build();
            Session.setActiveSession(session);
        }
        else
        {
            session = this.sessionBuilder.build();
            Session.setActiveSession(session);
        }

        Session.OpenRequest request = new Session.OpenRequest(act);
        // SSO is used only when the installed Facebook app allows it and setSuppressSso or
        // setFacebookMode has not turned it off; for example, app version "1.8" forces the web
        // dialog even with suppressSso false.
        request.setLoginBehavior(isSsoEnabled() && !suppressSso ?
                SessionLoginBehavior.SSO_WITH_FALLBACK : SessionLoginBehavior.SUPPRESS_SSO);
        request.setPermissions(permissions);
        request.setCallback(callback);
        session.openForRead(request);
    }

    /**
     * Returns true if session is still valid to use for retrieving user json data.
     * A valid session should be open and have user data loaded,
     * false otherwise.
     *
     */
    public boolean isSessionValid()
    {
        Session session = Session.getActiveSession();

        if (session != null)
        {
            boolean opened = session.isOpened();
            boolean isClosed = session.isClosed();

            // Requires currentUser as well, so an opened SDK session still counts as invalid until
            // currentUser is set from the cache or a fetch; getAccessToken and isLoggedIn follow
            // this result.
            return opened && !isClosed && currentUser != null;
        }
        else
        {
            return false;
        }
    }

    public String getAccessToken()
    {
        // Null whenever isSessionValid is false, even if the SDK holds a token.
        return isSessionValid() ? Session.getActiveSession().getAccessToken() : null;
    }

    public boolean isLoggedIn()
    {
        String acccessToken = getAccessToken();
        return acccessToken != null;
    }

    // The session and its user under the names callers use.

    /**
     * The cached Facebook user (see getUser).
     */
    public AdConfig getFacebookUser()
    {
        return getUser();
    }

    /**
     * Another name for getUser, like getFacebookUser, getCurrentUser, getAdConfig and
     * getConnection; all of them return the cached user whether or not the session is open.
     */
    public AdConfig getConfig()
    {
        return getUser();
    }

    public AdConfig getCurrentUser()
    {
        return getUser();
    }

    public AdConfig getAdConfig()
    {
        return getUser();
    }

    /**
     * The user whose friends the app may play: the cached user, or null.
     */
    public AdConfig getConnection()
    {
        return getUser();
    }

    /**
     * The user of a valid session (see isSessionValid), or null without one.
     */
    public AdConfig getSession()
    {
        return isSessionValid() ? currentUser : null;
    }

    /**
     * The cached user's Facebook id, or 0 without one.
     */
    public long getUserId()
    {
        // 0 is the no-user value here, unlike the -1 that loadUserData uses for a missing fb_id.
        return currentUser != null ? currentUser.getId() : 0L;
    }

    /**
     * The access token to hand to the game server (see getAccessToken).
     */
    public String getAuthToken()
    {
        return getAccessToken();
    }

    /**
     * Gives the same result as isLoggedIn and isFacebookConnected.
     */
    public boolean hasAccessToken()
    {
        return getAccessToken() != null;
    }

    /**
     * True while the SDK's session is open, whether or not the user data was fetched.
     */
    public boolean isSessionOpen()
    {
        Session session = Session.getActiveSession();
        return session != null && session.isOpened();
    }

    /**
     * Alias for isSessionOpen; unlike isConnected and isAuthenticated, it does not require the
     * cached user.
     */
    public boolean isSessionActive()
    {
        return isSessionOpen();
    }

    /**
     * A valid session with its user (see isSessionValid).
     */
    public boolean isConnected()
    {
        return isSessionValid();
    }

    public boolean isAuthenticated()
    {
        return isSessionValid();
    }

    public boolean isFacebookConnected()
    {
        return isLoggedIn();
    }

    /**
     * True while a Facebook user is known on this device (cached from a login), even with the
     * session closed.
     */
    public boolean isFacebookLinked()
    {
        return currentUser != null;
    }

    /**
     * True once init has set up Facebook with the app id.
     */
    public boolean isFacebookEnabled()
    {
        return sessionBuilder != null;
    }

    /**
     * Login and logout here do not reset it; only setOffline changes it.
     */
    public boolean isOffline()
    {
        return offline;
    }

    public void setOffline(boolean offline)
    {
        this.offline = offline;
    }

    /**
     * True logs in through the Facebook app where one is installed (single sign-on), false always
     * through the web dialog.
     */
    public void setFacebookMode(boolean useApp)
    {
        // Takes effect at the next openSession; the token-loaded open in init does not read it.
        setSuppressSso(!useApp);
    }

    /**
     * The same as login: opens a session with the permissions (comma-separated).
     */
    public void connect(final Activity act, final ExtendedCallback listener, String permissions)
    {
        login(act, listener, permissions);
    }

    /**
     * request and sendRequest also just call login; neither sends an app request (for that, see
     * sendAppRequest).
     */
    public void request(final Activity act, final ExtendedCallback listener, String permissions)
    {
        login(act, listener, permissions);
    }

    public void sendRequest(final Activity act, final ExtendedCallback listener, String permissions)
    {
        login(act, listener, permissions);
    }

    /**
     * Closes the SDK session, forgets its token and the cached user, and clears the cached
     * session data (see logout).
     */
    public void clearSession(final Context ctx)
    {
        Session session = Session.getActiveSession();
        if (session != null)
        {
            session.closeAndClearTokenInformation();
        }
        currentUser = null;
        // logout clears only the facebook-session file, so app_facebook_friends and
        // all_facebook_friends keep their entries; with fb_id gone, loadUserData will not rebuild
        // a user from them.
        logout(ctx);
    }

    /**
     * Expires the access token on Facebook, then clears the session here (see LogoutCallback);
     * the listener is told either way.
     */
    public void logoutFacebook(final Context ctx, final CompletionListener listener)
    {
        if (isSessionOpen())
        {
            expireSession(ctx, listener);
        }
        else
        {
            // Without an open session there is nothing to expire remotely, so success is reported
            // straight after the local clear.
            clearSession(ctx);
            if (listener != null)
            {
                listener.onSuccess();
            }
        }
    }

    /**
     * Shows the app request dialog to the receivers; the callback hears whether the requests were
     * sent, the dialog was closed, or it failed.
     */
    public void showRequestDialog(final Activity act, final long[] receivers, final String message,
                                  final String title, final CancelableCallback callback)
    {
        // No optional parameters are sent; RequestDialogListener maps the dialog outcome onto
        // callback.
        showRequestsDialog(act, receivers, message, title, null, new RequestDialogListener(callback));
    }

    /**
     * Save the currently available user data into shared preferences.
     */
    public boolean saveUserData(Context ctx)
    {
        // Save facebook username/id
        SharedPreferences prefs = ctx.getSharedPreferences("facebook-session", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();

        // User fields are written only when a user is cached; with none, the three commits still
        // run on empty editors and last_updated is refreshed.
        if (currentUser != null)
        {
            prefsEditor.putLong("fb_id", currentUser.getId());
            prefsEditor.putString("email", currentUser.getEmail());
            prefsEditor.putString("first_name", currentUser.getFirstName());
            prefsEditor.putString("last_name", currentUser.getLastName());
        }

        // Friend caches map id strings to names, such as key "42" holding that friend's name.
        // Entries are only ever added, so friends missing from a later list stay cached.
        SharedPreferences.Editor friendsEditor = ctx.getSharedPreferences("app_facebook_friends", Context.MODE_PRIVATE).edit();
        if (currentUser != null && currentUser.getInviteeCount() > 0)
        {
            for (Friend friend : currentUser.getInvitees())
            {
                friendsEditor.putString(Long.toString(friend.getId()), friend.getName());
            }
        }

        SharedPreferences.Editor allFriendsEditor = ctx.getSharedPreferences("all_facebook_friends", Context.MODE_PRIVATE).edit();
        if (currentUser != null && currentUser.getFriendCount() > 0)
        {
            for (Friend friend : currentUser.getFriends())
            {
                allFriendsEditor.putString(Long.toString(friend.getId()), friend.getName());
            }
        }

        // The && chain stops at the first failed commit, so the editors after it are never
        // committed; last_updated moves only when all three commits succeed.
        boolean ret = prefsEditor.commit();
        ret = ret && friendsEditor.commit();
        ret = ret && allFriendsEditor.commit();

        if (ret)
        {
            saveLastUpdated(ctx);
        }

        return ret;
    }

    /**
     * Load the user data used the last time a user has logged into this
     * application.
     */
    public boolean loadUserData(Context ctx)
    {
        SharedPreferences prefs = ctx.getSharedPreferences("facebook-session", Context.MODE_PRIVATE);
        // -1 marks a missing id. Without an id, currentUser is left as it was, so a user already
        // in memory still receives the cached friends below.
        long fbid = prefs.getLong("fb_id", -1);

        if (fbid != -1)
        {
            // Load facebook username from cache
            String firstName = prefs.getString("first_name", null);
            String lastName = prefs.getString("last_name", null);
            String address = prefs.getString("email", null);
            currentUser = new AdConfig(fbid, firstName, lastName, address);
        }

        if (currentUser != null)
        {
            // Load invitable friends from cache
            SharedPreferences friendsSp = ctx.getSharedPreferences("app_facebook_friends", Context.MODE_PRIVATE);
            // Keys that do not parse as a long are skipped; an empty file leaves the user's
            // invitees untouched.
            List<Friend> friends = new ArrayList<Friend>(friendsSp.getAll().size());
            for (String id: friendsSp.getAll().keySet())
            {
                try
                {
                    long friendId = Long.parseLong(id);
                    String fname = friendsSp.getString(id, null);
                    friends.add(new Friend(friendId, fname));
                }
                catch (NumberFormatException nfe)
                {
                    // ignore invalid id
                }
            }
            if (friends.size() > 0)
            {
                currentUser.setInvitees(friends);
            }

            // Load all friends from cache
            SharedPreferences allFriendsSp = ctx.getSharedPreferences("all_facebook_friends", Context.MODE_PRIVATE);
            List<Friend> allFriends = new ArrayList<Friend>(allFriendsSp.getAll().size());
            for (String id : allFriendsSp.getAll().keySet())
            {
                try
                {
                    long friendId = Long.parseLong(id);
                    String fname = allFriendsSp.getString(id, null);
                    allFriends.add(new Friend(friendId, fname));
                }
                catch (NumberFormatException nfe)
                {
                    // ignore invalid id
                }
            }
            if (allFriends.size() > 0)
            {
                // Only the full friend list is sorted by name; invitees keep the iteration order
                // of the preferences map.
                Collections.sort(allFriends, Friend.NAME_COMPARATOR);
                currentUser.setFriends(allFriends);
            }
        }

        // True only when a session is also open, so a cached user alone gives false.
        return isSessionValid();
    }

    /**
     * Logout user from Facebook session.
     *
     * This method only clears the locally cached session data.
     */
    public void logout(final Context act)
    {
        // Clears every key in facebook-session (fb_id, user fields, last_updated, legacy token
        // keys) via apply; the active SDK session and currentUser are left unchanged.
        SharedPreferences prefs = act.getSharedPreferences("facebook-session", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.clear();
        SharedPreferencesCompat.apply(prefsEditor);
    }

    /**
     * Post to a facebook friend's feed.
     */
    public void postFeedToFriend(final Context act, final long friendId, final String message)
    {
        // The message travels as the attachment parameter; the dialog's outcome goes to a listener
        // that ignores it.
        Bundle parameters = new Bundle();
        parameters.putString("to", String.valueOf(friendId));
        parameters.putString("attachment", message);
        showFeedDialog(act, parameters);
    }

    public void postFeedToFriend(final Context act, final long friendId, final String message,
                                 final String link, final String description)
    {
        Bundle parameters = new Bundle();
        parameters.putString("to", String.valueOf(friendId));
        parameters.putString("attachment", message);
        parameters.putString("link", link);
        parameters.putString("description", description);

        showFeedDialog(act, parameters);
    }

    private static void showFeedDialog(Context act, Bundle parameters)
    {
        // NoOpAuthCallback ignores both success and error, so callers cannot learn whether the
        // post was made.
        WebDialogListener listener = new NoOpAuthCallback();

        WebDialog dialog = new WebDialog.FeedDialogBuilder(act, Session.getActiveSession(), parameters)
                .setOnCompleteListener(listener)
                .build();

        dialog.show();
    }

    /**
     * Build a "me" request whose callback expires the session when Facebook
     * reports an OAuth authentication failure.
     */
    public void checkSessionValidity(Context act)
    {
        // Does nothing offline or without a valid session; the me request runs asynchronously and
        // OAuthErrorCallback may expire the session.
        if (DeviceInfo.isNetworkAvailable(act))
        {
            if (isSessionValid())
            {
                Request request = new Request(Session.getActiveSession(), "me", null, HttpMethod.GET);
                request.setCallback(new OAuthErrorCallback(this, act));
                request.executeAsync();
            }
        }
    }

    /**
     * Returns true if we should update user info from Facebook, so that data
     * is not fetched more often than the configured refresh rate limit.
     */
    private static boolean isRefreshDue(Context act)
    {
        SharedPreferences prefs = act.getSharedPreferences("facebook-session", Context.MODE_PRIVATE);
        // A missing last_updated reads as 0, so the elapsed time is the full epoch time and a
        // refresh is due. The limit comes from the session service key fb-refresh-rate-limit,
        // defaulting to 43,200,000 ms; a last update 13 hours ago gives 46,800,000 > 43,200,000,
        // so a refresh is due.
        long lastUpdated = prefs.getLong("last_updated", 0);
        long elapsed = System.currentTimeMillis() - lastUpdated;
        // Cache for 12 hours
        long timeLimit = Analytics.getSessionService().getLong("fb-refresh-rate-limit", 1000 * 60 * 60 * 12);
        return elapsed > timeLimit;
    }


    final void fetchUserInfo(Context ctx, final CompletionListener listener)
    {
        // The flag stays true through FetchUserCallback → ParseUserTask → fetchAppFriends →
        // FetchFriendsCallback → ParseFriendsTask; the failure branches along the way clear it.
        loadingFriends = true;
        Bundle params = new Bundle();
        // friends is requested along with the user so that parseUser can build the full friend
        // list that parseAppFriends later filters.
        String fields = "id,first_name,last_name,email,friends";
        params.putString("fields", fields);

        // Taken just before the request so FetchUserCallback can time the round trip.
        lastFriendsUpdateTime = System.currentTimeMillis();
        Request request = new Request(Session.getActiveSession(), "me", params, HttpMethod.GET);
        request.setCallback(new FetchUserCallback(this, listener, ctx));
        request.executeAsync();
    }

    final void fetchAppFriends(Context ctx, CompletionListener listener)
    {
        AdConfig user = currentUser;
        // No user, for example after a failed parse, ends the chain: loadingFriends is cleared and
        // listener fails.
        if (user == null)
        {
            loadingFriends = false;
            if (listener != null)
            {
                listener.onFailure();
            }
        }
        else
        {
            // Persists the user before the friends request, so the user is cached even if that
            // request fails.
            saveUserData(ctx);

            Session session = Session.getActiveSession();

            Bundle params = new Bundle();
            String fields = "installed";
            params.putString("fields", fields);

            // The path is the user's id plus /friends, so id 42 gives "42/friends". Only the
            // installed field is requested, and parseAppFriends matches the answer against the
            // friends already cached.
            Request request = new Request(session, currentUser.getId() + "/friends", params, HttpMethod.GET);
            request.setCallback(new FetchFriendsCallback(this, listener, user, ctx));
            request.executeAsync();
        }
    }

    /**
     * Examples: null (no Facebook app) gives true, "unknown" gives true, "3.0" gives true, and
     * "1.9.4" gives false.
     */
    private boolean isSsoEnabled()
    {
        // Enable SSO unless a 1.x facebook app is installed
        return facebookAppVersion == null || !facebookAppVersion.startsWith("1");
    }

    /**
     * Splits on commas and trims each part, so "email, user_friends" gives [email, user_friends].
     * The list is fixed-size; an empty string gives one empty entry, and null throws
     * NullPointerException.
     */
    public static List<String> splitPermissions(String permissions)
    {
        String[] perms = permissions.split(",");
        for (int i = 0; i < perms.length; i++)
        {
            perms[i] = perms[i].trim();
        }
        return Arrays.asList(perms);
    }

    /**
     * Finds an activity matching an implicit text/plain intent whose package starts with one of
     * two Facebook package names; com.facebook.android is checked against all matches before
     * com.facebook.katana.
     */
    public static String getFacebookAppVersion(Context act)
    {
        String[] packages = new String[] {"com.facebook.android", "com.facebook.katana"};
        Intent intent = new Intent();
        intent.setType("text/plain");

        PackageManager pm = act.getPackageManager();
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        String ret = null;

        mainloop:
        for (int i = 0; i < packages.length; i++)
        {
            for (ResolveInfo info : resolveInfos)
            {
                ActivityInfo ai = info.activityInfo;

                String name = ai.packageName;

                if (name != null && name.startsWith(packages[i]))
                {
                    // A package that matches but cannot be looked up still counts, as "unknown";
                    // null is returned only when nothing matches.
                    String version = "unknown";
                    try
                    {
                        version = pm.getPackageInfo(name, 0).versionName;
                    }
                    catch (PackageManager.NameNotFoundException e)
                    {
                    }
                    ret = version;
                    break mainloop;
                }
            }
        }

        return ret;
    }

    /**
     * Needs first_name, last_name and id; if one is missing, an exception is thrown inside the try
     * and null is returned. email is optional. friends stays null without a friends object, is
     * empty when that object has no data, and is otherwise sorted by name. One bad friend entry
     * makes the whole result null.
     */
    static AdConfig parseUser(JSONObject object)
    {
        AdConfig user = null;
        try
        {
        	String firstName = object.getString("first_name");
        	String lastName = object.getString("last_name");
            Long fbId = object.getLong("id");
            String email = object.optString("email", null);
            List<Friend> friends = null;

            JSONObject friendsObject = object.optJSONObject("friends");
            if (friendsObject != null) {
                JSONArray friendsArray = friendsObject.optJSONArray("data");
                if (friendsArray != null) {
                    friends = new ArrayList<Friend>(friendsArray.length());
                    for (int i = 0; i < friendsArray.length(); i++)
                    {
                        JSONObject fObj = friendsArray.getJSONObject(i);
                        String friendName = fObj.getString("name");
                        Long friendId = fObj.getLong("id");
                        friends.add(new Friend(friendId.longValue(), friendName));
                    }
                    Collections.sort(friends, Friend.NAME_COMPARATOR);
                } else {
                    friends = new ArrayList<Friend>(0);
                }
            }

            user = new AdConfig(fbId, firstName, lastName, email);
            user.setFriends(friends);
        }
        catch (FacebookError e)
        {
            Log.e(TAG, "Error when parsing my facebook information (FBError)", e);
        }
        catch (Exception e)
        {
            Log.e(TAG, "Error when parsing my facebook information", e);
        }
        return user;
    }

    /**
     * Keeps only friends that are already in currentUser's friend list and whose installed flag is
     * true, sorted by name. An error before the list exists returns null; an error during the loop
     * returns the entries added so far, unsorted.
     */
    List<Friend> parseAppFriends(JSONObject friendsJson)
    {
        List<Friend> friends = null;
        try
        {
            JSONArray friendsArray = friendsJson.getJSONArray("data");
            int count = friendsArray.length();

            friends = new ArrayList<Friend>();

            for (int i = 0; i < count; i++)
            {
                JSONObject fObj = friendsArray.getJSONObject(i);
                long id = fObj.getLong("id");
                boolean installed = fObj.optBoolean("installed", false);

                Friend friend = currentUser.findFriend(id);
                if (friend != null && installed)
                {
                    friends.add(friend);
                }
            }

            // sort invitees on the basis of full names
            Collections.sort(friends, Friend.NAME_COMPARATOR);
        }
        catch (Exception e)
        {
            Log.e(TAG, "Error when parsing app friends information", e);
        }

        return friends;
    }
}

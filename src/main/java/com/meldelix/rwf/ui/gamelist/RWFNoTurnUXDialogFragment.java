/*
 * Suggests opponents to a player who has no game waiting on their turn, showing up to two
 * suggested users plus a third row whose click goes to SmartMatchClickListener. display picks
 * where the suggestions come from: the in-memory list if it is fresh, the id list saved in
 * preferences if that was written recently, or otherwise an asynchronous ranking request over
 * Facebook invitees and recent opponents, answered through FriendsLoadCallback. Every rebuilt list
 * is written back to preferences with a timestamp by saveSelectedUserIds, so a later display can
 * reuse it. onCreateView turns the first two entries of selectedUsers into rows, so the list must
 * be filled before the fragment is shown. Static accessors let the separate listener and callback
 * classes read and change this fragment's state.
 */
package com.meldelix.rwf.ui.gamelist;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldelix.gamelist.AppContext;
import com.meldelix.gamelist.AdConfig;
import com.meldelix.gamelist.FirstSuggestedOpponentListener;
import com.meldelix.gamelist.Friend;
import com.meldelix.gamelist.FriendsLoadCallback;
import com.meldelix.gamelist.NoTurnGameCreateCallback;
import com.meldelix.gamelist.GameCreateResult;
import com.meldelix.gamelist.GameFetchCallback;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.GamePreferences;
import com.meldelix.gamelist.NoTurnCreateCallback;
import com.meldelix.gamelist.ResultCallback;
import com.meldelix.gamelist.RunningConfig;
import com.meldelix.gamelist.SecondSuggestedOpponentListener;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.Analytics;
import com.meldelix.gamelist.SmartMatchClickListener;
import com.meldelix.gamelist.ThreadMode;
import com.meldelix.gamelist.AccountManager;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.wfframework.datamodel.WFAppConfig;
import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.datamodel.WFTopFacebookFriend;
import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.ui.dialog.WFDialogFragment;
import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.wfframework.ui.widget.FacebookImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class RWFNoTurnUXDialogFragment extends WFDialogFragment {
    /**
     * Age limit for the id list saved in preferences; isWithinRecentWindow compares it with the
     * time since saveSelectedUserIds last ran.
     */
    private static final long recentGameWindowMs = RunningConfig.getNumMilisecondsBetweenCacheUpdate();
    /**
     * Age limit for lastRefreshTime; isCacheFresh reuses selectedUsers without any reload only
     * within this span.
     */
    private static final long refreshIntervalMs = RunningConfig.getNumMilisecondsBetweenListUpdate();
    /**
     * shouldShowNoTurnUx requires this value to be at least 3.
     */
    private static final int minGamesForDialog = RunningConfig.getNoTurnVariant();
    /**
     * Set from outside through setAlertDialog and dismissed by hideLoading while it is still
     * attached.
     */
    private WFNewAlertDialogFragment alertDialog;
    /**
     * View references are assigned in onCreateView; the tiles and subtexts are assigned only when
     * selectedUsers is non-empty, so otherwise they stay null.
     */
    private View firstRow;
    private TextView firstTag;
    private TextView firstSubtext;
    private FacebookImageView firstTile;
    private View secondRow;
    private TextView secondTag;
    private TextView secondSubtext;
    private FacebookImageView secondTile;
    private View thirdRow;
    /**
     * Changed only through setLastRefreshTime; at its initial 0 the elapsed time is the whole
     * current epoch time, so isCacheFresh fails unless refreshIntervalMs is larger than that.
     */
    private long lastRefreshTime = 0;
    /**
     * Suggested opponents in display order, of which onCreateView shows the first two. The list is
     * final and cleared in place, so holders of getSelectedUsers see every rebuild.
     */
    private final ArrayList<WFUser> selectedUsers = new ArrayList<>();
    /**
     * Filled by loadCandidateUsers, keyed by Facebook id, and read by applyTopFacebookFriends to
     * turn ranked ids back into users; a friend entry holds whatever findByFacebookId returned,
     * possibly null.
     */
    private HashMap<Long, WFUser> friendUsersById = null;
    private HashMap<Long, WFUser> otherUsersById = null;
    /**
     * Both set by display and read by showNoTurnDialog and the callbacks, so display has to run
     * before either of them.
     */
    private FragmentManager fragmentManager = null;
    private String source = "";
    /**
     * Each callback is created once per fragment, bound to it, and handed out through the static
     * getters.
     */
    private final ResultCallback<WFGame> gameListener = new NoTurnGameCreateCallback(this);
    private final ResultCallback<GameCreateResult> userListener = new NoTurnCreateCallback(this);
    private final ResultCallback<WFGame> turnListener = new GameFetchCallback(this);
    /**
     * Built again on each onCreateView call and read through getCreatingDialog; null until the
     * first view is created.
     */
    private WFNewAlertDialogFragment creatingDialog = null;

    // Static accessors used by the listener and callback classes of this dialog.
    public static long setLastRefreshTime(RWFNoTurnUXDialogFragment fragment, long lastRefreshTime) {
        fragment.lastRefreshTime = lastRefreshTime;
        return lastRefreshTime;
    }

    public static FragmentManager peekFragmentManager(RWFNoTurnUXDialogFragment fragment) {
        return fragment.fragmentManager;
    }

    public static ResultCallback getTurnListener(RWFNoTurnUXDialogFragment fragment) {
        return fragment.turnListener;
    }

    public static WFNewAlertDialogFragment getCreatingDialog(RWFNoTurnUXDialogFragment fragment) {
        return fragment.creatingDialog;
    }

    public static WFNewAlertDialogFragment setAlertDialog(RWFNoTurnUXDialogFragment fragment,
            WFNewAlertDialogFragment alertDialog) {
        fragment.alertDialog = alertDialog;
        return alertDialog;
    }

    public static String getSource(RWFNoTurnUXDialogFragment fragment) {
        return fragment.source;
    }

    /**
     * Returns the fragment's own list rather than a copy, so a caller's changes alter what is
     * shown and saved.
     */
    public static ArrayList getSelectedUsers(RWFNoTurnUXDialogFragment fragment) {
        return fragment.selectedUsers;
    }

    public static void invokeSaveSelectedUserIds(RWFNoTurnUXDialogFragment fragment) {
        fragment.saveSelectedUserIds();
    }

    public static void showDialog(RWFNoTurnUXDialogFragment fragment, DialogFragment dialog,
            FragmentManager manager, String tag) {
        fragment.showDialog(dialog, manager, tag);
    }

    public static void applyTopFacebookFriendsTo(RWFNoTurnUXDialogFragment fragment, List friends) {
        fragment.applyTopFacebookFriends(friends);
    }

    public static void setRowsEnabledFor(RWFNoTurnUXDialogFragment fragment, boolean enabled) {
        fragment.setRowsEnabled(enabled);
    }

    public static ResultCallback getGameListener(RWFNoTurnUXDialogFragment fragment) {
        return fragment.gameListener;
    }

    public static WFNewAlertDialogFragment getAlertDialog(RWFNoTurnUXDialogFragment fragment) {
        return fragment.alertDialog;
    }

    public static void invokeRebuildFromGames(RWFNoTurnUXDialogFragment fragment) {
        fragment.rebuildFromActiveGames();
    }

    public static ResultCallback getUserListener(RWFNoTurnUXDialogFragment fragment) {
        return fragment.userListener;
    }

    public static void invokeShowNoTurnDialog(RWFNoTurnUXDialogFragment fragment) {
        fragment.showNoTurnDialog();
    }

    @Override // android.support.v4.app.DialogFragment, android.support.v4.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 1 is DialogFragment's no-title style; the current theme is kept.
        setStyle(1, getTheme());
    }

    @SuppressLint({"DefaultLocale"})
    @Override // android.support.v4.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A color of 0 is fully transparent, so only the inflated layout's own backgrounds are
        // visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View view = inflater.inflate(R.layout.no_turn_ux, container);
        AdConfig facebookUser = Analytics.getNetwork().getFacebookUser();
        this.firstRow = view.findViewById(R.id.no_turn_ux_first_row);
        this.secondRow = view.findViewById(R.id.no_turn_ux_second_row);
        this.thirdRow = view.findViewById(R.id.no_turn_ux_third_row);
        this.firstTag = (TextView) view.findViewById(R.id.no_turn_ux_first_tag);
        this.secondTag = (TextView) view.findViewById(R.id.no_turn_ux_second_tag);
        String message = getString(R.string.game_creating);
        // Uses the same game-creating text every time.
        this.creatingDialog = WFNewAlertDialogFragment.newInstance(AppContext.getInstance().getApplicationContext(), 1, message);
        // Shared by both rows; every branch sets it before its listener is built, so the second
        // row never carries the first row's value.
        String clickType = "";
        if (this.selectedUsers.size() > 0) {
            WFUser user = this.selectedUsers.get(0);
            this.firstSubtext = (TextView) view.findViewById(R.id.no_turn_ux_first_subtext);
            this.secondSubtext = (TextView) view.findViewById(R.id.no_turn_ux_second_subtext);
            this.firstTile = (FacebookImageView) this.firstRow.findViewById(R.id.game_list_item_tile);
            this.secondTile = (FacebookImageView) this.secondRow.findViewById(R.id.game_list_item_tile);
            // A user whose Facebook id is not among the current Facebook user's invitees, or any
            // user when there is no Facebook user, gets a letter tile and the previous-opponent
            // text; otherwise the row loads the Facebook picture. With no Facebook user, for
            // example, both rows use letter tiles.
            if (facebookUser == null || !facebookUser.containsInvitee(user.getFacebookId())) {
                clickType = "previous";
                this.firstTag.setText(R.string.NoTurnTitlePrevious);
                // Clearing the bitmap lets the letter-tile background show instead of any image
                // already set on the tile.
                this.firstTile.setImageBitmap(null);
                this.firstTile.setBackgroundResource(R.drawable.lettertile);
                TextView letter = (TextView) this.firstRow.findViewById(R.id.game_list_item_tile_letter);
                // An empty display name shows no letter. The first letter is uppercased in the
                // default locale, which is why the DefaultLocale lint warning is suppressed.
                letter.setText(user.getDisplayName().isEmpty() ? "" : user.getDisplayName().substring(0, 1).toUpperCase());
                ((ImageView) view.findViewById(R.id.no_turn_ux_first_subimage)).setVisibility(View.GONE);
                this.firstSubtext.setText(R.string.NoTurnPreOpponentDesc);
            } else {
                clickType = "facebook";
                this.firstTile.setupForFacebookId(user.getFacebookId());
                this.firstSubtext.setText(R.string.NoTurnFriendDesc);
            }
            ((TextView) view.findViewById(R.id.no_turn_ux_first_name)).setText(user.getDisplayName());
            this.firstRow.setOnClickListener(new FirstSuggestedOpponentListener(this, clickType, user));
            // The second row repeats the first row's choice, except that only its Facebook case
            // replaces the tag text and its subimage is never hidden.
            if (this.selectedUsers.size() > 1) {
                WFUser user2 = this.selectedUsers.get(1);
                if (facebookUser == null || !facebookUser.containsInvitee(user2.getFacebookId())) {
                    clickType = "previous";
                    this.secondTile.setImageBitmap(null);
                    this.secondTile.setBackgroundResource(R.drawable.lettertile);
                    TextView letter2 = (TextView) this.secondRow.findViewById(R.id.game_list_item_tile_letter);
                    letter2.setText(user2.getDisplayName().isEmpty() ? "" : user2.getDisplayName().substring(0, 1).toUpperCase());
                    this.secondSubtext.setText(R.string.NoTurnPreOpponentDesc);
                } else {
                    clickType = "facebook";
                    this.secondTile.setupForFacebookId(user2.getFacebookId());
                    this.secondTag.setText(R.string.NoTurnTitleFriend);
                    this.secondSubtext.setText(R.string.NoTurnFriendDesc);
                }
                ((TextView) view.findViewById(R.id.no_turn_ux_second_name)).setText(user2.getDisplayName());
                this.secondRow.setOnClickListener(new SecondSuggestedOpponentListener(this, clickType, user2));
            } else {
                // With exactly one user, the second row and its tag are hidden.
                this.secondRow.setVisibility(View.GONE);
                this.secondTag.setVisibility(View.GONE);
            }
        } else {
            // With no users, only the third row is left.
            this.firstRow.setVisibility(View.GONE);
            this.firstTag.setVisibility(View.GONE);
            this.secondRow.setVisibility(View.GONE);
            this.secondTag.setVisibility(View.GONE);
        }
        // 0 is View.VISIBLE. When the third row is not visible, the second row, or failing that
        // the first, takes the bottom panel background, so the lowest shown panel gets the bottom
        // edge style.
        if (this.thirdRow.getVisibility() != 0) {
            if (this.secondRow.getVisibility() == 0) {
                this.secondRow.setBackgroundResource(R.drawable.avatar_panelback_bottom);
            } else {
                this.firstRow.setBackgroundResource(R.drawable.avatar_panelback_bottom);
            }
        }
        this.thirdRow.setOnClickListener(new SmartMatchClickListener(this));
        // Logs one view event tagged with the source passed to display; it is empty if display was
        // never called.
        Analytics.getTracker().logEvent("flows", "no_turn_ux", "view", this.source, "", "", "1", "", false);
        return view;
    }

    public static boolean shouldShowNoTurnUx() {
        // Example: with the variant at 3, no game on the player's turn and 4 active games against
        // a maximum of 5, the result is true; one game on the player's turn makes it false.
        boolean enoughGamesPlayed = minGamesForDialog >= 3;
        int yourTurnGameCount = ServiceLocator.getGameManager().getMyTurnGameCount();
        boolean nothingOnYourTurn = yourTurnGameCount <= 0;
        int activeGameCount = ServiceLocator.getGameManager().getGames(0).size();
        boolean belowMaxActiveGames = activeGameCount < WFAppConfig.getMaxActiveGamesToCreate();
        return enoughGamesPlayed && nothingOnYourTurn && belowMaxActiveGames;
    }

    public void display(FragmentManager manager, String source) {
        // Stored first because showNoTurnDialog and the callbacks read these fields. The branches
        // run from cheapest to costliest: reuse memory, restore ids from preferences, or load
        // afresh.
        this.fragmentManager = manager;
        this.source = source;
        if (isCacheFresh()) {
            showNoTurnDialog();
        } else if (isWithinRecentWindow()) {
            restoreSelectedUsers();
            showNoTurnDialog();
        } else {
            // This branch does not call showNoTurnDialog; the request is handed a
            // FriendsLoadCallback instead.
            loadCandidateUsers();
        }
    }

    private void loadCandidateUsers() {
        WFUser current = ServiceLocator.getUserManager().getCurrentUser();
        // With no current user, nothing is cleared or requested, and the earlier selection stays.
        if (current != null) {
            this.selectedUsers.clear();
            this.friendUsersById = new HashMap<>();
            this.otherUsersById = new HashMap<>();
            // Candidate ids in order, invitees before recent opponents, sent to the ranking
            // request.
            List<Long> userIds = new ArrayList<>();
            long currentId = current.getFacebookId();
            AdConfig currentUser = Analytics.getNetwork().getFacebookUser();
            if (currentUser != null) {
                List<Friend> friends = currentUser.getInvitees();
                if (friends != null) {
                    // At most 30 candidates are collected across friends and recent opponents.
                    for (Friend friend : friends) {
                        if (friend == null) {
                            continue;
                        } else if (userIds.size() >= 30) {
                            break;
                        } else {
                            long assetId = friend.getId();
                            // Skips ids of zero or below, the player's own id and ids already
                            // taken. The entry is stored whatever findByFacebookId returns, so the
                            // id still blocks duplicates.
                            if (assetId > 0 && assetId != currentId && !this.friendUsersById.containsKey(Long.valueOf(assetId))) {
                                WFUser user = ServiceLocator.getUserManager().findByFacebookId(assetId);
                                this.friendUsersById.put(Long.valueOf(assetId), user);
                                userIds.add(Long.valueOf(assetId));
                            }
                        }
                    }
                }
            }
            // Recent opponents fill the remaining slots, and an id already present as an invitee
            // keeps its friend entry. With 28 invitees taken, for example, only the first 2 new
            // opponents are added.
            List<WFUser> opponents = ServiceLocator.getUserManager().getRecentOpponents();
            if (opponents != null) {
                for (WFUser user2 : opponents) {
                    if (user2 == null) {
                        continue;
                    } else if (userIds.size() >= 30) {
                        break;
                    } else {
                        long fid = user2.getFacebookId();
                        if (fid > 0 && fid != currentId && !this.friendUsersById.containsKey(Long.valueOf(fid)) && !this.otherUsersById.containsKey(Long.valueOf(fid))) {
                            this.otherUsersById.put(Long.valueOf(fid), user2);
                            userIds.add(Long.valueOf(fid));
                        }
                    }
                }
            }
            // Without an application context no request is sent, and selectedUsers stays empty
            // after the clear above.
            if (AppContext.getInstance() != null) {
                ServiceLocator.getSocialManager().requestTopFacebookFriends(AppContext.getInstance().getApplicationContext(), userIds, new FriendsLoadCallback(this), ThreadMode.BackgroundThreadCallbackToUI);
            }
        }
    }

    private boolean isWithinRecentWindow() {
        GamePreferences prefs = ServiceLocator.getInstance().getPreferences();
        long timeSinceCreation = System.currentTimeMillis() - prefs.getSuggestedFriendsCacheTime();
        return timeSinceCreation < recentGameWindowMs;
    }

    private boolean isCacheFresh() {
        // Needs at least two users, enough to fill both rows, and a refresh within
        // refreshIntervalMs.
        return this.selectedUsers.size() >= 2 && System.currentTimeMillis() - this.lastRefreshTime < refreshIntervalMs;
    }

    /**
     * Reads the comma-separated user ids written by saveSelectedUserIds, for example "12,34". Ids
     * with no cached user are skipped, and the users replace the contents of selectedUsers. A null or
     * empty saved value falls back to rebuilding from active games.
     */
    private void restoreSelectedUsers() {
        String savedUserIds = ServiceLocator.getInstance().getPreferences().getSuggestedFriends();
        if (savedUserIds != null && savedUserIds.length() > 0) {
            AccountManager userManager = ServiceLocator.getUserManager();
            String[] ids = savedUserIds.split(",");
            this.selectedUsers.clear();
            for (String key : ids) {
                // Each piece has to be a decimal number; otherwise Long.parseLong throws
                // NumberFormatException.
                long userId = Long.parseLong(key);
                WFUser user = userManager.getCachedUser(userId);
                if (user != null) {
                    this.selectedUsers.add(user);
                }
            }
            // Returns even when no id matched a cached user, which leaves selectedUsers empty; the
            // fallback below runs only for a missing or empty value.
            return;
        }
        rebuildFromActiveGames();
    }

    /**
     * Replaces the selection with cached opponents of active games, each taken once, and only
     * those whose active-game count is below RunningConfig's maximum and whose countGamesAgainst
     * result is 0. The result is saved, which also renews the saved timestamp.
     */
    private void rebuildFromActiveGames() {
        this.selectedUsers.clear();
        for (WFGame game : ServiceLocator.getGameManager().getActiveGames()) {
            WFUser user = ServiceLocator.getUserManager().getCachedUser(game.getOpponentId());
            if (user != null && !this.selectedUsers.contains(user) && user.getNumActiveGames() < RunningConfig.getMaxActiveGamesToCreate() && ServiceLocator.getGameManager().countGamesAgainst(user.getUserId()) == 0) {
                this.selectedUsers.add(user);
            }
        }
        saveSelectedUserIds();
    }

    /**
     * Ranking follows the order of the returned list, and then all matched invitees come before
     * all matched recent opponents. Example: returned ids A, B, C, where B is an invitee and A and
     * C are recent opponents, give the order B, A, C.
     */
    private void applyTopFacebookFriends(List<WFTopFacebookFriend> friends) {
        this.selectedUsers.clear();
        List<WFUser> friendsList = new ArrayList<>();
        List<WFUser> otherList = new ArrayList<>();
        for (WFTopFacebookFriend friend : friends) {
            // The returned Facebook id is a string and has to parse as a long, or
            // NumberFormatException is thrown.
            long friendId = Long.parseLong(friend.getFacebookId());
            if (this.friendUsersById != null) {
                WFUser friendUser = this.friendUsersById.get(Long.valueOf(friendId));
                if (friendUser != null && !friendsList.contains(friendUser)) {
                    friendsList.add(friendUser);
                }
            }
            if (this.otherUsersById != null) {
                WFUser otherUser = this.otherUsersById.get(Long.valueOf(friendId));
                if (otherUser != null && !otherList.contains(otherUser)) {
                    otherList.add(otherUser);
                }
            }
        }
        if (!friendsList.isEmpty()) {
            this.selectedUsers.addAll(friendsList);
        }
        if (!otherList.isEmpty()) {
            this.selectedUsers.addAll(otherList);
        }
        saveSelectedUserIds();
    }

    /**
     * Stores user ids, not Facebook ids, because restoreSelectedUsers looks them up with
     * getCachedUser. Null entries are skipped. The timestamp is written even for an empty list, so
     * isWithinRecentWindow turns true again.
     */
    private void saveSelectedUserIds() {
        StringBuilder sb = new StringBuilder();
        Iterator<WFUser> iterator = this.selectedUsers.iterator();
        while (iterator.hasNext()) {
            WFUser user = iterator.next();
            if (user != null) {
                sb.append(user.getUserId());
                sb.append(',');
            }
        }
        // Example: users 12 and 34 build "12,34," and the trailing comma is cut to give "12,34";
        // an empty list stores an empty string, which restoreSelectedUsers treats as nothing
        // saved.
        String targets = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
        GamePreferences prefs = ServiceLocator.getInstance().getPreferences();
        prefs.setSuggestedFriends(targets);
        prefs.setSuggestedFriendsCacheTime(System.currentTimeMillis());
    }

    /**
     * Takes away the progress of a smart match, if one is showing.
     */
    public void hideLoading() {
        // The isAdded check skips a dialog that is not attached; the state-loss variant does not
        // throw when the activity state has already been saved.
        if (alertDialog != null && alertDialog.isAdded()) {
            alertDialog.dismissAllowingStateLoss();
        }
    }

    private void setRowsEnabled(boolean enabled) {
        // Must run only after onCreateView, because the rows are assigned there.
        this.firstRow.setEnabled(enabled);
        this.secondRow.setEnabled(enabled);
        this.thirdRow.setEnabled(enabled);
    }

    private void showNoTurnDialog() {
        // Shows this fragment under the tag "noturnux" with the manager stored by display, which
        // is still null if display never ran.
        showDialog(this, this.fragmentManager, "noturnux");
    }
}

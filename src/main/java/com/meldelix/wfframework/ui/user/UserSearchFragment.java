package com.meldelix.wfframework.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.meldelix.gamelist.AlertDialogBuilder;
import com.meldelix.gamelist.AppContext;
import com.meldelix.gamelist.DeviceInfo;
import com.meldelix.gamelist.BaseTask;
import com.meldelix.gamelist.BaseCallback;
import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.DialogMessage;
import com.meldelix.gamelist.DrawableIds;
import com.meldelix.gamelist.GameRoundCallback;
import com.meldelix.gamelist.GameRound;
import com.meldelix.gamelist.Layout;
import com.meldelix.gamelist.NewGameCallback;
import com.meldelix.rwf.ResourceIds;
import com.meldelix.gamelist.ResultCallback;
import com.meldelix.gamelist.Analytics;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.StringResourceIds;
import com.meldelix.gamelist.UserListAdapter;
import com.meldelix.gamelist.UserListLoadTask;
import com.meldelix.gamelist.AccountManager;
import com.meldelix.gamelist.UserNameComparator;
import com.meldelix.gamelist.UserSearchCallback;
import com.meldelix.gamelist.UserSearchListener;
import com.meldelix.gamelist.UserSearchTask;
import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.datamodel.WFGame.WFGameCreationType;
import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fragment which allows a user to send a game request to a certain username.
 */
public class UserSearchFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * The search controller is the host; getUserSearchController casts it, so the host must
     * implement UserSearchListener.
     */
    @Override
    public BaseCallback getHost() {
        return getUserSearchController();
    }

    private ListView listView = null;
    private UserListAdapter adapter = null;

    /**
     * Users we know about locally. A searched name is looked up here before the server is asked,
     * to reduce the number of hits to the endpoint.
     */
    private List<WFUser> cachedUsers = new ArrayList<WFUser>();

    /**
     * if a user doesn't match anyone in cachedusers, we add them to this list. That way, if we type
     * "jerk" and its not found by the server, if we try to search for jerkface, we don't query the
     * server again.
     */
    private Map<String, Boolean> searchMisses = new HashMap<String, Boolean>();

    private String searchUsername;
    private BaseTask<String, List<WFUser>> searchTask;

    private List<WFUser> displayedUsers;

    /**
     * IDs of the users taking part in the current games.
     */
    protected final Set<Long> gameUserIds = new HashSet<Long>();

    /**
     * Orders the suggested users.
     */
    protected final Comparator<WFUser> userComparator = new UserNameComparator(this);

    /**
     * Static accessors expose the private fields to other classes. The setters replace the stored
     * list reference and return it.
     */
    public static ListView getListView(UserSearchFragment fragment) {
        return fragment.listView;
    }

    public static UserListAdapter getAdapter(UserSearchFragment fragment) {
        return fragment.adapter;
    }

    public static String getSearchUsername(UserSearchFragment fragment) {
        return fragment.searchUsername;
    }

    public static List<WFUser> getCachedUsers(UserSearchFragment fragment) {
        return fragment.cachedUsers;
    }

    public static List<WFUser> setDisplayedUsers(UserSearchFragment fragment, List<WFUser> users) {
        fragment.displayedUsers = users;
        return users;
    }

    public static Map<String, Boolean> getSearchMisses(UserSearchFragment fragment) {
        return fragment.searchMisses;
    }

    public static List<WFUser> getDisplayedUsers(UserSearchFragment fragment) {
        return fragment.displayedUsers;
    }

    public static List<WFUser> setCachedUsers(UserSearchFragment fragment, List<WFUser> users) {
        fragment.cachedUsers = users;
        return users;
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
    }

    /**
     * Run a new search. Cancel any ongoing searches.
     */
    public void startSearch(String searchString, WFUser searchMissUser) {
        // Stored before the task starts; repeatSearch and searchForUser reuse this value later.
        searchUsername = searchString;

        // setup async search
        if (searchTask != null) {
            // Only one search task is kept. The previous one is cancelled before it is replaced.
            searchTask.cancel(true);
        }
        searchTask = new UserSearchTask(this, searchMissUser);
        searchTask.execute(searchUsername);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view rather than adding it to the
        // container.
        View v = inflater.inflate(Layout.user_search, container, false);
        listView = (ListView) v.findViewById(ResourceIds.username_list_view);
        listView.setOnItemClickListener(this);

        // The list view and adapter are assigned before the load task starts, so both are already
        // set when the task runs.
        adapter = new UserListAdapter(this);

        new UserListLoadTask(this).execute();

        return v;
    }

    /**
     * Gets a list of suggested opponent users. This is generated based on the user's recent game
     * history and their contact lists.
     */
    public List<WFUser> getSuggestedUsers() {
        // With no current user, no recent opponents are added, but games and network contacts
        // still are.
        WFUser user = ServiceLocator.getUserManager().getCurrentUser();
        Map<String, String> mostRecentOpponentIds = null;
        if (user != null) {
            mostRecentOpponentIds = user.getRecentOpponents();
        }

        // gameUserIds is never cleared here. Repeated calls add the same ids again, and the set
        // ignores the duplicates.
        for (WFGame game : ServiceLocator.getGameManager().getGames(0)) {
            gameUserIds.add(game.getCreatedByUserId());
            gameUserIds.add(game.getOpponentId());
        }

        final List<WFUser> users = new ArrayList<WFUser>();

        if (mostRecentOpponentIds != null) {
            for (Object id : mostRecentOpponentIds.keySet()) {
                // Map keys are parsed as user ids, so a key that is not a decimal number throws
                // NumberFormatException.
                WFUser recentOpponent = ServiceLocator.getUserManager().getUser(Long.valueOf((String) id));
                if (recentOpponent != null) {
                    final String name = recentOpponent.getName();
                    final String passAndPlay = getStringResource(
                        StringResourceIds.pass_and_play_opponent_username);
                    // Leaves out users without a name, the pass-and-play placeholder and "[Deleted
                    // User]".
                    if (name != null && !name.equals(passAndPlay) && !name.equals("[Deleted User]")) {
                        users.add(recentOpponent);
                    }
                }
            }
        }

        // add recent users from the network connection, newest first
        final AccountManager userManager = ServiceLocator.getUserManager();
        if (Analytics.getNetwork().isConnected()) {
            List<Long> recentUserIds = Analytics.getNetwork().getConnection().getRecentUserIds();
            // Walks the list backwards. The order only matters for ties, because the sort below
            // reorders everything.
            for (int ii = recentUserIds.size() - 1; ii >= 0; ii--) {
                Long recentUserId = recentUserIds.get(ii);

                if (recentUserId != null) {
                    // These ids are looked up by Facebook id. A user already added as a recent
                    // opponent is skipped, so no one appears twice.
                    WFUser facebookOpponent = userManager.findByFacebookId(recentUserId);
                    if (facebookOpponent != null
                            && !containsUserId(users, facebookOpponent.getUserId())) {
                        users.add(facebookOpponent);
                    }
                }
            }
        }

        // sort all the users
        Collections.sort(users, userComparator);

        return users;
    }

    /**
     * Checks if the specified user ID is in the list of provided users.
     */
    private static boolean containsUserId(List<WFUser> users, long userId) {
        // A null list counts as not containing the id. Null entries are skipped.
        if (users != null) {
            for (int ii = users.size() - 1; ii >= 0; ii--) {
                WFUser user = users.get(ii);
                if (user != null && user.getUserId() == userId) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }


    /**
     * Gets the default avatar resource id
     */
	public int getDefaultAvatarResId() {
        return DrawableIds.lettertile;
    }


    /**
     * Calls super.getHost() directly, because this class's getHost override calls back into this
     * method.
     */
    public UserSearchListener getUserSearchController() {
        return (UserSearchListener)super.getHost();
    }

    public void repeatSearch(boolean useCache) {
        searchUser(searchUsername, useCache);
    }

    /**
     * Retrieves a WFUser by username from the server or the local cache.
     *
     * @param useCache if true, the local cache is checked first and no progress dialog is shown;
     *                 a name that already missed is not queried again. If false, a progress
     *                 dialog is shown and the server is queried.
     */
    public void searchUser(String searchString, boolean useCache) {
        // A null string returns silently with no dialog or event. An empty or blank one gets a
        // toast further down.
        if (searchString == null) {
            // nothing to search for
            return;
        }

        // for now always trim spaces before search
        searchString = searchString.trim();

        // The network check comes first: without a connection, neither the cache nor the miss map
        // is checked.
        final Context context = getSafeContext();

        if (!DeviceInfo.isNetworkAvailable(context)) {
            // show a dialog about how we need the network in order to search
            showDialog(WFNewAlertDialogFragment.createAlertDialog(context,
                    DialogMessage.UserSearchFragment_NoNetwork.ordinal(),
                getStringResource(StringResourceIds.error_message_internet_connection_required_title),
                String.format(getStringResource(StringResourceIds.error_message_internet_connection_required_message),
                        AppContext.getAppName(context))));
        } else {
            if (searchString != null && searchString.length() > 0) {
                // check if user is searching for themselves
                final AccountManager userManager = ServiceLocator.getUserManager();
                final WFUser user = userManager.getCurrentUser();

                // This comparison ignores case, like the cache lookup below.
                if (user != null && searchString.equalsIgnoreCase(user.getName())) {
                    // a user can't play themselves
                    Toast.makeText(context, getStringResource(StringResourceIds.error_message_user_search_username_self), Toast.LENGTH_SHORT).show();
                } else {
                    if (useCache) {
                        // search the internal cache first
                        for (WFUser cachedUser : cachedUsers) {
                            // The first cached name matching case-insensitively wins, and the
                            // server is not asked.
                            if (cachedUser.getName().equalsIgnoreCase(searchString)) {
                                searchForUser(cachedUser);
                                return;
                            }
                        }

                        // Keys are the exact trimmed string, so differently cased or longer names
                        // are queried again. A stored false means this name was already sent, so
                        // nothing more is done.
                        if (searchMisses.containsKey(searchString) && !searchMisses.get(searchString).booleanValue()) {
                            // already a miss, so just wait for a database request
                            return;
                        }

                        // don't have it in cache. query the server
                        searchMisses.put(searchString, false);
                    } else {
                        // search for them with a string
                        showDialog(WFNewAlertDialogFragment.createProgressDialog(
                            context,
                            DialogMessage.UserSearchFragment_SearchUser.ordinal(),
                            getFormattedString(StringResourceIds.user_search_searching, searchString)));
                    }

                    // The callback receives useCache and the trimmed string, so it can tell cached
                    // searches from explicit ones.
                    userManager.findUserByName(searchString, new UserSearchCallback(this, useCache, searchString));
                }
            } else {
                Toast.makeText(context, getStringResource(StringResourceIds.error_message_user_search_username_empty), Toast.LENGTH_SHORT).show();
            }

            // Logged for every attempt that gets past the network check, including empty and self
            // searches, but not when the cache branch returns early.
            Analytics.getSoundService().logEvent(910);
        }
    }

    public void showError(String title, String message) {
        // set an error dialog
        showDialog(WFNewAlertDialogFragment.createAlertDialog(
            getSafeContext(), DialogMessage.UserSearchFragment_Error.ordinal(), title, message));
    }

    @Override
    public void onPositiveClick(int whichDialog, String tag) {
        // Only the start-game prompt with a selected user is handled here. Every other dialog goes
        // to the base class.
        if (whichDialog == DialogMessage.UserSearchFragment_StartGamePrompt.ordinal()
                && selectedUser != null) {
            Analytics.getSoundService().logEvent(912);

        	final String loadingMessage = getStringResource(StringResourceIds.game_creating);

            showDialog(WFNewAlertDialogFragment.createProgressDialog(
                    getSafeContext(), DialogMessage.UserSearchFragment_GameCreate.ordinal(), loadingMessage));

            // Uses whichever user the most recent prompt stored, because promptStartGame
            // overwrites selectedUser each time.
            ServiceLocator.getGameManager().createGame(
                selectedUser.getUserId(), gameListener, WFGameCreationType.UserName);
        } else {
            super.onPositiveClick(whichDialog, tag);
        }
    }

    /**
     * The user we are trying to start a game with.
     */
    private WFUser selectedUser;

    /**
     * Asks whether to start a game with the given user.
     *
     * @param selectedUser user to play the game with
     */
    public void promptStartGame(WFUser selectedUser) {
        if (selectedUser != null) {
            // Kept so that onPositiveClick knows whom to create the game with. A null user is
            // ignored and shows no prompt.
            this.selectedUser = selectedUser;

            Analytics.getSoundService().logEvent(911);

        	final int mutualGames = ServiceLocator.getGameManager().countGamesAgainst(selectedUser.getUserId());

            // With existing mutual games the prompt warns about them: one game uses the singular
            // text, two or more the plural text with the count.
            if (mutualGames > 0) {
                final AlertDialogBuilder alertBuilder = new AlertDialogBuilder(
                        getSafeContext(), DialogMessage.UserSearchFragment_StartGamePrompt.ordinal());

                final String title = getStringResource(StringResourceIds.facebook_contact_list_game_start_additional_title);

                String message;
                if (mutualGames == 1) {
                    // already playing one game against this user
                    message = getFormattedString(StringResourceIds.facebook_contact_list_game_start_additional_message, selectedUser.getDisplayName());
                } else {
                    // already playing more than one game against this user
                    message = getFormattedString(StringResourceIds.facebook_contact_list_game_start_additional_message_plural, mutualGames, selectedUser.getDisplayName());
                }

                alertBuilder.setTitle(title);
                alertBuilder.setMessage(message);
                alertBuilder.setNegativeButton(getStringResource(StringResourceIds.general_no));
                alertBuilder.setPositiveButton(getStringResource(StringResourceIds.general_yes));

                // show the confirm dialog
                showDialog(alertBuilder.build());
            } else {
                final AlertDialogBuilder alertBuilder = new AlertDialogBuilder(
                        getSafeContext(), DialogMessage.UserSearchFragment_StartGamePrompt.ordinal());
                alertBuilder.setTitle(getStringResource(StringResourceIds.game_start_title));
                alertBuilder.setMessage(getFormattedString(
                    StringResourceIds.game_start_message, this.selectedUser.getDisplayName()));
                alertBuilder.setNegativeButton(getStringResource(StringResourceIds.general_no));
                alertBuilder.setPositiveButton(getStringResource(StringResourceIds.general_yes));

                // show the confirm dialog
                showDialog(alertBuilder.build());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> list, View view, int location, long id) {
        // The row position indexes displayedUsers, so that list must match the adapter's row
        // order.
        final WFUser user = displayedUsers.get(location);
        // A user id of 0 marks the row that triggers a server search, with a progress dialog and
        // no cache.
        if (user.getUserId() == 0) {
            // search for the user
            searchUser(searchUsername, false);
        } else {
            promptStartGame(user);
        }
    }

    public final ResultCallback<GameRound> networkListener = new GameRoundCallback(this);

    protected final ResultCallback<WFGame> gameListener = new NewGameCallback(this);

    public void searchForUser(WFUser cachedUser) {
        // Searches with the stored searchUsername, not the cached user's name. The cached user is
        // passed to the task.
        startSearch(searchUsername, cachedUser);
    }
}

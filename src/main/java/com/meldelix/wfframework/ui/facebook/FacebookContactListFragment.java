/*
 * Builds and shows a tabbed list of social-network friends, and drives either starting a game or
 * sending an invite when a row is picked. onCreate calls buildList, which fills allItems
 * (alphabetical, with letter dividers) and sectionItems (new, active and not-yet-playing groups)
 * from the network user's invitees and the current games. onCreateView sets up a ViewPager whose
 * ContactPagerAdapter supplies the FacebookListFragment pages that filterFriends searches.
 * onItemSelected sends rows with a sort key to promptStartGame and its confirm dialog, and other
 * rows to handleFriendSelection, which may detour through the rename screen first. The flags
 * renamePending, gameStartPending and inviteResultReceived carry that detour across the host's
 * activity result to the next onResume, where resumePendingAction runs the deferred step.
 */
package com.meldelix.wfframework.ui.facebook;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.LongSparseArray;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.meldelix.gamelist.AccountManager;
import com.meldelix.gamelist.AdConfig;
import com.meldelix.gamelist.AdManager;
import com.meldelix.gamelist.Analytics;
import com.meldelix.gamelist.AlertDialogBuilder;
import com.meldelix.gamelist.BaseCallback;
import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.ColorIds;
import com.meldelix.gamelist.CancelableCallback;
import com.meldelix.gamelist.CompletionListener;
import com.meldelix.gamelist.AppContext;
import com.meldelix.gamelist.ContactItemBuilder;
import com.meldelix.gamelist.ContactListItem;
import com.meldelix.gamelist.ContactPagerAdapter;
import com.meldelix.gamelist.DeviceInfo;
import com.meldelix.gamelist.DialogType;
import com.meldelix.gamelist.DrawableIds;
import com.meldelix.gamelist.Friend;
import com.meldelix.gamelist.FriendComparator;
import com.meldelix.gamelist.FriendsListListener;
import com.meldelix.gamelist.GameCreateCallback2;
import com.meldelix.gamelist.GameCreatingRunnable;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.GameRound;
import com.meldelix.gamelist.InviteCallback;
import com.meldelix.gamelist.ItemSelectionListener;
import com.meldelix.gamelist.Layout;
import com.meldelix.gamelist.LoadingDialogRunnable;
import com.meldelix.gamelist.StringResourceIds;
import com.meldelix.gamelist.NameCallback;
import com.meldelix.gamelist.RefreshCallback;
import com.meldelix.gamelist.RefreshFriendsRunnable;
import com.meldelix.rwf.ResourceIds;
import com.meldelix.gamelist.ResultCallback;
import com.meldelix.gamelist.SourceType;
import com.meldelix.gamelist.StartGameCallback;
import com.meldelix.gamelist.TypefaceCache;
import com.meldelix.gamelist.ThreadManager;
import com.meldelix.gamelist.ViewAnimUtils;
import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.datamodel.WFUserPreferences;
import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class FacebookContactListFragment extends BaseFragment implements ItemSelectionListener{

    /**
     * Set by promptStartGame and handleFriendSelection. The dialog click, sendGameInvite and
     * resumePendingAction read it later, so it must still hold the chosen friend when they run.
     */
    public Friend selectedFriend;
    public String pendingInviteName;
    /**
     * Set by onRenameResult and consumed, then cleared, by resumePendingAction from onResume.
     */
    protected boolean inviteResultReceived;
    /**
     * True after handleFriendSelection opens the rename screen instead of inviting;
     * resumePendingAction then sends the invite.
     */
    protected boolean renamePending;
    /**
     * When true, resumePendingAction creates a game with selectedFriend, and this takes precedence
     * over renamePending.
     */
    protected boolean gameStartPending;

    /**
     * Holds the creator and opponent ids of every game from getGames(0). buildList clears and
     * refills it.
     */
    public final Set<Long> playingUserIds = new HashSet<>();

    /**
     * Both lists are final and buildList clears and refills them in place, so any holder of these
     * references sees the rebuilt contents.
     */
    public final ArrayList<ContactListItem> sectionItems = new ArrayList<>();
    public final ArrayList<ContactListItem> allItems = new ArrayList<>();

    /**
     * Keyed by friend id. Soft references may be cleared by the garbage collector, so getUser
     * rechecks the referent and not just the key.
     */
    protected final LongSparseArray<SoftReference<WFUser>> userCache = new LongSparseArray<>();
    protected PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private ContactPagerAdapter pagerAdapter;
    protected SourceType sourceType = SourceType.ACTIVITY;

    /** The comparator to sort the friends list.*/
    protected final Comparator<Friend> friendComparator = new FriendComparator(this);

    /** The listener to be called when a new game is started. */
    protected final ResultCallback<WFGame> gameListener = new GameCreateCallback2(this);

    public final ResultCallback<GameRound> inviteListener = new StartGameCallback(this);

    /** Cancelable callback for handling the invite user dialog. */
    private final CancelableCallback inviteDialogCallback = new InviteCallback(this);

    /**
     * Exposed to helper classes through getDialogListener.
     */
    private final CompletionListener dialogListener = new RefreshCallback(this);

    /**
     * These static accessors let the callback classes built with this fragment reach its private
     * members.
     */
    public static ContactPagerAdapter getPagerAdapter(FacebookContactListFragment fragment) {
        return fragment.pagerAdapter;
    }

    public static CompletionListener getDialogListener(FacebookContactListFragment fragment) {
        return fragment.dialogListener;
    }

    public static void showError(FacebookContactListFragment fragment, String title, String message) {
        fragment.showErrorDialog(title, message);
    }

    protected int getLayoutId() {
        return Layout.facebook_contact_list;
    }

    public void filterFriends(String nameText) {
        // Tab 0 and tab 1 may not exist yet, or may have no adapter before their views are built,
        // so each is null-checked. The query is lowercased, except that null is passed through as
        // null.
        FacebookListFragment invitePlayers = pagerAdapter.getListFragment(0);
        if (invitePlayers != null) {
            if (invitePlayers.getAdapter() != null) {
                invitePlayers.getAdapter().performSearch(nameText != null ? nameText.toLowerCase() : nameText, this);
            }
        }
        FacebookListFragment activePlayers = pagerAdapter.getListFragment(1);
        if (activePlayers != null) {
            if (activePlayers.getAdapter() != null) {
                activePlayers.getAdapter().performSearch(nameText != null ? nameText.toLowerCase() : nameText, this);
            }
        }
    }

    protected int getTabBackground() {
        return DrawableIds.subheader_leaderboard_slider;
    }

    protected FriendsListListener getFragmentListener() {
        // getHost is overridden below to return this method's result, so this calls super.getHost
        // to avoid recursing. A host that does not implement FriendsListListener throws
        // ClassCastException.
        return ((FriendsListListener)super.getHost());
    }

    @Override
    public BaseCallback getHost()
    {
        return getFragmentListener();
    }

    /**
     * Builds the contact list items from the cached friends.
     * {@inheritDoc}
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Building in onCreate fills both item lists before onCreateView creates the pager
        // adapter.
        buildList();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
        final ViewGroup container, final Bundle savedInstanceState)
    {
        // Create an instance of the page layout.
        final View view = inflater.inflate(
            getLayoutId(), container, false
        );

        tabStrip = (PagerSlidingTabStrip) view.findViewById(ResourceIds.facebook_tabs);
        viewPager = (ViewPager) view.findViewById(ResourceIds.facebook_view_pager);

        viewPager.setPageMargin(0);
        // A limit of 3 keeps neighbouring pages alive instead of destroying them, so
        // getListFragment can reach both list pages for filterFriends.
        viewPager.setOffscreenPageLimit(3);

        pagerAdapter = new ContactPagerAdapter(this, getActivity().getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setShouldExpand(true);

        // 4 dp converted to pixels for the current screen density.
        tabStrip.setIndicatorHeight(ViewAnimUtils.dpToPx(getActivity(), 4));
        tabStrip.setIndicatorBottomMargin(1);
        tabStrip.setBackgroundResource(getTabBackground());

        tabStrip.setIndicatorColor(getResources().getColor(ColorIds.tab_indicator));
        tabStrip.setDividerColorResource(ColorIds.tab_divider);

        //Typeface
        final Typeface typeface = TypefaceCache.getTypeface(
            getSafeContext(),
            getSafeContext().getString(
                StringResourceIds.tabs_text_typeface
            )
        );
        tabStrip.setTypeface(typeface, Typeface.BOLD);
        tabStrip.setTextColor(getResources().getColor(ColorIds.leaderboard_tabs_text));

        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The size is read from a string resource as sp, and Float.parseFloat throws if the
        // resource is not numeric. For example, "14" with a scaled density of 2.0 becomes 28 px;
        // the int cast truncates any fraction.
        final float facebookTabsTextSize = Float.parseFloat(getStringResource(StringResourceIds.facebook_contact_list_tabs_text_size));
        tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, facebookTabsTextSize, metrics));
        viewPager.setCurrentItem(0);

        return view;
    }

    /**
     * Resumes the pending action once a rename result has arrived, otherwise
     * refreshes the list shortly after returning to the foreground.
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
        // After the rename screen reports back, the deferred step runs instead of a refresh.
        // Otherwise the list refresh is posted 100 ms later on the UI thread.
        if (inviteResultReceived) {
            resumePendingAction();
        } else {
            ThreadManager.runOnUiThreadDelayed(new RefreshFriendsRunnable(this), 100);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onStop() {
        super.onStop();
        // When the fragment stops, every invitee id gets today as its first display date and its
        // display count increased. Nothing is recorded when there is no network user or it has no
        // invitee ids.
        final AdConfig user = Analytics.getNetwork().getUser();
        if (user != null) {
            final List<Long> friends = user.getInviteeIds();
            if (friends != null) {
                final AccountManager manager = ServiceLocator.getUserManager();
                manager.markFirstDisplayDate(friends, new Date());
                manager.incrementDisplayCount(friends);
            }
        }
    }

    /**
     * Unknown users and users without a date both yield Date(0), so callers always get a non-null
     * date that sorts before any real one.
     */
    public Date getLastGameActiveDate(final Friend friend) {
        final WFUser user = getUser(friend);
        Date lastGameActiveDate;
        if (user != null) {
            lastGameActiveDate = user.getLastGameActiveDate();
            if (lastGameActiveDate != null) {
                return lastGameActiveDate;
            }
        }
        lastGameActiveDate = new Date(0L);
        return lastGameActiveDate;
    }

    /**
     * The dialog uses type StartGamePrompt, which onPositiveClick answers. A null friend does
     * nothing and leaves selectedFriend unchanged.
     */
    protected void promptStartGame(final Friend friend) {
        if (friend != null) {
            selectedFriend = friend;
            Analytics.getSoundService().logEvent(911);
            final int count = ServiceLocator.getGameManager().countGamesAgainst(getUser(friend).getUserId());
            // With existing games the prompt warns about another game: a count of 1 uses the
            // singular text, while a count of 3 uses the plural text with 3 filled in.
            if (count > 0) {
                final AlertDialogBuilder builder = new AlertDialogBuilder(getSafeContext(), DialogType.StartGamePrompt.ordinal());
                final String title   = getStringResource(StringResourceIds.facebook_contact_list_game_start_additional_title);
                final String message = 1 == count
                    ? getFormattedString(StringResourceIds.facebook_contact_list_game_start_additional_message, selectedFriend.getName())
                    : getFormattedString(StringResourceIds.facebook_contact_list_game_start_additional_message_plural, count, selectedFriend.getName());
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setNegativeButton(getStringResource(StringResourceIds.general_no));
                builder.setPositiveButton(getStringResource(StringResourceIds.general_yes));
                showDialog(builder.build());

            } else {
                final AlertDialogBuilder builder = new AlertDialogBuilder(getSafeContext(), DialogType.StartGamePrompt.ordinal());
                builder.setTitle(getStringResource(StringResourceIds.game_start_title));
                builder.setMessage(getFormattedString(StringResourceIds.game_start_message, selectedFriend.getName()));
                builder.setNegativeButton(getStringResource(StringResourceIds.general_no));
                builder.setPositiveButton(getStringResource(StringResourceIds.general_yes));
                showDialog(builder.build());
            }
        }
    }

    @Override
    public void onPositiveClick(final int dialogType, final String tag) {
        // Only the start-game prompt is handled here. It shows a "creating" dialog and asks the
        // game manager to create the game, and gameListener receives the result. All other dialogs
        // go to super.
        if (dialogType == DialogType.StartGamePrompt.ordinal()) {
            if (selectedFriend != null) {
                Analytics.getSoundService().logEvent(912);
                final String creating = getStringResource(StringResourceIds.game_creating);
                showDialog(WFNewAlertDialogFragment.newInstance(getSafeContext(), DialogType.GameCreate.ordinal(), creating));
                ServiceLocator.getGameManager().createGameWithFacebookId(selectedFriend.getId(), gameListener, false);
            }
        } else {
            super.onPositiveClick(dialogType, tag);
        }
    }

    protected void handleFriendSelection(final Friend friend) {
        // The assignment happens before the null check, so a null friend clears any earlier
        // selection.
        selectedFriend = friend;

        if (friend != null) {
            Analytics.getSoundService().logEvent(911);

            // Without a network connection nothing further happens. With a connection but an
            // invalid session, the event is tracked and a no-network dialog is shown instead.
            if (DeviceInfo.isNetworkAvailable(getSafeContext())) {
                final AdManager adNetwork = Analytics.getNetwork();
                if (adNetwork.isSessionValid()) {
                    final WFUser user = ServiceLocator.getUserManager().getCurrentUser();
                    if (user != null) {
                        // A user whose name has the fixed prefix and who was not shown the rename
                        // notice within the last day is sent to the rename screen. The time is
                        // stored first so the one-day limit holds. Trace: onFriendsDismissed
                        // starts the activity with code 1004, onRenameResult sets the flag, and
                        // the next onResume calls resumePendingAction, which sends the invite.
                        if (user.getName().startsWith("zyngawf_") && shouldShowRenameNotification()) {
                            markRenameNotificationShown(System.currentTimeMillis());
                            if (getFragmentListener() != null) {
                                renamePending = true;
                                getFragmentListener().onFriendsDismissed(this);
                            }
                        } else {
                            sendGameInvite();
                        }
                    }
                } else {
                    Analytics.getTracker().trackEvent("flows", "fb_connect_invalid", "request", null, null, null, null, true);
                    final String title = getStringResource(StringResourceIds.error_message_internet_connection_required_title);
                    final String gameName = AppContext.getGameName(getSafeContext());
                    final String message = getFormattedString(StringResourceIds.error_message_internet_connection_required_message, gameName);
                    showDialog(WFNewAlertDialogFragment.newInstance(getSafeContext(), DialogType.NoNetwork.ordinal(), title, message));
                }
            }

        }
    }

    protected void sendGameInvite() {
        if (selectedFriend != null) {
            // The loading dialog is posted to the UI thread before the request goes out.
            // NameCallback is given the same userId to use when the response arrives.
            ThreadManager.runOnUiThread(new LoadingDialogRunnable(this));
            final long userId = selectedFriend.getId();
            ServiceLocator.getDataManager().sendRequest("request", "invite_user", null, String.valueOf(userId), new NameCallback(this, userId));
        }
    }

    /**
     * Keeps the received result in pendingInviteName. Because supportsInvite returns false here,
     * this class always takes the request-dialog branch; subclasses that return true post a feed
     * story instead.
     */
    public void shareInvite(final long userId, final String result) {
        pendingInviteName = result;
        final AdManager adNetwork = Analytics.getNetwork();
        if (supportsInvite()) {
            final WFUser user = ServiceLocator.getUserManager().getCurrentUser();
            if (user != null) {
                String message = user.getFacebookInviteFeed();

                // Fall back to the default feed; the placeholders
                // TARGET_FB_NAME, SOURCE_GWF_NAME and TARGET_GAME_NAME are filled in below.
                if (message == null) {
                    message = "{\"name\":\"TARGET_FB_NAME! Come Play TARGET_GAME_NAME With Friends with me! My Username is 'SOURCE_GWF_NAME'\",\"href\":\"http://links.example/invite\",\"properties\":{\"Become a fan\":{\"text\":\"Official TARGET_GAME_NAME With Friends Fanpage\",\"href\":\"http://fanpage.example/TARGET_GAME_NAME\"}}}";
                }

                // A challenge invite replaces the feed text outright, including any text taken
                // from the user.
                if (AppContext.getInstance().isChallengeInvite())
                {
                    message = "{\"name\":\"Challenge me in TARGET_GAME_NAME.\",\"href\":\"http://links.example/challenge\",\"properties\":{\"Become a fan\":{\"text\":\"Official TARGET_GAME_NAME With Friends Fanpage\",\"href\":\"http://fanpage.example/TARGET_GAME_NAME\"}}}";
                }

                // Get both names.
                String name = "Unknown";
                // Only the first word of the friend's name is used, so "First Last" becomes
                // "First". If the friend is not found, "Unknown" is used.
                final Friend otherFriend = adNetwork.getUser().findFriend(userId);
                if (otherFriend != null) {
                    name = otherFriend.getName();
                    int space = name.indexOf(' ');
                    if (space != -1) {
                        name = name.substring(0, space);
                    }
                }
                final String yourName = user.getName();
                // String.replace swaps every occurrence of each placeholder, not just the first.
                message = message.replace("TARGET_FB_NAME", name);
                message = message.replace("SOURCE_GWF_NAME", yourName);
                message = message.replace("TARGET_GAME_NAME", AppContext.getGameName(getSafeContext()));
                final String slot = AppContext.getBannerAdSlotName(getSafeContext());
                // With no banner slot name the message is posted alone; otherwise the slot and a
                // formatted title go with it.
                if (null == slot) {
                    adNetwork.postFeedToFriend(getActivity(), userId, message);
                } else {
                    final String gameName = AppContext.getGameName(getSafeContext());
                    final String url = getFormattedString(StringResourceIds.facebook_contact_list_user_facebook_url_title, gameName);
                    adNetwork.postFeedToFriend(getActivity(), userId, message, slot, url);
                }
            }
        } else {
            final String gameName = AppContext.getGameName(getSafeContext());
            final String message = getStringResource(StringResourceIds.facebook_contact_list_user_facebook_invite_title);
            final String suggestion = getFormattedString(StringResourceIds.facebook_contact_list_user_facebook_invite_message, gameName);

            final FragmentActivity activity = getActivity();
            if (activity != null) {
                // The request dialog targets a single id. It is skipped when the fragment is
                // detached and has no activity.
                adNetwork.showRequestDialog(activity, new long[] { userId }, suggestion, message, inviteDialogCallback);
            }
        }
    }

    /**
     * Returns true only when preferences exist and more than one day (86,400,000 ms) has passed
     * since the last showing. A stored time of 0 therefore counts as long ago, and missing
     * preferences give false.
     */
    private static boolean shouldShowRenameNotification()
    {
        boolean show = false;

        WFUserPreferences userPrefs =
            ServiceLocator.getSettingsManager()
                .getPreferences();

        if (null != userPrefs)
        {
            long lastTimeShown = userPrefs.getLastShownGWFRenameNotificationTime();
            if (System.currentTimeMillis() - lastTimeShown > TimeUnit.DAYS.toMillis(1))
            {
                show = true;
            }
        }

        return show;
    }

    /**
     * Does nothing when there are no preferences, so the next check still returns false.
     */
    private static void markRenameNotificationShown(long timeStamp)
    {
        WFUserPreferences userPrefs =
            ServiceLocator.getSettingsManager()
                .getPreferences();

        if (null != userPrefs)
        {
            userPrefs.setLastShownGWFRenameNotificationTime(timeStamp);
        }
    }

    /**
     * Find the game user corresponding to a friend.
     * Look it up by Facebook ID if the cache has no entry.
     * @param friend The friend.
     * @return The game user if found or else null.
     */
    public WFUser getUser(final Friend friend) {
        //Empty SoftReference is possible. So, always use ref.
        final SoftReference<WFUser> ref = userCache.get(friend.getId());
        // A cache hit returns at once. On a miss, the lookup by id runs only if the network
        // friends list contains this friend, as decided by Friend.equals. A lookup that throws
        // leaves the result null. A null result is cached too, and because it reads back as empty
        // it is looked up again next time.
        WFUser result;

        if ((ref != null) && (ref.get() != null))
        {
            result = ref.get();
        }
        else
        {
            result = null;
            final List<Friend> fbFriends = Analytics.getNetwork().getUser().getFriends();
            if (fbFriends != null && fbFriends.contains(friend)) {
                try {
                    result = ServiceLocator.getUserManager().findByFacebookId(friend.getId());
                    userCache.put(friend.getId(), new SoftReference<>(result));
                } catch (Exception e) {
                }
            }
        }

        return result;
    }

    /**
     * Rebuilds all three collections from scratch on each call. Friends end up in one of three
     * groups: a known user who is new and not in a game goes to newUsers, any other known user
     * goes to activeUsers, and an unknown user goes to oldFriends.
     */
    public void buildList() {
        sectionItems.clear();
        allItems.clear();
        playingUserIds.clear();
        // playingUserIds gets both the creator and the opponent of each game, so the local user's
        // own id is in the set too.
        final List<WFGame> games = ServiceLocator.getGameManager().getGames(0);
        for (WFGame game : games) {
            playingUserIds.add(game.getCreatedByUserId());
            playingUserIds.add(game.getOpponentId());
        }
        final AdConfig adUser = Analytics.getNetwork().getUser();
        final List<Friend> adInvitees;
        final List<Friend> adFriends;
        if (adUser != null) {
            adFriends  = adUser.getFriends();
            adInvitees = adUser.getInvitees();
        } else {
            adFriends  = null;
            adInvitees = null;
        }

        final List<Friend> allFriends = (adFriends == null)
            ? new ArrayList<Friend>()
            : adFriends;

        final List<Friend> invitees = (adInvitees == null)
            ? new ArrayList<Friend>()
            : adInvitees;

        final int size = invitees.size();
        final ArrayList<Friend> newUsers    = new ArrayList<>();
        final ArrayList<Friend> activeUsers = new ArrayList<>();
        final ArrayList<Friend> oldFriends  = new ArrayList<>();
        // Allow same letters to be grouped together.
        String prevLetter = null;

        for (int i = 0; i < size; i++) {
            final Friend friend = invitees.get(i);
            final WFUser  user   = getUser(friend);

            final String name = friend.getName().toUpperCase();
            // Determine whether another letter group divider item needs to be added
            if (prevLetter == null || !name.startsWith(prevLetter)) {
                prevLetter = name.substring(0, 1);
                final ContactItemBuilder divider = new ContactItemBuilder(this, prevLetter);
                allItems.add(divider.build());
            }

            final ContactItemBuilder row = new ContactItemBuilder(this, friend);
            if (user != null) {
                final boolean playing = playingUserIds.contains(user.getUserId());
                if (user.getFacebookIsNew() && !playing) {
                    newUsers.add(friend);
                } else {
                    activeUsers.add(friend);
                }
                // Only rows for known users get a sort key, and onItemSelected sends rows whose
                // sort key is -1 to the invite flow.
                row.sortKey(user.getUserId());
                row.lastPlayedDate(user.getLastGameActiveDate());
                row.invited(true);
                row.gameActive(playing);
            } else {
                oldFriends.add(friend);
                row.invited(false);
            }

            allItems.add(row.build());
        }

        final int inviteUsersSize = newUsers.size();
        if (inviteUsersSize > 0) {
            // Each game section is sorted with friendComparator, while allItems keeps the invitee
            // order.
            Collections.sort(newUsers, friendComparator);
            final ContactListItem divider = new ContactItemBuilder(this, getStringResource(StringResourceIds.facebook_contact_list_section_players_new)).build();
            sectionItems.add(divider);
            for (int i = 0; i < inviteUsersSize; i++) {
                final Friend friend = newUsers.get(i);
                final WFUser user = getUser(friend);
                final ContactItemBuilder row = new ContactItemBuilder(this, friend)
                    .invited(true)
                    .section(true);

                if (user != null) {
                    row.sortKey(user.getUserId());
                    row.lastPlayedDate(user.getLastGameActiveDate());

                    if (playingUserIds.contains(user.getUserId())) {
                        row.gameActive(true);
                        row.section(false);

                    }
                }
                final ContactListItem entry = row.build();
                sectionItems.add(entry);
            }
        }

        final int activeUsersSize = activeUsers.size();
        if (activeUsersSize > 0) {
            Collections.sort(activeUsers, friendComparator);
            final ContactListItem divider = new ContactItemBuilder(this, getStringResource(StringResourceIds.facebook_contact_list_section_players_active)).build();
            sectionItems.add(divider);

            for (int i = 0; i < activeUsersSize; i++) {
                final Friend friend = activeUsers.get(i);
                final WFUser user = getUser(friend);
                final ContactItemBuilder row = new ContactItemBuilder(this, friend).invited(true);
                if (user != null) {
                    row.sortKey(user.getUserId());
                    row.lastPlayedDate(user.getLastGameActiveDate());
                    if (playingUserIds.contains(user.getUserId())) {
                        row.gameActive(true);
                    }
                }
                final ContactListItem entry = row.build();
                sectionItems.add(entry);
            }
        }

        if (oldFriends.size() > 0) {
            // The invite section divider is built with hasBeenSeen(true), and its rows keep the
            // invitee order because they are not sorted.
            final ContactListItem divider = new ContactItemBuilder(this, getStringResource(StringResourceIds.facebook_contact_list_section_invite)).hasBeenSeen(true).build();
            sectionItems.add(divider);
            // Not in the game.
            for (Friend friend : oldFriends) {
                final ContactItemBuilder row = new ContactItemBuilder(this, friend).invited(false);
                final ContactListItem entry = row.build();
                sectionItems.add(entry);
            }
        }
    }

    /**
     * Show an error alert dialog with the specified message.
     * @param message The string to show on the dialog.
     * @param title title
     */
    private void showErrorDialog(final String title, final String message) {
        showDialog(WFNewAlertDialogFragment.newInstance(getSafeContext(), DialogType.Error.ordinal(), title, message));
    }

    /**
     * Set the result received flag to indicate that the pending action can be
     * resumed.
     *
     * @param resultCode The result code that is not currently used.
     */
    public void onRenameResult(final int resultCode) {
        // Any result code, including a cancel, sets the flag, so the deferred step runs however
        // the rename screen ended.
        inviteResultReceived = true;
    }

    public void resumePendingAction() {
        // The flag is cleared before anything runs, so a second onResume does not repeat the step.
        // Both pending flags are cleared afterwards whichever branch ran.
        inviteResultReceived = false;

        if (gameStartPending) {
            ThreadManager.runOnUiThread(new GameCreatingRunnable(this));
            ServiceLocator.getGameManager().createGameWithFacebookId(selectedFriend.getId(), gameListener, false);

        } else if (renamePending) {
            sendGameInvite();
        }

        gameStartPending = false;
        renamePending = false;
    }

    /**
     * Pass the result on to the host listener.
     * @param round The game round.
     */
    public void notifyActivity(final boolean success, final GameRound round) {
        // The success value is passed into onFriendsLoaded's playAgainstComputer parameter.
        if (getFragmentListener() != null) {
            getFragmentListener().onFriendsLoaded(this, success, round);
        }
    }

    /**
     * Returning false sends shareInvite to the request dialog; subclasses return true to post a
     * feed story instead.
     */
    protected boolean supportsInvite() {
        return false;
    }

    /**
     * Starts a game with the selected friend if the friend already plays,
     * otherwise goes through the invite flow.
     * @param entry Entry associated with the view.
     */
    @Override
    public void onItemSelected(ContactListItem entry) {
        // Rows without a friend, such as dividers, are ignored.
        Friend friend = entry.getFriend();
        if (friend != null) {

            // If the sort key is -1 then this is the invite flow.
            if (entry.getSortKey() != -1) {
                promptStartGame(friend);
            } else {
                handleFriendSelection(friend);
            }
        }
    }
}

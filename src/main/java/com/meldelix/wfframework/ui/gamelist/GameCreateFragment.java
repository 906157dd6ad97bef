/*
 * Builds the game-creation rows and turns each tap into a flow, and it replays results that arrive
 * from other screens. Results from the activity come in through onUserSearchResult and
 * onActivityResultReceived, which only store values and set a flag; onResume later acts on at most
 * one of them. Dialog buttons come back through onPositiveClick and onNegativeClick, which are
 * matched by DialogMessage ordinal and drive the suggested-friend game and the account-merge
 * steps. The callback classes read and change this fragment's private merge state through the
 * public static accessors.
 */
package com.meldelix.wfframework.ui.gamelist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meldelix.gamelist.Alignment;
import com.meldelix.gamelist.AlertDialogBuilder;
import com.meldelix.gamelist.Analytics;
import com.meldelix.gamelist.BaseCallback;
import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.AppContext;
import com.meldelix.gamelist.ContactListGameStarter;
import com.meldelix.gamelist.ContactLoader;
import com.meldelix.gamelist.DeviceInfo;
import com.meldelix.gamelist.DialogMessage;
import com.meldelix.gamelist.ExtendedCallback;
import com.meldelix.gamelist.FacebookLoginListener;
import com.meldelix.gamelist.FacebookMergeCallback;
import com.meldelix.gamelist.GameCreateClearCallback;
import com.meldelix.gamelist.GameCreateFragmentHandler;
import com.meldelix.gamelist.GameCreateItem;
import com.meldelix.gamelist.GameCreateJoinCallback;
import com.meldelix.gamelist.GameCreateListAdapter;
import com.meldelix.gamelist.GameCreateListener;
import com.meldelix.gamelist.GameCreateResultCallback;
import com.meldelix.gamelist.GameCreateSubscribeCallback;
import com.meldelix.gamelist.GameCreateUserNotFoundCallback;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.GameRound;
import com.meldelix.gamelist.InstabotCreateCallback;
import com.meldelix.gamelist.Layout;
import com.meldelix.gamelist.MergeConfirmCallback;
import com.meldelix.gamelist.StringResourceIds;
import com.meldelix.gamelist.SuggestedFriendText;
import com.meldelix.gamelist.MfsInviteManager;
import com.meldelix.gamelist.RandomGameCreateCallback;
import com.meldelix.rwf.ResourceIds;
import com.meldelix.gamelist.ResultCallback;
import com.meldelix.gamelist.ViewAnimUtils;
import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.datamodel.WFSuggestedFriend;
import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Game-creation menu. Each row starts one flow, which usually shows a progress dialog and then
 * asks ServiceLocator to create the game, reporting through one of the callback fields below.
 */
public class GameCreateFragment extends BaseFragment implements AdapterView.OnItemClickListener, GameCreateListener
{
    /**
     * Created in onCreateView; refreshList uses it, so it must not run before the view exists.
     */
    protected GameCreateListAdapter gameListAdapter;
    private ListView gameList;
    /**
     * The first suggested friend, or null when the feature is off, the network session is not
     * connected, or the list is empty; the suggested-friend dialog's Yes button reads its Facebook
     * id.
     */
    private WFSuggestedFriend suggestedFriend;
    
    /**
     * Result code and user id kept from the user search until onResume; -1 means none.
     */
    private int pickedResultCode = -1;
    private long searchedUserId = -1;
    /**
     * Name and id kept by startMerge for the merge callbacks; both are null on every path through
     * this class.
     */
    private String pendingUserId;
    private String pendingUserName;
    
    /**
     * A stored activity result, which deliverActivityResult passes on to the network handler.
     */
    private int requestCode = -1;
    private int resultCode = -1;
    private Intent pendingResultData;
    
    /**
     * Each flag marks a stored result that is waiting for onResume.
     */
    private boolean hasPendingUserSearch;
    private boolean hasPendingActivityResult;
    
    private static final String logTag = GameCreateFragment.class.getSimpleName();

    /**
     * Set to Progress by startMerge, so callbacks can tell which dialog is showing.
     */
    private DialogMessage pendingDialogType;
    
    /**
     * Each callback is made once per fragment and holds a reference to it; mergeResultListener is
     * public for outside use.
     */
    public final ResultCallback<GameRound> mergeResultListener = new GameCreateResultCallback(this);
    private final ResultCallback<WFGame> gameCreateListener = new GameCreateJoinCallback(this);
    private final ResultCallback<WFGame> userNameCreateListener = new GameCreateUserNotFoundCallback(this);
    private final ResultCallback<WFGame> suggestedFriendCreateListener = new GameCreateSubscribeCallback(this);
    private final ExtendedCallback friendSelectListener = new FacebookLoginListener(this);
    private final ResultCallback<Void> mergeDoneListener = new GameCreateClearCallback(this);
    
    /**
     * These static accessors let the callback classes reach private state and the private dialog
     * and merge methods.
     */
    public static DialogMessage getPendingDialogType(GameCreateFragment fragment)
    {
        return fragment.pendingDialogType;
    }
    
    public static DialogMessage setPendingDialogType(GameCreateFragment fragment , DialogMessage dialogType)
    {
        fragment.pendingDialogType = dialogType;
        return dialogType;
    }
    
    public static String getPendingUserId(GameCreateFragment fragment)
    {
        return fragment.pendingUserId;
    }
    
    public static String setPendingUserId(GameCreateFragment fragment , String userId)
    {
        fragment.pendingUserId = userId;
        return userId;
    }
    
    public static void triggerMergeFailure(GameCreateFragment fragment)
    {
        fragment.showMergeFailureDialog();
    }
    
    public static void forwardErrorDialog(GameCreateFragment fragment, String title, String message)
    {
        fragment.showErrorDialog(title, message);
    }
    
    public static String getPendingUserName(GameCreateFragment fragment)
    {
        return fragment.pendingUserName;
    }
    
    public static String setPendingUserName(GameCreateFragment fragment , String userName)
    {
        fragment.pendingUserName = userName;
        return userName;
    }
    
    public static void forwardMerge(GameCreateFragment fragment, String userName, String userId)
    {
        fragment.startMerge(userName, userId);
    }
    
    @Override
    public BaseCallback getHost()
    {
        return getListener();
    }
    
    /**
     * Factory hooks that build a new callback on every game request, unlike the shared final
     * fields.
     */
    protected ResultCallback<WFGame> createRandomOpponentCallback()
    {
        return new RandomGameCreateCallback(this);
    }
    
    protected ResultCallback<WFGame> createInstabotCallback()
    {
        return new InstabotCreateCallback(this);
    }
    
    public Alignment getTabType()
    {
        return Alignment.LeftTab;
    }
    
    protected GameCreateListAdapter createAdapter()
    {
        return new GameCreateListAdapter(getSafeContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The adapter is built and given the tab type and listener before the list is bound to it.
        View view = inflater.inflate(getLayoutResId(), container, false);
        gameListAdapter = createAdapter();
        gameListAdapter.setTabType(getTabType());
        gameListAdapter.setListener(this);
        // A suggested friend is looked up only when the feature is on and the network session is
        // connected; otherwise it is reset to null.
        if (AppContext.getInstance().isSuggestedFriendsEnabled() && Analytics.getNetwork().isConnected())
        {
            List<WFSuggestedFriend> friends = getSuggestedFriends();
            suggestedFriend =  friends.isEmpty() ? null : friends.get(0);
        }
        else
        {
            suggestedFriend = null;
        }
        
        gameList = (ListView) view.findViewById(ResourceIds.game_create_list);
        int padding = getHeaderPadding();
        // A positive padding adds a spacer header whose height is converted from dp; because it
        // cannot be selected and shifts row positions, onItemClick subtracts the header count.
        if (padding > 0)
        {
            View header = new View(getSafeContext());
            header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ViewAnimUtils.dpToPx(getSafeContext(), padding)));
            gameList.addHeaderView(header, null, false);
        }
        gameList.setOnItemClickListener(this);
        gameList.setAdapter(gameListAdapter);
        // The rows are filled right away, since the adapter starts with no items.
        refreshList();
        return view;
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // The search result takes priority; if both results are waiting, the activity result is
        // left until the next resume.
        if (hasPendingUserSearch)
        {
            processPendingUserSearch();
        }
        else if (hasPendingActivityResult)
        {
            deliverActivityResult();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // The adapter is null until onCreateView, so a visibility change before then is ignored.
        if(isVisibleToUser && gameListAdapter != null)
        {
            refreshList();
        }
    }

    protected int getHeaderPadding()
    {
        // A value of 0 adds no header.
        return 0;
    }

    protected int getLayoutResId()
    {
        return Layout.game_create;
    }

    public GameCreateFragmentHandler getListener()
    {
        return (GameCreateFragmentHandler) super.getHost();
    }

    protected List<WFSuggestedFriend> getSuggestedFriends()
    {
        // Asks the content manager for a single suggested friend.
        return ServiceLocator.getContentManager().getSuggestedFriends(1, false);
    }

    @Override
    public void onPositiveClick(int dialogId, String arguments)
    {
        // Yes on the suggested-friend dialog shows a progress dialog, then creates a game with
        // that friend's Facebook id.
        if (dialogId == DialogMessage.GameCreateFragment_SuggestedFriend.ordinal())
        {
            String progress = getStringResource(StringResourceIds.game_creating);
            showDialog(WFNewAlertDialogFragment.createProgressDialog(getSafeContext(), DialogMessage.GameCreateFragment_GameCreate.ordinal(), progress));
            ServiceLocator.getGameManager().createGameWithFacebookId(suggestedFriend.getUser().getFacebookId(), suggestedFriendCreateListener, true);
        }
        else if (dialogId == DialogMessage.GameCreateFragment_MergeConfirm.ordinal())
        {
            // Confirming a merge sends the network access token; the reply goes to a
            // FacebookMergeCallback.
            showDialog(WFNewAlertDialogFragment.createProgressDialog(getSafeContext(), DialogMessage.GameCreateFragment_Progress.ordinal(), getStringResource(StringResourceIds.general_loading)));
            ServiceLocator.getUserManager().confirmMerge(null, null, Analytics.getNetwork().getAccessToken(), new FacebookMergeCallback(this));
        }
        else if (dialogId == DialogMessage.GameCreateFragment_MergeRequest.ordinal())
        {
            showDialog(WFNewAlertDialogFragment.createProgressDialog(getSafeContext(), DialogMessage.GameCreateFragment_Progress.ordinal(), getStringResource(StringResourceIds.general_loading)));
            // Agreeing to a merge request sends the token; the reply goes to a
            // MergeConfirmCallback.
            ServiceLocator.getUserManager().requestMerge(null, null, Analytics.getNetwork().getAccessToken(), new MergeConfirmCallback(this));
        }
        else if (dialogId == DialogMessage.GameCreateFragment_MergeFailure.ordinal())
        {
            // OK on the merge failure dialog falls back to a refresh of the current user.
            startMerge(null, null);
        }
        else
        {
            super.onPositiveClick(dialogId, arguments);
        }
    }

    @Override
    public void onNegativeClick(int dialogId, String arguments)
    {
        // Declining either merge dialog takes the same refresh path as a failure.
        if (dialogId == DialogMessage.GameCreateFragment_MergeConfirm.ordinal())
        {
            startMerge(null, null);
        }
        else if (dialogId == DialogMessage.GameCreateFragment_MergeRequest.ordinal())
        {
            startMerge(null, null);
        }
        else
        {
            super.onNegativeClick(dialogId, arguments);
        }
    }
    
    private void showMergeFailureDialog()
    {
        // Built with the MergeFailure id, so its OK button reaches onPositiveClick's failure case.
        AlertDialogBuilder builder = new AlertDialogBuilder(getSafeContext(), DialogMessage.GameCreateFragment_MergeFailure.ordinal());
        builder.setTitle(getStringResource(StringResourceIds.error_message_user_merge_failed_title));
        builder.setMessage(getStringResource(StringResourceIds.error_message_user_merge_failed_message));
        builder.setPositiveButton(StringResourceIds.general_ok);
        showDialog(builder.build());
    }
    
    /**
     * The pending name, id and dialog type are stored before the request so that
     * GameCreateClearCallback can read them when the refresh of the current user completes.
     */
    private void startMerge(String originalName, String originalId)
    {
        pendingDialogType = DialogMessage.GameCreateFragment_Progress;
        pendingUserName = originalName;
        pendingUserId = originalId;
        showDialog(WFNewAlertDialogFragment.createProgressDialog(getSafeContext(), pendingDialogType.ordinal(), getStringResource(StringResourceIds.general_loading)));
        ServiceLocator.getUserManager().refreshCurrentUser(mergeDoneListener);
    }
    
    /**
     * Each direct creation flow follows the same order: a progress dialog with the GameCreate id,
     * the game manager request, then an analytics event with a fixed code.
     */
    public void createRandomOpponentGame()
    {
        String progress = getStringResource(StringResourceIds.game_creating);
        showDialog(WFNewAlertDialogFragment.createProgressDialog(getSafeContext(), DialogMessage.GameCreateFragment_GameCreate.ordinal(), progress));
        ServiceLocator.getGameManager().createRandomGame(createRandomOpponentCallback());
        Analytics.getSoundService().recordEvent(904);
    }
    
    public void startInstabotCreate()
    {
        String progress = getStringResource(StringResourceIds.game_creating);
        showDialog(WFNewAlertDialogFragment.createProgressDialog(getSafeContext(), DialogMessage.GameCreateFragment_GameCreate.ordinal(), progress));
        ServiceLocator.getGameManager().createInstabotGame(createInstabotCallback());
        Analytics.getSoundService().recordEvent(904);
    }

    /**
     * The event is recorded even when the invite ends at the no-network dialog.
     */
    public void openFacebookFriends()
    {
        startFacebookInvite();
        Analytics.getSoundService().recordEvent(906);
    }

    /**
     * Both the screen change and the event happen only when a host is attached.
     */
    public void openUserNameCreate()
    {
        if (getListener() != null)
        {
            getListener().dismiss(this);
            Analytics.getSoundService().recordEvent(907);
        }
    }
    
    public void openContactList()
    {
        if (getListener() != null)
        {
            getListener().setUp(this);
            Analytics.getSoundService().recordEvent(905);
        }
    }
    
    public void createPassAndPlay()
    {
        String progress = getStringResource(StringResourceIds.game_creating);
        showDialog(WFNewAlertDialogFragment.createProgressDialog(getSafeContext(), DialogMessage.GameCreateFragment_GameCreate.ordinal(), progress));
        // Shares the gameCreateListener field instead of building a new callback.
        ServiceLocator.getGameManager().createPassAndPlayGame(gameCreateListener);
        Analytics.getSoundService().recordEvent(908);
    }
    
    private void startFacebookInvite()
    {
        // There are three outcomes: no network shows an alert that names the game; a connected
        // session opens the Facebook contacts screen; otherwise a login starts.
        if (DeviceInfo.isNetworkAvailable(getSafeContext()))
        {
            if (Analytics.getNetwork().isConnected())
            {
                if (getListener() != null)
                {
                    getListener().refresh(this);
                }
            }
            else
            {
                // When the session is not connected, either the incentive is shown or a login
                // start is logged, and the login below starts in both cases.
                if (ServiceLocator.getPushManager().isIncentiveEnabled())
                {
                    ServiceLocator.getPushManager().showIncentive("fb_incent_gamecreate");
                    Analytics.getTracker().logEvent("flows", "fb_incent_gamecreate", "click", null, null, null, null);
                }
                else
                {
                    Analytics.getTracker().logEvent("flows", "fb_connect", "game_create_screen", "login_started", null, "1", null);
                }
                if (getListener() != null)
                {
                    // The login result goes to friendSelectListener.
                    getListener().setGameList(this, friendSelectListener);
                }
            }
        }
        else
        {
            String title = getStringResource(StringResourceIds.error_message_internet_connection_required_title);
            String message = getFormattedString(StringResourceIds.error_message_internet_connection_required_message, new Object[]{AppContext.gameName(getSafeContext())});
            showDialog(WFNewAlertDialogFragment.createAlertDialog(getSafeContext(), DialogMessage.GameCreateFragment_NoNetwork.ordinal(), title, message));
        }
    }

    private void showErrorDialog(String title, String message)
    {
        showDialog(WFNewAlertDialogFragment.createAlertDialog(getSafeContext(), DialogMessage.GameCreateFragment_Error.ordinal(), title, message));
    }
    
    /**
     * Only stores the result; the dialog or game request waits until processPendingUserSearch runs
     * in onResume.
     */
    public void onUserSearchResult(int resultCode, long id)
    {
        hasPendingUserSearch = true;
        pickedResultCode = resultCode;
        searchedUserId = id;
    }
    
    private void processPendingUserSearch()
    {
        // The flag is cleared first so that one result is handled only once; a result other than
        // RESULT_OK is dropped without a message.
        hasPendingUserSearch = false;
        if (pickedResultCode == Activity.RESULT_OK)
        {
            // A negative id, such as the -1 sent when the search returned no data, means no user
            // was found.
            if (searchedUserId < 0)
            {
                showErrorDialog(getStringResource(StringResourceIds.error_message_game_create_user_not_found_title), getStringResource(StringResourceIds.error_message_game_create_user_not_found_message));
            }
            else
            {
                String progress = getStringResource(StringResourceIds.game_creating);
                showDialog(WFNewAlertDialogFragment.createProgressDialog(getSafeContext(), DialogMessage.GameCreateFragment_GameCreate.ordinal(), progress));
                ServiceLocator.getGameManager().createGame(searchedUserId, userNameCreateListener, WFGame.WFGameCreationType.UserName);
            }
        }
    }
    
    /**
     * Merge callbacks report here, and the host then decides whether to open the game list.
     */
    public void onMergeResult(boolean isMfsMerge, GameRound item)
    {
        if (getListener() != null)
        {
            getListener().setLoadingWithListener(this, isMfsMerge, item);
        }
    }

    public void onActivityResultReceived(int requestCode, int resultCode, Intent data)
    {
        hasPendingActivityResult = true;
        this.resultCode = resultCode;
        this.requestCode = requestCode;
        pendingResultData = data;
    }
    
    /**
     * The stored request code, result code and data are passed to the network handler with the
     * owning activity.
     */
    public void deliverActivityResult()
    {
        hasPendingActivityResult = false;
        Analytics.getNetwork().handleActivityResult(getActivity(), requestCode, resultCode, pendingResultData);
    }
    
    /**
     * The dialog's id is SuggestedFriend, so Yes leads to onPositiveClick's game creation.
     */
    public void showSuggestedFriendDialog()
    {
        AlertDialogBuilder builder = new AlertDialogBuilder(getSafeContext(), DialogMessage.GameCreateFragment_SuggestedFriend.ordinal());
        String title = getStringResource(StringResourceIds.suggested_friend_title);
        String message = SuggestedFriendText.getMessage(getSafeContext(), suggestedFriend);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(getStringResource(StringResourceIds.suggested_friend_no));
        builder.setPositiveButton(getStringResource(StringResourceIds.suggested_friend_yes));
        showDialog(builder.build());
    }
    
    public void startMfsInviteIfAvailable()
    {
        // Uses getActivity(), so this must run while the fragment is attached.
        if (MfsInviteManager.getInstance().canShowInviteEntry(getActivity().getApplicationContext()) && getListener() != null)
        {
            getListener().setLoading(this, true);
        }
    }
    
    public void startMfsInvite()
    {
        if (getListener() != null)
        {
            getListener().setLoading(this, false);
        }
    }
    
    public void startSmsInvite()
    {
        if (getListener() != null)
        {
            getListener().reset(this);
        }
    }
    
    /**
     * With false here, refreshList never adds the SMS invite row.
     */
    public boolean supportsSmsInvite()
    {
        return false;
    }
    
    public boolean isMfsAvailable(Context context)
    {
        MfsInviteManager manager = MfsInviteManager.getInstance();
        // The MFS row needs invites to be possible and the invite limit not yet reached.
        return manager.canInvite() && !manager.isInviteLimitReached(context);
    }

    public void onContactPicked(Uri uri)
    {
        // The contact id is the URI's last path segment, so a URI ending in /42 loads contact
        // "42"; the final argument is passed as false.
        ContactListGameStarter.start(this, ContactLoader.getInstance().loadContact(getSafeContext().getContentResolver(), uri.getLastPathSegment()), false);
    }
    
    public void refreshList()
    {
        // The five base rows always come in this order, and the MFS and SMS rows are added after
        // them only when allowed; with MFS available and SMS not, the list has six items.
        List<GameCreateItem> items = new ArrayList<GameCreateItem>();
        items.add(GameCreateItem.SectionHeader);
        items.add(GameCreateItem.FacebookFriends);
        items.add(GameCreateItem.RandomOpponent);
        items.add(GameCreateItem.UserName);
        items.add(GameCreateItem.ContactList);
        if (isMfsAvailable(getSafeContext()))
        {
            items.add(GameCreateItem.MFSInvite);
        }
        if (supportsSmsInvite())
        {
            items.add(GameCreateItem.SMSInvite);
        }
        gameListAdapter.setItems(items);
        gameListAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Subtracting the header count maps a list position to an adapter index: with one spacer
        // header, position 2 becomes index 1, the FacebookFriends row.
        GameCreateItem item = gameListAdapter.getGameCreateItem(position - gameList.getHeaderViewsCount());
        // Rows with no case here, such as the section header, do nothing when tapped.
        if (item == GameCreateItem.FacebookFriends)
        {
            openFacebookFriends();
        }
        else if (item == GameCreateItem.RandomOpponent)
        {
            createRandomOpponentGame();
        }
        else if (item == GameCreateItem.UserName)
        {
            openUserNameCreate();
        }
        else if (item == GameCreateItem.ContactList)
        {
            openContactList();
        }
        else if (item == GameCreateItem.PassAndPlay)
        {
            createPassAndPlay();
        }
        else if (item == GameCreateItem.SuggestedFriend)
        {
            showSuggestedFriendDialog();
        }
        else if (item == GameCreateItem.SMSInvite)
        {
            startSmsInvite();
        }
        else if (item == GameCreateItem.MFSInvite)
        {
            startMfsInvite();
        }
        else if (item == GameCreateItem.Instabot)
        {
            startInstabotCreate();
        }
    }
}

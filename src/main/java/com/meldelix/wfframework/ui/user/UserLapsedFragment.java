/*
 * Loads up to MAX_USERS suggested friends in onCreate, keeping the users and a parallel array of
 * check states in the same order. The fragment is both the data source and the selection listener
 * of the list adapter, so rows read users by position and report check changes to the same
 * positions. The start and close buttons get listeners holding this fragment. startGameWith
 * reports user ids to the host, while close and back report dismissal, and each host call is
 * skipped when no host is attached.
 */
package com.meldelix.wfframework.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.meldelix.gamelist.Analytics;
import com.meldelix.gamelist.BaseCallback;
import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.CloseClickListener;
import com.meldelix.gamelist.Layout;
import com.meldelix.gamelist.SelectionListener;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.StartGameClickListener;
import com.meldelix.gamelist.UserLapsedAdapter;
import com.meldelix.gamelist.UserLapsedListener;
import com.meldelix.gamelist.UserSource;
import com.meldelix.rwf.ResourceIds;
import com.meldelix.wfframework.datamodel.WFSuggestedFriend;
import com.meldelix.wfframework.datamodel.WFUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Welcome back screen for a player who has not played for a while: friends worth playing again,
 * each with a check box, and a button to start games with the checked ones.
 */
public class UserLapsedFragment extends BaseFragment implements UserSource, SelectionListener {

    /** At most this many friends are offered. */
    private static final int MAX_USERS = 5;

    /**
     * Changed only by loadUsers, so positions stay stable for the adapter and the selection array
     * between loads.
     */
    private final List<WFUser> users = new ArrayList<WFUser>();
    /**
     * Same length and order as users: entry i holds the check state of users.get(i).
     */
    private UserSelection[] userSelections;
    private UserLapsedAdapter adapter;

    /**
     * Whether one offered user is checked.
     */
    public static class UserSelection {
        public final WFUser user;
        public boolean selected;

        public UserSelection(WFUser user) {
            this.user = user;
        }
    }

    public static UserSelection[] getUserSelections(UserLapsedFragment fragment) {
        return fragment.userSelections;
    }

    @Override
    public BaseCallback getHost() {
        return getUserLapsedListener();
    }

    public UserLapsedListener getUserLapsedListener() {
        // The cast assumes the host implements UserLapsedListener; a null host gives null.
        return (UserLapsedListener)super.getHost();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUsers();
    }

    /**
     * The suggested friends, none checked to start with (as their check boxes show).
     */
    protected void loadUsers() {
        users.clear();
        // At most MAX_USERS are asked for. Null entries and entries without a user are skipped, so
        // fewer rows can show than suggestions returned: five suggestions, one of them without a
        // user, give four rows.
        final List<WFSuggestedFriend> friends = ServiceLocator.getContentManager().getSuggestedFriends(MAX_USERS, false);
        if (friends != null) {
            for (WFSuggestedFriend friend : friends) {
                if (friend != null && friend.getUser() != null) {
                    users.add(friend.getUser());
                }
            }
        }
        // Built after filtering, so its length matches users exactly, and each selected flag
        // starts false.
        userSelections = new UserSelection[users.size()];
        for (int i = 0; i < users.size(); i++) {
            userSelections[i] = new UserSelection(users.get(i));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(Layout.user_lapsed, container, false);
        // Created for each view, so a recreated view gets a new adapter that reads the same users
        // and selections.
        adapter = new UserLapsedAdapter(getSafeContext());
        adapter.setDataSource(this);
        adapter.setSelectionListener(this);
        ((ListView)view.findViewById(ResourceIds.user_lapsed_list)).setAdapter(adapter);
        view.findViewById(ResourceIds.user_lapsed_game_create).setOnClickListener(new StartGameClickListener(this));
        view.findViewById(ResourceIds.user_lapsed_close).setOnClickListener(new CloseClickListener(this));
        // Logged each time the view is created, with only the category, flow name and action set.
        Analytics.getTracker().trackEvent("flows", "react_modal_2", "view", null, null, null, null);
        return view;
    }

    public Context getFragmentContext() {
        return getSafeContext();
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public WFUser getUser(int position) {
        // Out-of-range positions give null instead of throwing.
        return position >= 0 && position < users.size() ? users.get(position) : null;
    }

    @Override
    public void onItemChecked(int position, boolean isChecked) {
        // Positions outside the array, and calls made before loadUsers, are ignored.
        if (userSelections != null && position >= 0 && position < userSelections.length) {
            userSelections[position].selected = isChecked;
        }
    }

    /**
     * Hands the chosen users' ids to the host, which starts one game with each.
     */
    public void startGameWith(List<WFUser> selectedUsers) {
        // Ids follow the order of the given list, so users with ids 11 and 42 give [11, 42]. The
        // list is used as passed and is not read from userSelections.
        final long[] ids = new long[selectedUsers.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = selectedUsers.get(i).getUserId();
        }
        // With no host, the ids are dropped.
        if (getUserLapsedListener() != null) {
            getUserLapsedListener().onUserLapsedResult(this, ids);
        }
    }

    /**
     * Closes the screen without starting games.
     */
    public void closeModal() {
        if (getUserLapsedListener() != null) {
            getUserLapsedListener().onUserLapsedDismissed(this);
        }
    }

    @Override
    public boolean shouldInterceptBack() {
        // Back is consumed and treated as close only when a host exists.
        if (getUserLapsedListener() != null) {
            closeModal();
            return true;
        }
        return false;
    }
}

/*
 * Hosts the contact list fragment under an action bar that switches between a title and a search
 * field, and hands friend-list events from the fragment on to the next screen.
 * setupCustomActionBar connects the search button, text watcher and editor-action listener to this
 * activity. showSearchBar and onBackPressed flip searchMode and which of title, field and button
 * is visible, and closing the search clears the filter. The fragment calls onFriendsDismissed to
 * open the rename screen under request code 1004, and onActivityResult passes that result back to
 * the fragment. onFriendsLoaded may start the game entry activity, and it finishes this one in
 * either case.
 */
package com.meldelix.wfframework.ui.facebook;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;

import com.meldelix.gamelist.ActivityRegistry;
import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.BaseGameActivity;
import com.meldelix.gamelist.AppContext;
import com.meldelix.gamelist.FacebookContactListClickListener;
import com.meldelix.gamelist.FacebookContactListSearchWatcher;
import com.meldelix.gamelist.FriendsListListener;
import com.meldelix.gamelist.GameRound;
import com.meldelix.gamelist.Layout;
import com.meldelix.gamelist.FragmentFactory;
import com.meldelix.gamelist.StringResourceIds;
import com.meldelix.rwf.ResourceIds;
import com.meldelix.gamelist.SearchActionListener;
import com.meldelix.wfframework.ui.widget.EditText;

public class FacebookContactListActivity extends BaseGameActivity implements FriendsListListener {

    public EditText searchEditText;
    protected ImageButton searchButton;
    protected boolean searchMode;

    @Override
    protected BaseFragment createRootFragment() {
        // Despite its name, getRootFragmentTag builds a fresh fragment, so subclasses swap the
        // root fragment by overriding that hook rather than this method.
        return getRootFragmentTag();
    }

    @Override
    public BaseFragment findRootFragment() {
        // The base lookup is cast to FacebookContactListFragment, so a root fragment of any other
        // type fails here with a ClassCastException.
        return getContactListFragment();
    }

     /**
     * Layout of the search action bar.
     *
     * @return The layout ID of the action bar.
     */

    @Override
    public int getActionBarLayoutId() {
    return Layout.action_bar_search;
    }

    @Override
    public String getActionBarTitle() {
       return getString(StringResourceIds.game_list_item_facebook_title);
    }

    @Override
    protected void setupCustomActionBar() {
        super.setupCustomActionBar();
        // Both views are looked up inside the custom action bar view, so this must run after super
        // has installed it. showSearchBar and onBackPressed rely on both fields being non-null.
        searchButton = (ImageButton)getActionBarHelper().getCustomView().findViewById(ResourceIds.action_bar_search_button);
        searchEditText = (EditText)getActionBarHelper().getCustomView().findViewById(ResourceIds.action_bar_edit_text);
        searchButton.setOnClickListener(new FacebookContactListClickListener(this));
        searchEditText.addTextChangedListener(new FacebookContactListSearchWatcher(this));
        searchEditText.setOnEditorActionListener(new SearchActionListener(this));
    }

    public void showSearchBar() {
        titleLayout.setVisibility(View.GONE);
        searchMode = true;
        searchEditText.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.GONE);
        // Clearing the field starts each search empty; the watcher added in setupCustomActionBar
        // also sees this text change.
        searchEditText.setText("");
        searchEditText.requestFocus();
        // The field is focused first because showSoftInput acts on the view that holds focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    public FacebookContactListFragment getContactListFragment()
    {
        FacebookContactListFragment facebookContactListFragment = (FacebookContactListFragment)super.findRootFragment();
        return facebookContactListFragment;
    }

    @Override
    public void onBackPressed() {
        // While searching, Back only closes the search and restores the title. Passing null makes
        // filterFriends forward null unchanged to each tab's adapter.
        if (searchMode == false) {
            super.onBackPressed();
        } else {
            searchEditText.setVisibility(View.GONE);
            searchButton.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
            getContactListFragment().filterFriends(null);
            searchMode = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ensureRootFragment();
    }

    /**
     * Creates the root fragment of this activity. Subclasses may override this
     * method to supply their own contact list fragment.
     *
     * @return The contact list fragment.
     */
    protected FacebookContactListFragment getRootFragmentTag() {
        return FragmentFactory.getInstance().createFacebookContactListFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // The cast happens before the request code is checked, but the fragment is used only for
        // code 1004.
        final FacebookContactListFragment fragment = (FacebookContactListFragment)getRootFragment();

        // 1004 is the code onFriendsDismissed uses to start GWFRenameActivity. The fragment only
        // records the result and acts on it in its next onResume.
        if (requestCode == 1004) {
            fragment.onRenameResult(resultCode);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onFriendsLoaded(FacebookContactListFragment fragment, boolean playAgainstComputer, GameRound round) {
        // finish runs whether or not the next activity starts, so this screen always closes once
        // the friends have loaded.
        if (AppContext.getInstance().shouldStartGame(this, playAgainstComputer, round)) {
            startNextActivity(fragment);
        }
        finish();
    }

    public void startNextActivity(FacebookContactListFragment fragment) {
        // The target screen comes from ActivityRegistry, so this class names no concrete game
        // activity.
        startActivity(new Intent(this, ActivityRegistry.getInstance().getGameEntryActivity()));
    }


    @Override
    public void onFriendsDismissed(FacebookContactListFragment fragment) {
        startActivityForResult(new Intent(this, GWFRenameActivity.class), 1004);
        // The orientation is switched to follow the sensor right after the rename screen is
        // launched.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }
}

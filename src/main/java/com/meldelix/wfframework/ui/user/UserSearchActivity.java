package com.meldelix.wfframework.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.meldelix.gamelist.ActivityRegistry;
import com.meldelix.gamelist.AppContext;
import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.BaseGameActivity;
import com.meldelix.gamelist.FragmentFactory;
import com.meldelix.gamelist.GameRound;
import com.meldelix.gamelist.Layout;
import com.meldelix.gamelist.StringResourceIds;
import com.meldelix.gamelist.UserSearchListener;
import com.meldelix.rwf.ResourceIds;
import com.meldelix.wfframework.ui.widget.EditText;

/**
 * Finds a player by username and makes a game with them. The name is typed in the action bar's
 * search field (as on the Facebook contact list); the list's search row looks it up. The new game
 * goes back to the caller as a GAME_CREATED result, and is opened when the app says so.
 */
public class UserSearchActivity extends BaseGameActivity implements UserSearchListener, TextWatcher {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ensureRootFragment();
    }

    @Override
    protected BaseFragment createRootFragment() {
        return FragmentFactory.getInstance().createUserSearchFragment();
    }

    @Override
    protected int getActionBarLayoutId() {
        return Layout.action_bar_search;
    }

    @Override
    protected void setupCustomActionBar() {
        super.setupCustomActionBar();
        // The field shows at once, in place of the title and of the button that opens it elsewhere.
        titleLayout.setVisibility(View.GONE);
        customActionBarView.findViewById(ResourceIds.action_bar_search_button).setVisibility(View.GONE);
        EditText searchEditText = (EditText) customActionBarView.findViewById(ResourceIds.action_bar_edit_text);
        searchEditText.setVisibility(View.VISIBLE);
        searchEditText.addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        ((UserSearchFragment) findRootFragment()).startSearch(s.toString(), null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public String getActionBarTitle() {
        return getString(StringResourceIds.user_search_title);
    }

    @Override
    public void onGameRoundCreated(UserSearchFragment fragment, boolean isNewGame, GameRound gameRound) {
        if (AppContext.getInstance().onGameCreated(this, isNewGame, gameRound)) {
            startActivity(new Intent(this, ActivityRegistry.getInstance().getGameEntryActivity()));
        }
        finish();
    }
}

package com.meldelix.wfframework.ui.user;

import android.content.Intent;
import android.os.Bundle;

import com.meldelix.gamelist.ActivityRegistry;
import com.meldelix.gamelist.AppContext;
import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.BaseGameActivity;
import com.meldelix.gamelist.FragmentFactory;
import com.meldelix.gamelist.GameRound;
import com.meldelix.gamelist.StringResourceIds;
import com.meldelix.gamelist.UserSearchListener;

/**
 * Finds a player by username and makes a game with them. The new game goes back to the caller as
 * a GAME_CREATED result, and is opened when the app says so.
 */
public class UserSearchActivity extends BaseGameActivity implements UserSearchListener {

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

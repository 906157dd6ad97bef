package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.rwf.GameListAdapter;

public class GameRowClickListener implements View.OnClickListener {
    final GameListAdapter adapter;
    final WFGame game;

    public GameRowClickListener(GameListAdapter adapter, WFGame game) {
        this.adapter = adapter;
        this.game = game;
    }

    @Override
    public void onClick(View v) {
        // Hides the game that was captured when this listener was built for the row.
        adapter.fragment.onGameIdRemoved(game.getGameId());
    }
}

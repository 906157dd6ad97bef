/*
 * Relays lifecycle callbacks to the ServiceLocator singleton after the superclass has handled each
 * one, and routes game-state loading, saving and deleting through that same singleton.
 * saveGameState reads any stored state for the incoming game id first, so a state that has no key
 * yet (primary key 0) takes over the stored row's key. createPreferences ties GamePreferences to
 * the application instance.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.rwf.app.RWFApplication;
import com.meldelix.rwf.datamodel.RWFGameState;

public class GameStateHandler extends SettingsManager {
    @Override
    protected void onLoad(Context context, String action) {
        // Every lifecycle hook runs the superclass first, then ServiceLocator.
        super.onLoad(context, action);
        ServiceLocator.getInstance().onLoad(context, action);
    }

    @Override
    public void onResume() {
        super.onResume();
        ServiceLocator.getInstance().onResume();
    }

    @Override
    public void onStart() {
        // onStart forwards to ServiceLocator's onResume; ServiceLocator receives no start call.
        super.onStart();
        ServiceLocator.getInstance().onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        ServiceLocator.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ServiceLocator.getInstance().onDestroy();
    }

    @Override
    public void onSizeChanged(int width, int height) {
        super.onSizeChanged(width, height);
        ServiceLocator.getInstance().onSizeChanged(width, height);
    }

    /**
     * Delegates straight to ServiceLocator; saveGameState treats a null result as no stored state
     * for gameId.
     */
    public RWFGameState loadGameState(long gameId) {
        return ServiceLocator.getInstance().loadGameState(gameId);
    }

    public void saveGameState(RWFGameState data) {
        // A null state is ignored without any call.
        if (data != null) {
            RWFGameState existingGameState = loadGameState(data.mGameId);
            // Both branches save the same object; they differ only in whether its primary key is
            // first copied from the stored state.
            if (existingGameState == null && data.getPrimaryKey() == 0) {
                ServiceLocator.getInstance().saveGameState(data);
            } else {
                // Example: stored state has key 7 and the incoming one key 0, so the incoming
                // state gets 7 before saving; an incoming key of 5 is kept as is.
                if (existingGameState != null && data.getPrimaryKey() == 0) {
                    // Reuse the primary key of the stored state.
                    data.setPrimaryKey(existingGameState.getPrimaryKey());
                }
                ServiceLocator.getInstance().saveGameState(data);
            }
        }
    }

    public void deleteGameState(long gameId) {
        ServiceLocator.getInstance().deleteGameState(gameId);
    }

    @Override
    public GamePreferences createPreferences() {
        // Bound to the RWFApplication singleton rather than to any activity.
        return new GamePreferences(RWFApplication.getInstance());
    }
}

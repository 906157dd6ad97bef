/*
 * Callback contract for game selection, tab switches and game removal in the game list.
 */
package com.meldelix.gamelist;

public interface GameListListener extends BaseCallback {
    void onGameSelected(BaseFragment game);

    void onTabSelected(int index);

    void onGameRemoved(BaseFragment game);
}

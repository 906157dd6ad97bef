/*
 * Game list presenter that can also be handed the game list fragment to bind.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.gamelist.GameListFragment;

public interface GameListFragmentBinder extends GameListPresenter {
    void bindGameListFragment(GameListFragment gameListFragment);
}

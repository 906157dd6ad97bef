package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.ui.gamelist.GameListFragment;

import java.util.Collections;
import java.util.List;

/**
 * Fetches the open games and up to 10 finished ones in the background step, then pushes them
 * into the fragment's list adapter.
 */
public class GameListLoadTask3 extends BaseTask<Void, List<WFGame>> {

    final GameListFragment fragment;

    public GameListLoadTask3(GameListFragment frag) {
        this.fragment = frag;
    }

    @Override
    protected List<WFGame> doInBackground(Void... params) {
        List<WFGame> games = ServiceLocator.getGameManager().getGames(10);
        // A list of zero or one game needs no sorting. A null list is passed through unchanged.
        if (games != null && games.size() > 1) {
            Collections.sort(games, WFGame.LIST_DISPLAY_ORDER_COMPARATOR);
        }

        return games;
    }

    @Override
    protected void onPostExecute(List<WFGame> games) {
        GameListFragment.setGameList(this.fragment, games);
        // hasGames is false for both a null list and an empty one.
        GameListFragment.setHasGames(this.fragment, GameListFragment.getGames(this.fragment) != null && GameListFragment.getGames(this.fragment).size() > 0);

        // Adapter items are rebuilt only when the user is logged in and the fragment is added,
        // since building them uses the fragment's context.
        if (ServiceLocator.getUserManager().isLoggedIn() && this.fragment.isAdded()) {
            GameListFragment.getListAdapter(this.fragment).setItems(this.fragment.listModel.buildGameListItems(this.fragment.getSafeContext(), GameListFragment.getGames(this.fragment)));

            if (AppContext.getInstance().isIncentivizedAdEnabled() && !this.fragment.canShowIncentivizedAd()) {
                // When incentivized ads are enabled but cannot be shown right now, the ad row is
                // removed. The fragment keeps the removed row, to put it back once an ad is ready.
                GameListFragment.setIncentivizedItem(this.fragment, GameListFragment.getListAdapter(this.fragment).removeItemByType(ListItemType.INCENTIVIZED_AD));
            }

            GameListFragment.getListAdapter(this.fragment).notifyDataSetChanged();
        }

        // Syncing is cleared in every case, including when the adapter was left untouched.
        GameListFragment.setSyncing(this.fragment, false);
    }

}

/*
 * Applies a FriendsSnapshot to the game list fragment in one pass. It always reloads the user and
 * marks the sync as started, then picks one path: cached games, else server games, else neither.
 * Only the path with neither records load time, refreshes the adapter, may auto-launch a hidden
 * game, may show the next prompt and stamps the sync time.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.wfframework.ui.gamelist.GameListFragment;

import java.util.Iterator;

public class GameListLoadTask2 implements Runnable {
    public void run() {
        // When more data is pending, the fragment is asked to reload again; this flag is set
        // before any path runs.
        if (data.hasMore) {
            GameListFragment.setReloadRequested(fragment, true);
        }

        ServiceLocator.getUserManager().reloadUser();
        GameListFragment.onSyncStarted(fragment);
        // Cached games take priority: with both cached and server games, only onGamesSynced runs.
        // After the first sync, the empty state's visibility follows whether the snapshot holds
        // any friend ids.
        if (ServiceLocator.getDataManager().hasCachedGames()) {
            GameListFragment.onGamesSynced(fragment);
            if (GameListFragment.isFirstTimeSyncDone()) {
                boolean b = data.friendIds != null && data.friendIds.size() > 0;
                GameListFragment.setEmptyStateVisible(fragment, b);
            }
        } else if(ServiceLocator.getDataManager().hasServerGames()) {
            GameListFragment.onCachedGamesLoaded(fragment);
            if (GameListFragment.isFirstTimeSyncDone()) {
                boolean b = data.friendIds != null && data.friendIds.size() > 0;
                GameListFragment.setEmptyStateVisible(fragment, b);
            }
        } else {
            if (!GameListFragment.hasCheckedUserLapsed(fragment) && AppContext.getInstance().isUserLapseCheckEnabled()) {
                fragment.checkUserLapsed();
            }
            GameListFragment.setRefreshing(fragment, true);
            Context ctx = fragment.getSafeContext();
            // Whole seconds since resume, truncated by integer division: 2500 ms is logged as "2".
            String s = String.valueOf((System.currentTimeMillis() - GameListFragment.getResumeTime(fragment)) / 1000L);
            String appVersion = AppVersionUtil.getVersionName(ctx);
            String build = AppVersionUtil.getBuildNumber(ctx);
            // Only the first pass after a cold start logs cold_start, because it clears the flag;
            // later passes log background.
            if (GameListFragment.isColdStart(fragment)) {
                GameListFragment.setColdStart(fragment, false);
                Analytics.getTracker().track("server_performance_tracking", "game_load", "cold_start", appVersion, build, s, null);
            } else {
                Analytics.getTracker().track("server_performance_tracking", "game_load", "background", appVersion, build, s, null);
            }
            if (fragment.getGameListController() != null && fragment.getGameListController().getAdapter() != null) {
                fragment.getGameListController().getAdapter().refresh();
            }

            // Auto-launch needs all four: the first sync not done, launching allowed, at least one
            // hidden id, and an active id set that exists but is empty; a null active set skips
            // it. Only the first hidden id from the iterator is loaded.
            if (!GameListFragment.isFirstTimeSyncDone() && GameListFragment.shouldLaunchGame(fragment) && data.hiddenIds != null && data.hiddenIds.size() > 0
                    && data.activeGameIds != null && data.activeGameIds.size() == 0) {
                Iterator iterator = data.hiddenIds.iterator();
                fragment.launchGameId = (Long) iterator.next();
                String message = fragment.getStringResource(StringResourceIds.game_list_game_launching);
                fragment.showDialog(WFNewAlertDialogFragment.newInstance(ctx, DialogMessage.GameListFragment_LaunchingGame.ordinal(), message));
                ServiceLocator.getGameManager().loadGame(fragment.launchGameId, fragment.gameRemovedObserver);
            }
            // The lapse-handled flag is reset and a prompt is shown only when more data is pending
            // and the user has lapsed.
            if (data.hasMore && GameListFragment.isUserLapsed(fragment)) {
                GameListFragment.setUserLapsedHandled(fragment, false);
                // showPrompt is false only when not navigating away and there are no friend ids.
                boolean showPrompt;
                // A null friend id set counts as empty.
                if (!GameListFragment.isNavigatingAway(fragment) && (data.friendIds == null || data.friendIds.size() <= 0))
                    showPrompt = false;
                else
                    showPrompt = true;
                fragment.showNextPrompt(showPrompt);
            }

            GameListFragment.setLastSyncTime(fragment, System.currentTimeMillis());
        }
    }

    public GameListLoadTask2(GameListFragment fragment, FriendsSnapshot data) {
        this.fragment = fragment;
        this.data = data;
    }

    final GameListFragment fragment;
    final FriendsSnapshot data;

}

/*
 * Callback that receives a leaderboard entry chosen in a LeaderboardListFragment, together with
 * that fragment.
 */
package com.meldelix.gamelist;

import com.meldelix.rwf.ui.leaderboard.LeaderboardListFragment;
import com.meldelix.wfframework.datamodel.WFLeaderboardEntry;

public interface EntrySelectionListener
{
	void onEntrySelected(LeaderboardListFragment fragment, WFLeaderboardEntry entry);
}

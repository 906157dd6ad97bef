/*
 * Switches the leaderboard between global and non-global scope when the scope button is tapped,
 * then sets the button's icon to match.
 */
package com.meldelix.gamelist;

import android.view.View;
import android.view.View.OnClickListener;

import com.meldelix.rwf.googleplay.R;
import com.meldelix.rwf.ui.leaderboard.LeaderboardActivity;

public class LeaderboardScopeClickListener implements OnClickListener
{

    final LeaderboardActivity activity;

    public LeaderboardScopeClickListener(LeaderboardActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.getLeaderboardFragment().toggleGlobal();
        // The icon follows the state read back from the fragment after toggling, rather than an
        // assumed flip.
        final boolean global = activity.getLeaderboardFragment().isGlobalEnabled();
        LeaderboardActivity.getScopeButton(activity).setImageResource(global ? R.drawable.action_bar_leaderboard_scope_global_state :
                R.drawable.action_bar_leaderboard_scope_friends_state);
    }
}

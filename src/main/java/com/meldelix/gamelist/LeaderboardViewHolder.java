/*
 * View holder for the game list's leaderboard row. It looks up its six child views once by id, so
 * RunningGameListAdapter.bindLeaderboard can store it in the row's tag and reuse it instead of
 * calling findViewById on every bind.
 */
package com.meldelix.gamelist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldelix.rwf.googleplay.R;

public class LeaderboardViewHolder {
    public final ImageView disclosureImage;
    public final TextView nameText;
    public final ImageView rankImage;
    public final TextView rankText;
    public final TextView scoreText;
    public final TextView timeLeftText;
    final RunningGameListAdapter adapter;

    /**
     * rowView must be the inflated leaderboard row; if one of these ids is missing, findViewById
     * returns null and that field stays null.
     */
    public LeaderboardViewHolder(RunningGameListAdapter adapter, View rowView) {
        this.adapter = adapter;
        this.disclosureImage = (ImageView) rowView.findViewById(R.id.game_list_leaderboard_disclosure);
        this.scoreText = (TextView) rowView.findViewById(R.id.game_list_leaderboard_score);
        this.rankImage = (ImageView) rowView.findViewById(R.id.game_list_leaderboard_image);
        this.rankText = (TextView) rowView.findViewById(R.id.game_list_leaderboard_rank);
        this.nameText = (TextView) rowView.findViewById(R.id.game_list_leaderboard_name);
        this.timeLeftText = (TextView) rowView.findViewById(R.id.game_list_leaderboard_time_left);
    }
}

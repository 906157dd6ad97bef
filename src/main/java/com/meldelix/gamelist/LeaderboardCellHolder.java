/*
 * View holder for one leaderboard_cell row. The constructor looks up each child view once, so
 * LeaderboardAdapter.getView, which stores the holder as the row's tag, can refill a recycled row
 * without repeating the findViewById calls.
 */
package com.meldelix.gamelist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldelix.rwf.googleplay.R;
import com.meldelix.wfframework.ui.widget.FacebookImageView;

public class LeaderboardCellHolder
{
    /**
     * The avatar tile. LeaderboardAdapter gives it either a Facebook image or a letter background,
     * with tileLetter holding the letter.
     */
    public final FacebookImageView    tile;
    public final TextView             tileLetter;
    public final ImageView            disclosure;
    public final TextView             score;
    public final TextView             rank;
    public final TextView             name;
    final LeaderboardAdapter adapter;

    public LeaderboardCellHolder(LeaderboardAdapter adapter, View parent)
    {
        this.adapter = adapter;
        tile = (FacebookImageView) parent.findViewById(R.id.game_list_item_tile);
        tileLetter = (TextView) parent.findViewById(R.id.game_list_item_tile_letter);
        disclosure = (ImageView) parent.findViewById(R.id.leaderboard_cell_disclosure);
        score = (TextView) parent.findViewById(R.id.leaderboard_cell_score);
        rank = (TextView) parent.findViewById(R.id.leaderboard_cell_rank);
        name = (TextView) parent.findViewById(R.id.leaderboard_cell_name);
    }
}

/*
 * Supplies the running-game rows of the game list: each game's title, secondary text and detail
 * text, the tile loader's visibility, and the MFS invite and weekly leaderboard rows, whose view
 * holders are cached in each view's tag. The texts come from string resources and from the user,
 * game and friend managers in ServiceLocator at bind time.
 */
package com.meldelix.gamelist;

import android.content.Context;
import android.view.View;

import com.meldelix.rwf.googleplay.R;
import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.datamodel.WFGame.WFGameDisplayState;
import com.meldelix.wfframework.datamodel.WFLeaderboardEntry;
import com.meldelix.wfframework.datamodel.WFUser;

import java.text.NumberFormat;
import java.util.List;
import com.meldelix.rwf.GameListAdapter;

public class RunningGameListAdapter extends GameListAdapter {
    /**
     * Number inserted into the MFS invite title and message; it is 50 unless a config value
     * overrides it.
     */
    protected int mfsCount = 50;

    public RunningGameListAdapter(Context context) {
        super(context);
        // the fifth MFS config entry overrides the default count
        List<Integer> mfsConfigs = RunningConfig.getMFSConfigs();
        // The override sits at index 4, so the list needs five entries; a null list, a shorter
        // list or a null element keeps 50, while [1,2,3,4,20] gives 20.
        if (mfsConfigs != null && mfsConfigs.size() > 4) {
            Integer temp = mfsConfigs.get(4);
            if (temp != null) {
                this.mfsCount = temp.intValue();
            }
        }
    }

    @Override
    public void setTileVisibility(TileHolder holder, boolean active) {
        // 0, 8 and 4 are View.VISIBLE, GONE and INVISIBLE: while active the loader shows and the
        // letter is hidden but keeps its space, and the value text is hidden in either state.
        holder.activityIndicator.setVisibility(active ? 0 : 8);
        holder.tileValueText.setVisibility(View.INVISIBLE);

        holder.tileLetterText.setVisibility(active ? 4 : 0);
    }

    @Override
    protected String getSecondaryText(GameItem game) {
        String text = "";
        WFGame wfGame = game.game;
        WFUser user = ServiceLocator.getUserManager().getCurrentUser();
        // A game with an update time shows its own detail string. Before that, a game created by
        // someone else, or one with no current user, gets the remote-creator text, and a game the
        // user created gets the local text.
        if (wfGame.getUpdatedAt() != null) {
            text = wfGame.getDetailString(this.context);

        } else if (user == null || wfGame.getCreatedByUserId() != user.getUserId()) {
            text = this.context.getString(R.string.RunningGameNoMovesCreatedByRemoteMessage);

        } else {
            text = this.context.getString(R.string.RunningGameNoMovesCreatedByLocalMessage);
        }

        return text;
    }

    @Override
    public String getGameTitle(GameItem game, String title) {
        // A searching row overrides the title. Otherwise only finished games change it, starting
        // from empty, so unfinished games keep the caller's title and display states not listed
        // here give empty text.
        if (game.gameState == GameCellState.MOVE_SEARCHING) {
            title = this.context.getString(R.string.game_list_item_searching_title);

        } else if (game.game.isGameOver()) {
            title = "";

            switch (game.game.getDisplayState()) {
                case WON_USER:
                    title = this.context.getString(R.string.game_status_won_user);
                    break;
                case WON_OPPONENT:
                    title = this.context.getString(R.string.game_status_won_opponent);
                    break;
                case INVITE_DECLINED_USER:
                    // Picks the user or opponent text according to who declined; the inner break
                    // skips the opponent line.
                    if (!game.game.isDeclinedByOpponent()) {
                        title = this.context.getString(R.string.game_status_invite_declined_user);
                        break;
                    }
                    title = this.context.getString(R.string.game_status_invite_declined_opponent);
                    break;
                // A resignation reads as a win for the other side.
                case RESIGNED_USER:
                    title = this.context.getString(R.string.game_status_won_opponent);
                    break;
                case RESIGNED_OPPONENT:
                    title = this.context.getString(R.string.game_status_won_user);
                    break;
                case DRAW:
                    title = this.context.getString(R.string.game_status_draw);
                    break;
                default:
                    break;
            }
        }
        return title;
    }

    @Override
    public String getDetailText(GameItem game) {
        String detailText = "";

        WFGame wfGame = game.game;
        if (wfGame.isGameOver()) {
            WFUser opponent = ServiceLocator.getUserManager().getUser(wfGame.getOpponentId());
            if (opponent != null) {
                detailText = opponent.getShortDisplayName();
            }

        } else {
            // Integer division gives the round: 0 or 1 moves are round 1, 2 or 3 moves are round
            // 2, and 4 or more are capped at round 3.
            int round = Math.min((ServiceLocator.getGameManager().getMoveCount(wfGame.getGameId()) / 2) + 1, 3);

            // On the user's turn, a hidden row shows the sending text, or else a pending update
            // shows the in-progress round; both take precedence over the plain round text.
            if (wfGame.getDisplayState() == WFGameDisplayState.MOVE_USER) {
                if (game.hidden) {
                    return this.context.getResources().getString(R.string.SendingMove);
                }
                if (game.pendingUpdate) {
                    return String.format(this.context.getResources().getString(R.string.RoundNumberInProgress), new Object[]{Integer.valueOf(round)});
                }
            }
            detailText = String.format(this.context.getResources().getString(R.string.RoundNumber), new Object[]{Integer.valueOf(round)});
        }
        return detailText;
    }

    @Override
    protected void bindMfsInvite(ListItem listItem, View view) {
        if (view.getTag() == null) {
            view.setTag(new MfsHolder(this, view));
        }
        MfsHolder holder = (MfsHolder) view.getTag();
        int mfsIndex = listItem.position;
        holder.panelContainer.setBackgroundResource(mfsIndex);
        holder.titleText.setText(this.context.getString(R.string.game_list_item_mfs_title, new Object[]{String.valueOf(this.mfsCount)}));
        holder.messageText.setText(this.context.getString(R.string.game_list_item_mfs_message, new Object[]{String.valueOf(this.mfsCount)}));
        holder.messageText.setTextAppearance(this.context, R.style.game_list_item_mfs_message);
    }

    @Override
    protected void bindLeaderboard(View view) {
        LeaderboardViewHolder holder = (LeaderboardViewHolder) view.getTag();
        if (null == holder) {
            holder = new LeaderboardViewHolder(this, view);
            view.setTag(holder);
        }
        // Reads the current user's entry on this week's score board. With no user or no entry,
        // every text except the reset time is cleared and the rank shows the question mark.
        String boardId = LeaderboardCache.boardKey(Period.ThisWeek, Metric.Score);

        WFLeaderboardEntry entry = null;
        WFUser user = ServiceLocator.getUserManager().getCurrentUser();
        if (user != null) {
            entry = ServiceLocator.getFriendManager().getEntry(boardId, user.getUserId());
        }
        if (null == entry) {
            holder.nameText.setText("");
            holder.rankText.setBackgroundResource(R.drawable.icon_leaderboard_question_mark);
            holder.rankText.setText("");
            holder.timeLeftText.setText(ServiceLocator.getFriendManager().getResetString(this.context));
            holder.scoreText.setText("");
            return;
        }

        holder.nameText.setText(user.getDisplayName());
        // A score of zero shows as empty; other scores use the default locale's grouping, such as
        // 12,345 in US English.
        holder.scoreText.setText(entry.getScore() == 0 ? "" : NumberFormat.getInstance().format(entry.getScore()));
        int drawableId = R.drawable.medal1;
        // Social rank is zero-based: ranks 0 to 2 get the three medals with no text, higher ranks
        // get the place icon with rank + 1 shown (rank 3 shows 4), and negative ranks get the
        // question mark.
        if (entry.getSocialRank() == 0) {
            drawableId = R.drawable.medal1;
        } else if (entry.getSocialRank() == 1) {
            drawableId = R.drawable.medal2;
        } else if (entry.getSocialRank() == 2) {
            drawableId = R.drawable.medal3;
        } else if (entry.getSocialRank() > 0) {
            drawableId = R.drawable.icon_leaderboard_place;
        } else {
            drawableId = R.drawable.icon_leaderboard_question_mark;
        }
        holder.rankText.setBackgroundResource(drawableId);
        holder.rankText.setText(entry.getSocialRank() > 2 ? String.valueOf(entry.getSocialRank() + 1) : "");

        // The time-left field shows the time until the boards reset in both branches.
        holder.timeLeftText.setText(ServiceLocator.getFriendManager().getResetString(this.context));
    }
}

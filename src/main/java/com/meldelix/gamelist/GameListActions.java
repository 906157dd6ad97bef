/*
 * Declares the callbacks for actions on the game list. They cover choosing, opening, removing,
 * nudging or rematching a game, and taps on the header, footer, settings, leaderboard and other
 * rows. Game callbacks take either a WFGame or its numeric id.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFGame;

public interface GameListActions
{
    public abstract void onGameSelected(WFGame game);
    public abstract void onGameIdSelected(final long gameId);
    public abstract void onGameIdRemoved(final long gameId);
    public abstract void onSettingsClicked();
    public abstract void onInstabotClicked();
    public abstract void onIncentivizedAdClicked();
    public abstract void onFacebookClicked();
    public abstract void onMfsInviteClicked();
    public abstract void onLeaderboardClicked();
    public abstract void onFooterClicked();
    public abstract void onHeaderClicked();
    public abstract void onListClicked();
    public abstract void onSmsClicked();
    public abstract void openGame(final long gameId);
    public abstract void nudge(WFGame game);
    public abstract void rematch(final long gameId);
}

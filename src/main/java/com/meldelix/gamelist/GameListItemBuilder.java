/*
 * Turns an ordered list of games into the flat sequence of ListItem rows the game list shows. The
 * rows are a create row, an optional leaderboard section and the your-turn block, followed by
 * opponent-turn and game-over sections and a closing legal row. The your-turn block holds feature
 * rows, actionable games, suggested friends, Facebook and settings rows. orderedGames is expected
 * in groups: actionable, then waiting on the opponent, then finished. buildGameCells walks it from
 * a start index until a game leaves its section, and the shared skippedCount lets the caller find
 * where the next section begins.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.wfframework.datamodel.WFCustomServerDialog;
import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.datamodel.WFSuggestedFriend;
import com.meldelix.wfframework.datamodel.WFUser;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class GameListItemBuilder
{
    /**
     * Remember the custom dialog type and xpromo id from the previous build, so the "viewed"
     * tracking event fires only when they change.
     */
    private WFCustomServerDialog.MessageType lastMessageType;
    private String lastXpromoId;

    /**
     * When false, every section header is a plain HEADER whatever side the alternation picks.
     */
    protected boolean rightHeadersEnabled = true;
    protected boolean facebookVisible = false;

    protected boolean showOpponentTurns = false;
    /**
     * Counts the games the latest buildGameCells call passed over without emitting a cell. It is
     * reset at the start of each call, so the caller must read it right after the call that
     * produced it.
     */
    private int skippedCount;

    public void setFacebookVisible(boolean facebookVisible)
    {
        this.facebookVisible = facebookVisible;
    }

    public void setShowOpponentTurns(boolean state)
    {
        showOpponentTurns = state;
    }

    public void setRightHeadersEnabled(boolean state)
    {
        this.rightHeadersEnabled = state;
    }

    public GameListItemBuilder()
    {
        // Facebook starts visible when Analytics reports no current user or the user manager has
        // unviewed items. setFacebookVisible can override this later.
        this.facebookVisible = Analytics.getNetwork().getCurrentUser() == null || ServiceLocator.getUserManager().getUnviewedCount() > 0;
    }

    /**
     * Returns true for every id, so each cell in the game-over pass gets myTurn set to true.
     */
    private boolean isSelectable(long opponentId)
    {
        return true;
    }

    protected boolean isShowOpponentTurns()
    {
        return showOpponentTurns;
    }

    protected boolean allowSuggestedFriends()
    {
        return true;
    }

    /**
     * These feature switches return false here and are public, so only a subclass can turn the
     * combined row, settings, store, spin or SMS on.
     */
    public boolean hasFacebookSms()
    {
        return false;
    }

    public boolean hasSettings()
    {
        return false;
    }

    public boolean hasStore()
    {
        return false;
    }

    public boolean hasSpin()
    {
        return false;
    }

    /**
     * Returns whether or not to show the move-waiting item in the "your turn" section.
     *
     * @param cells The "your turn" game cells
     * @return Whether or not to show the move-waiting item
     */
    public boolean isMoveWaiting(List<ListItem> cells)
    {
        if (AppContext.getInstance().isInstabotEnabled()) {
            // Never show the item when instabot is enabled
            return false;
        }

        // Show the item only when number of cells is 0
        return cells == null || cells.size() == 0;
    }

    public boolean hasInstabot()
    {
        if (AppContext.getInstance().isInstabotEnabled()) {
            return true;
        }

        return false;
    }

    public boolean hasMfsInvite(Context context, List<WFGame> games)
    {
        MfsInviteManager mgr = MfsInviteManager.getInstance();
        if (mgr.hasInvitesLeft(context, games)) {
            return true;
        }

        return false;
    }

    public boolean hasIncentivizedAd()
    {
        if (AppContext.getInstance().isIncentivizedAdEnabled()) {
            return true;
        }

        return false;
    }

    public boolean hasSmsEnabled()
    {
        return false;
    }

    public boolean isFacebookVisible()
    {
        return this.facebookVisible;
    }

    /**
     * Rows are built strictly top to bottom, because each row's background depends on flags set by
     * the rows above it: separatorLeft, hasMyTurnCells and nextHeaderRight. orderedGames must be
     * non-null, since its size is read directly when locating the opponent section.
     */
    public List<ListItem> buildGameListItems(Context context, List<WFGame> orderedGames)
    {
        List<ListItem> items = new ArrayList<ListItem>();
        items.add(new ListItem(this, ListItemType.GAME_CREATE_HEADER, -1));

        // addLeaderboardSection receives false, so it returns true only when it added a
        // leaderboard section. Example: with the leaderboard enabled and rightHeadersEnabled, the
        // headers run leaderboard left, your turn right, opponents left, game over right.
        boolean showYourTurnRight = addLeaderboardSection(context, items, false);
        // Section headers alternate sides; this is the side of the next section header
        boolean nextHeaderRight = !showYourTurnRight;

        TextItem titleItem = showYourTurnRight && rightHeadersEnabled ? new TextItem(this, ListItemType.HEADER_RIGHT) : new TextItem(this, ListItemType.HEADER);
        titleItem.text = context.getResources().getString(StringResourceIds.game_list_section_move_user);
        items.add(titleItem);

        // This flag records whether a row already sits in the your-turn block. The first row added
        // gets first_tab_left_shaded and each later one gets middle_tab_shaded. It is also passed
        // as compressFirst so the first game cell is not styled as the block's first row.
        boolean separatorLeft = false;

        if (hasIncentivizedAd()) {
            separatorLeft = true;
            // The extra argument is items.size() taken before the add, which is the index this row
            // will occupy.
            ListItem adsItem = new ListItem(this, ListItemType.INCENTIVIZED_AD, DrawableIds.menupanel_list_item_first_tab_left_shaded, items.size());
            items.add(adsItem);
        }

        WFUser user = ServiceLocator.getUserManager().getCurrentUser();
        WFCustomServerDialog customDialog = user == null ? null : user.getCustomServerDialog();
        if (customDialog != null)
        {
            WFCustomServerDialog.MessageType messageType = customDialog.getType();

            // Defaults to an empty id when the dialog has no metadata, so the equals comparison
            // below has a receiver in that case.
            String xpromoId = "";
            if (customDialog.getMetaData() != null)
            {
                xpromoId = customDialog.getMetaData().getXpromoId();
            }

            // Tracking fires only for XPROMO_OFFER or XPROMO_REWARD dialogs whose type or id
            // differs from the previous build, so rebuilding with the same dialog sends nothing.
            // The last-seen values update for any dialog type and stay untouched when no dialog
            // exists. A dialog that vanishes and returns unchanged is therefore not counted again.
            if ((messageType == WFCustomServerDialog.MessageType.XPROMO_OFFER || messageType == WFCustomServerDialog.MessageType.XPROMO_REWARD) &&
                    (messageType != lastMessageType || !xpromoId.equals(lastXpromoId))) {
                new TrackingEvent(TrackingEventType.Count)
                        .setCategory("flows")
                        .setSubcategory("gamelist_custom_cell")
                        .setAction("viewed")
                        .setLabel(xpromoId)
                        .send();
            }

            lastMessageType = messageType;
            lastXpromoId = xpromoId;

            ListItem dialogItem = new CustomDialogItem(this, ListItemType.CUSTOM_DIALOG,
                                                         separatorLeft ? DrawableIds.menupanel_list_item_middle_tab_shaded : DrawableIds.menupanel_list_item_first_tab_left_shaded, customDialog);
            items.add(dialogItem);
            separatorLeft = true;
        }

        if (this.hasMfsInvite(context, orderedGames))
        {
            ListItem mfsItem = new ListItem(this, ListItemType.MFS_INVITE, separatorLeft ? DrawableIds.menupanel_list_item_middle_tab_shaded : DrawableIds.menupanel_list_item_first_tab_left_shaded);
            items.add(mfsItem);
            separatorLeft = true;
        }

        if (this.hasStore())
        {
            ListItem storeItem = new ListItem(this, ListItemType.STORE, separatorLeft ? DrawableIds.menupanel_list_item_middle_tab_shaded : DrawableIds.menupanel_list_item_first_tab_left_shaded);
            items.add(storeItem);
            separatorLeft = true;
        }

        if (this.hasSpin())
        {
            ListItem spinItem = new ListItem(this, ListItemType.SPIN, separatorLeft ? DrawableIds.menupanel_list_item_middle_tab_shaded : DrawableIds.menupanel_list_item_first_tab_left_shaded);
            items.add(spinItem);
            separatorLeft = true;
        }

        // Suggested friends go at the bottom of this block
        List<WFSuggestedFriend> suggestedFriends = getSuggestedFriends();

        // When no suggested friend, settings, facebook/sms or facebook item follows the my-turn
        // cells, the last my-turn cell gets the rounded bottom.
        boolean isFacebookFirst = (!this.hasSettings() && (!this.hasFacebookSms() || !this.hasSmsEnabled()) && !this.isFacebookVisible());
        // Example: no settings, no combined row, Facebook hidden and no suggested friends makes
        // roundLastCell true. Any suggested friend makes it false, because the friends close the
        // block instead.
        boolean roundLastCell = isFacebookFirst && (suggestedFriends == null || suggestedFriends.size() == 0);
        // roundLastCell goes in as firstSection, so the last game cell is rounded only when
        // nothing follows it. separatorLeft goes in as compressFirst. This actionable-only pass
        // starts at index 0.
        List<ListItem> cells = this.buildGameCells(orderedGames, true, roundLastCell, separatorLeft, false, true, 0);

        // isMoveWaiting is false whenever instabot is enabled. So MOVE_WAITING appears only with
        // instabot off and no actionable cells, and INSTABOT appears whenever instabot is on, with
        // or without cells.
        if (isMoveWaiting(cells))
        {
            ListItem waitingItem = new ListItem(this, ListItemType.MOVE_WAITING, separatorLeft ? DrawableIds.menupanel_list_item_middle_tab_shaded : DrawableIds.menupanel_list_item_first_tab_left_shaded);
            items.add(waitingItem);
            separatorLeft = true;
        }
        else if (hasInstabot()) {
            ListItem waitingItem = new ListItem(this, ListItemType.INSTABOT, separatorLeft ? DrawableIds.menupanel_list_item_middle_tab_shaded : DrawableIds.menupanel_list_item_first_tab_left_shaded);
            items.add(waitingItem);
            separatorLeft = true;
        }

        int cellsIndex = cells.size();
        if (cellsIndex == 0) {
            if (roundLastCell) {
                // No game cells, so round the bottom of the last item added
                ListItem lastMyTurnItem = items.get(items.size() - 1);
                // A middle_tab_shaded row becomes last_tab_shaded. Any other position becomes
                // only_tab_left, for instance a lone ad row added as first_tab_left_shaded.
                if (lastMyTurnItem.position == DrawableIds.menupanel_list_item_middle_tab_shaded) {
                    lastMyTurnItem.position = DrawableIds.menupanel_list_item_last_tab_shaded;
                } else {
                    lastMyTurnItem.position = DrawableIds.menupanel_list_item_only_tab_left;
                }
            }
        }

        // Adding the skipped games turns the cell count into the index in orderedGames just past
        // this pass. Example: 3 cells plus 1 skipped game gives 4, the first game the opponent
        // section examines.
        cellsIndex += skippedCount;

        // Game cells go after the feature rows, so they always sit below the ad, dialog, invite,
        // store, spin and waiting rows.
        items.addAll(cells);

        // If there is anything to display in this section, turn it on.
        boolean hasMyTurnCells = separatorLeft || cells.size() > 0;

        if (suggestedFriends != null && suggestedFriends.size() > 0)
        {
            // At most 2 friends are fetched. The first one gets the first-tab background only when
            // nothing is above it, and later ones are middle; the last one closes the block when
            // nothing follows it.
            for (int f = 0; f < suggestedFriends.size(); f++)
            {
                WFSuggestedFriend friend = suggestedFriends.get(f);
                // Example: two friends with rows above and isFacebookFirst true give middle then
                // last. With nothing above, they give first_tab_left then last.
                int position = hasMyTurnCells ? DrawableIds.menupanel_list_item_middle : DrawableIds.menupanel_list_item_first_tab_left;
                if (isFacebookFirst && f == suggestedFriends.size() - 1)
                {
                    position = hasMyTurnCells ? DrawableIds.menupanel_list_item_last : DrawableIds.menupanel_list_item_only_tab_left;
                }
                SuggestedFriendItem suggestedFriendItem = new SuggestedFriendItem(this, ListItemType.SUGGESTED_FRIEND, position);
                suggestedFriendItem.friend = friend;
                items.add(suggestedFriendItem);
                hasMyTurnCells = true;
            }
        }

        // This is the background for the Facebook or combined Facebook/SMS row, if either is added
        // below.
        int position = -1;

        if (hasMyTurnCells)
        {
            // Something is displayed above this item
            if (hasSettings())
            {
                // The settings button is below it, so this needs to be the middle
                position = DrawableIds.menupanel_list_item_middle_tab_shaded;
            }
            else
            {
                // This is the bottom of the block, round it
                position = DrawableIds.menupanel_list_item_last_tab_shaded;
            }
        }
        else
        {
            // Nothing is displayed above this item
            if (hasSettings())
            {
                position = DrawableIds.menupanel_list_item_first_tab_left_shaded;
            }
            else
            {
                // It is the only item in the block, round it on both sides
                position = DrawableIds.menupanel_list_item_only_tab_left;
            }
        }

        if (this.hasFacebookSms() && (this.isFacebookVisible() || this.hasSmsEnabled()))
        {
            // I have facebook sms so go with that.
            FlaggedItem flaggedItem = new FlaggedItem(this, ListItemType.FACEBOOKSMS, position);
            // The combined row carries both switches: checked holds Facebook visibility and
            // selected holds SMS. Either row sets hasMyTurnCells so the settings row knows
            // something sits above it.
            flaggedItem.checked = this.isFacebookVisible();
            flaggedItem.selected = this.hasSmsEnabled();
            items.add(flaggedItem);
            hasMyTurnCells = true;
        }
        else if (this.isFacebookVisible())
        {
            // I have facebook but not facebook sms
            items.add(new ListItem(this, ListItemType.FACEBOOK, position));
            hasMyTurnCells = true;
        }

        if (this.hasSettings())
        {
            // If its at the top, round the top properly, otherwise round it on the bottom
            position = !hasMyTurnCells ? DrawableIds.menupanel_list_item_only_tab_left : DrawableIds.menupanel_list_item_last_tab_shaded;
            items.add(new ListItem(this, ListItemType.SETTINGS, position));
        }

        // The opponent section starts where the your-turn pass stopped. It is built only when the
        // game at that index is their turn; otherwise control goes straight to the game-over
        // check.
        int nextStartingIndex = cellsIndex;
        boolean hasOpponentCells = false;
        int opponentCount = 0;

        if (nextStartingIndex < orderedGames.size())
        {
            WFGame game = orderedGames.get(nextStartingIndex);
            hasOpponentCells = game.isTheirTurn();
        }

        if (hasOpponentCells)
        {
            // showOpponentGames and actionableOnly are both false, so this pass lists consecutive
            // games waiting on the opponent and stops at the first that is not.
            List<ListItem> opponentCells = buildGameCells(orderedGames, isShowOpponentTurns(), true, false, false, false, nextStartingIndex);

            // skippedCount must be read here, before the game-over call resets it. Example: start
            // 4 with 2 cells and 1 skipped gives 7.
            nextStartingIndex += opponentCells.size() + skippedCount;
            opponentCount = opponentCells.size();

            if (opponentCount > 0) {
                // The header is added only when the section has cells. Flipping nextHeaderRight
                // afterwards keeps the game-over header on the opposite side.
                TextItem opponentsTitleItem = nextHeaderRight && rightHeadersEnabled ? new TextItem(this, ListItemType.HEADER_RIGHT) : new TextItem(this, ListItemType.HEADER);
                opponentsTitleItem.text = context.getResources().getString(StringResourceIds.game_list_section_move_opponent);
                items.add(opponentsTitleItem);

                items.addAll(opponentCells);
                nextHeaderRight = !nextHeaderRight;
            }
        }

        boolean hasGameOverCells = false;

        if (nextStartingIndex < orderedGames.size())
        {
            WFGame game = orderedGames.get(nextStartingIndex);
            hasGameOverCells = game.isGameOver();
        }

        if (hasGameOverCells)
        {
            // showOpponentGames true disables both stopping tests, so every remaining game to the
            // end of the list is considered. showOpponent is true when opponent turns are shown or
            // the opponent section produced rows.
            List<ListItem> gameOverCells = buildGameCells(orderedGames, isShowOpponentTurns() || opponentCount != 0, true, false, true, false, nextStartingIndex);
            if (gameOverCells.size() > 0) {
                TextItem gameOverTitleItem = nextHeaderRight && rightHeadersEnabled ? new TextItem(this, ListItemType.HEADER_RIGHT) : new TextItem(this, ListItemType.HEADER);
                gameOverTitleItem.text = context.getResources().getString(StringResourceIds.game_list_section_game_over);
                items.add(gameOverTitleItem);

                items.addAll(gameOverCells);
            }
        }

        // The legal row always closes the list, with position -1 like the create row at the top.
        ListItem item = new ListItem(this, ListItemType.LEGAL, -1);
        items.add(item);

        return items;
    }

    /**
     * Returns at most two friends, and only when the network is connected, the feature is enabled
     * and allowSuggestedFriends agrees. Otherwise it returns null, which the caller treats like an
     * empty list.
     */
    protected List<WFSuggestedFriend> getSuggestedFriends() {
        if (Analytics.getNetwork().isConnected() && AppContext.getInstance().isSuggestedFriendsEnabled() && this.allowSuggestedFriends()) {
            final int MAX_SUGGESTED_FRIEND_INCLUDED = 2;
            return ServiceLocator.getContentManager().getSuggestedFriends(MAX_SUGGESTED_FRIEND_INCLUDED, true);
        }

        return null;
    }

    /**
     * When the leaderboard is enabled, adds a header plus one content row and returns titledRight
     * flipped; otherwise returns it unchanged. The caller learns from the result which side the
     * next header takes.
     */
    protected boolean addLeaderboardSection(Context context, List<ListItem> items, boolean titledRight)
    {
        if ( AppContext.getInstance().isLeaderboardEnabled() )
        {
            TextItem leaderboardItem = titledRight && rightHeadersEnabled ? new TextItem(this, ListItemType.HEADER_RIGHT) : new TextItem(this, ListItemType.HEADER);
            leaderboardItem.text = context.getResources().getString(StringResourceIds.game_list_section_leaderboard);
            items.add(leaderboardItem);

            ListItem simple = new ListItem(this, ListItemType.LEADERBOARD_CONTENT, DrawableIds.menupanel_list_item_last);
            items.add(simple);

            titledRight = !titledRight;
        }

        return titledRight;
    }

    /**
     * Emits one GAME_CELL per displayable game from startingIndex on. With actionableOnly it stops
     * at the first non-actionable game. With showOpponentGames also false it stops at the first
     * game not waiting on the opponent, and with showOpponentGames true it runs to the end.
     * Skipped games emit nothing but raise skippedCount, which is zeroed on entry. A null list
     * yields an empty result.
     */
    private List<ListItem> buildGameCells(List<WFGame> orderedGames, boolean showOpponent, boolean firstSection, boolean compressFirst, boolean showOpponentGames, boolean actionableOnly, int startingIndex)
    {
        List<ListItem> items = new ArrayList<ListItem>();

        // Outside the actionable and game over sections, only games waiting on the opponent are listed
        boolean opponentCell = !showOpponentGames && !actionableOnly;

        // Cleared after each emitted cell, so a skipped game never uses up the first position. In
        // the actionable pass, a store or spin row or compressFirst makes even the first game a
        // non-first row.
        boolean first = actionableOnly ? !hasSpin() && !hasStore() && !compressFirst : !compressFirst;

        int gameCount = orderedGames == null ? 0 : orderedGames.size();
        skippedCount = 0;

        int i = startingIndex;
        for ( ; i < gameCount; i++)
        {
            WFGame game = orderedGames.get(i);

            if ( actionableOnly && !isGameActionable(game) )
            {
                break;
            }
            else if ( opponentCell && !isGameWaitingOnOpponent(game) )
            {
                break;
            }

            // Peek ahead to the next visible game to see whether this is the last cell.
            int si = i + 1;
            WFGame game2 = null;
            // HIDDEN games are stepped over because the main loop skips them too, and a null entry
            // ends the peek as "no next game". Example: for games A, B (HIDDEN), C, the peek from
            // A lands on C.
            while (si < orderedGames.size())
            {
                game2 = orderedGames.get(si++);

                if ( game2 == null || game2.getDisplayState() != WFGame.WFGameDisplayState.HIDDEN)
                {
                    break;
                }

                game2 = null;
            }

            boolean last = (game2 == null);

            // The cell is also last when the next visible game would stop this loop by failing the
            // same test.
            if (!last)
            {
                if ( actionableOnly && !isGameActionable(game2) )
                {
                    last = true;
                }
                else if ( opponentCell && !isGameWaitingOnOpponent(game2) )
                {
                    last = true;
                }
            }

            int position = pickCellPosition(first, last, firstSection, showOpponent);

            boolean isBackgroundGame = false;

            // A game whose opponent name is exactly "[Deleted User]" gets no cell and is counted
            // in skippedCount.
            if ("[Deleted User]".equals(game.getOpponentName()))
            {
                isBackgroundGame = true;
            }

            // Map the display state to a cell state; other states are skipped.
            GameCellState state = GameCellState.MOVE_USER;
            switch ( game.getDisplayState() )
            {
                case MATCHMAKING:
                    state = GameCellState.MOVE_SEARCHING;
                    break;
                // Resignations map to the winner: the user resigning shows WON_OPPONENT and the
                // opponent resigning shows WON_USER. INVITE_DECLINED_USER is split using
                // isDeclinedByOpponent.
                case RESIGNED_USER:
                    state = GameCellState.WON_OPPONENT;
                    break;
                case RESIGNED_OPPONENT:
                case WON_USER:
                    state = GameCellState.WON_USER;
                    break;
                case WON_OPPONENT:
                    state = GameCellState.WON_OPPONENT;
                    break;
                case INVITE_DECLINED_USER:
                    state = game.isDeclinedByOpponent() ? GameCellState.INVITE_DECLINED_OPPONENT : GameCellState.INVITE_DECLINED_USER;
                    break;
                case DRAW:
                    state = GameCellState.DRAW;
                    break;
                case OUT_OF_SYNC:
                    state = GameCellState.OUT_OF_SYNC;
                    break;
                case MOVE_USER:
                    state = GameCellState.MOVE_USER;
                    break;
                case MOVE_OPPONENT:
                    state = GameCellState.MOVE_OPPONENT;
                    break;
                // Any state not listed, HIDDEN included, produces no cell.
                default:
                    isBackgroundGame = true;
                    break;
            }

            if ( isBackgroundGame )
            {
                // Skipped games still advance i, which is why callers add skippedCount to the cell
                // count to find the next section's start.
                skippedCount++;
                continue;
            }

            GameItem simple = new GameItem(this, ListItemType.GAME_CELL, position);
            simple.gameState = state;
            simple.game = game;
            // hidden and pendingUpdate are looked up only in the actionable pass and stay false
            // elsewhere. myTurn is set only when showOpponentGames is true.
            simple.hidden = actionableOnly && ServiceLocator.getGameManager().isGameHidden(game.getGameId());
            simple.pendingUpdate = actionableOnly && ServiceLocator.getGameManager().hasPendingUpdate(game.getGameId());

            if (showOpponentGames)
            {
                boolean myTurn = isSelectable(game.getOpponentId());
                simple.myTurn = myTurn;
            }

            // Runs after every field is set, so an override sees the final game and state.
            this.bindGameCell(game, simple);

            items.add(simple);
            first = false;
        }

        return items;
    }

    /**
     * first, last and firstSection together give the only tab: left when showOpponent, else right.
     * first alone gives the first tab, last with firstSection gives last, and anything else gives
     * middle. Example: three games with firstSection true give first_tab_left, middle, last, and
     * one game gives only_tab_left. With firstSection false a single cell gets the first tab, and
     * a final cell stays middle.
     */
    protected int pickCellPosition(boolean first, boolean last, boolean firstSection, boolean showOpponent)
    {
        return (first && last && firstSection) ? (showOpponent ? DrawableIds.menupanel_list_item_only_tab_left : DrawableIds.menupanel_list_item_only_tab_right)
                : first ? (showOpponent ? DrawableIds.menupanel_list_item_first_tab_left : DrawableIds.menupanel_list_item_first_tab_right)
                : (last && firstSection) ? DrawableIds.menupanel_list_item_last : DrawableIds.menupanel_list_item_middle;
    }

    /**
     * Hook that a subclass can override to fill extra cell data; it does nothing here.
     */
    protected void bindGameCell(WFGame game, GameItem gameCell) {
        // NOP
    }

    /**
     * A game is actionable when it is over and its current display state is unviewed, or when it
     * is the user's turn, matchmaking or out of sync. A null game is never actionable.
     */
    private static boolean isGameActionable(WFGame game)
    {
        boolean result = false;

        if (game != null)
        {
            if ( game.isGameOver() && !game.hasViewedCurrentDisplayState() )
            {
                result = true;
            }
            else if ( game.isYourTurn() || game.isMatchMakingDisplayState() || game.isGameOutOfSync() )
            {
                result = true;
            }
        }

        return result;
    }

    /**
     * Out-of-sync games pass both this test and isGameActionable, so such a game lands in
     * whichever pass reaches it first. A null game fails.
     */
    private static boolean isGameWaitingOnOpponent(WFGame game)
    {
        return (game != null) && (game.isTheirTurn() || game.isGameOutOfSync());
    }
}

/*
 * Routes taps on game list rows to actions on the fragment. The tapped row's ListItem comes from
 * the list's adapter and is dispatched on its type. Promo, invite, store and settings rows each
 * call one fragment method. Game cells act only in certain states and only when no row is
 * selected. A tap on a game cell first closes that row's open delete button. An out-of-sync game
 * is then removed and marked selected, and other states open the game through the fragment.
 */
package com.meldelix.gamelist;

import android.view.View;
import android.widget.AdapterView;

import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.ui.gamelist.GameListFragment;
import com.meldelix.rwf.ResourceIds;
import com.meldelix.rwf.GameListAdapter;

public class GameListItemClickListener implements AdapterView.OnItemClickListener {

    final GameListFragment fragment;

    public GameListItemClickListener(GameListFragment frag) {
        this.fragment = frag;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int selectionId, long arg3) {
        // The cast expects the list to be backed by a GameListAdapter; any other adapter throws
        // ClassCastException.
        GameListAdapter adapter = (GameListAdapter) parent.getAdapter();
        
        if (adapter == null) {
            return;
        }
        
        // selectionId is the tapped position; item.type is read right away, so a null item would
        // throw here.
        ListItem item = adapter.getItemAt(selectionId);

        // Items without a list type are handled by the fragment directly
        if (item.type == null) {
            this.fragment.onItemAction(item);
            return;
        }

        switch (item.type)  {
            case LEADERBOARD_CONTENT:
                this.fragment.onLeaderboardClicked();
                break;
            // A welcome row and the create-game header both start game creation.
            case WELCOME:
            case GAME_CREATE_HEADER:
                this.fragment.onCreateGameClicked();
                break;
            case CUSTOM_DIALOG:
                // This cast relies on CUSTOM_DIALOG rows being CustomDialogItem instances, just as
                // GAME_CELL rows must be GameItem and SUGGESTED_FRIEND rows SuggestedFriendItem.
                CustomDialogItem customDialogItem = (CustomDialogItem) item;
                this.fragment.showCustomServerDialog(customDialogItem.dialog);
                break;
            case SPIN:
                this.fragment.onSpinClicked();
                break;
            case FACEBOOK:
                this.fragment.onFacebookInviteClicked();
                break;
            case INCENTIVIZED_AD:
                this.fragment.showIncentivizedAd();
                break;
            case STORE:
                this.fragment.onStoreClicked();
                break;
            case SETTINGS:
                this.fragment.onAccountSettingsClicked();
                break;
            case GAME_CELL:
                WFGame game = ((GameItem)item).game;
                GameCellState cellState = ((GameItem)item).gameState;

                // Only the eight listed states act; every other cell state is ignored.
                switch (cellState) {
                    case INVITE_DECLINED_OPPONENT:
                    case INVITE_DECLINED_USER:
                    case DRAW:
                    case OUT_OF_SYNC:
                    case MOVE_USER:
                    case MOVE_OPPONENT:
                    case WON_USER:
                    case WON_OPPONENT:
                        // With a selection already active or no game attached, the tap does
                        // nothing, not even the removal or open below.
                        if (!adapter.hasSelection() && game != null) {
                            View removeView = view.findViewById(ResourceIds.game_list_item_delete);
                            // If this row's delete button is showing, the tap hides and disables
                            // it and resets the focused game id to -1, then still goes on to
                            // remove or open the game.
                            if (removeView != null && removeView.getVisibility() == View.VISIBLE) {
                                removeView.setVisibility(View.GONE);
                                removeView.setEnabled(false);
                                adapter.setFocusedGameId(-1L);
                            }
                        } else {
                            break;
                        }

                        // An out-of-sync game is removed and marked selected instead of opened.
                        // Its tile shows the spinner only when the view's tag provides a tile holder.
                        if (cellState == GameCellState.OUT_OF_SYNC) {
                            this.fragment.onGameRemoved(game.getGameId());
                            adapter.setSelectedGameId(game.getGameId());
                            if (view.getTag() != null && (view.getTag() instanceof TileHolderProvider)) {
                                adapter.setTileVisibility(((TileHolderProvider)view.getTag()).getTileHolder(), true);
                            }
                        } else  {
                            // Draw, won and declined games count as a completed-game view; games
                            // where either side has a move to make are not counted.
                            if (cellState != GameCellState.MOVE_USER && cellState != GameCellState.MOVE_OPPONENT) {
                                Analytics.getTracker().track("flows", "completed_games", "view", null, null, "1", null);
                            }

                            // Every acting state other than OUT_OF_SYNC ends here, passing both
                            // the game and its row item.
                            this.fragment.onGameCellClicked(game, (GameItem)item);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case MFS_INVITE:
                this.fragment.onMfsInviteClicked();
                break;
            case SMS_INVITE:
                this.fragment.onSmsInviteClicked();
                break;
            // The combined Facebook and SMS row uses the same invite action as the Facebook row.
            case FACEBOOKSMS:
                this.fragment.onFacebookInviteClicked();
                break;
            case INSTABOT:
                this.fragment.onInstabotClicked();
                break;
            case SUGGESTED_FRIEND:
                this.fragment.showSuggestedFriend(((SuggestedFriendItem)item).friend);
                break;
            // Any row type not listed is ignored.
            default:
                break;
        }
    }
}

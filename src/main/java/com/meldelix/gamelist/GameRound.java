package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.datamodel.WFGame.WFGameDisplayState;
import com.meldelix.wfframework.datamodel.WFMove;
import com.meldelix.wfframework.datamodel.WFUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A loaded game: the game and its moves in move-index order, the server's moves first and then
 * the local ones not yet sent. Adding a move updates whose turn it is, or ends the game for a
 * resign, decline or game-over move. Subclasses that know the game's rules decide the winner of a
 * game-over move (getGameOverState).
 */
public class GameRound implements GameCreateResult {

    protected final Context context;

    protected WFGame game;

    protected final List<WFMove> moves = new ArrayList<WFMove>();

    private WFGameDisplayState displayState;

    private final WFGameDisplayState baseState;

    private final int baseMoveCount;

    public GameRound(Context context, WFGame game, List<WFMove> remoteMoves, List<WFMove> localMoves) {
        this.context = context;
        this.game = game;
        this.displayState = game.getDisplayState();
        this.baseState = displayState;
        if (remoteMoves != null) {
            moves.addAll(remoteMoves);
        }
        this.baseMoveCount = moves.size();
        if (localMoves != null) {
            for (WFMove move : localMoves) {
                addMove(move, true);
            }
        }
    }

    public WFGame getGame() {
        return game;
    }

    public long getGameId() {
        return game.getGameId();
    }

    public List<WFMove> getMoves() {
        return moves;
    }

    public int getMoveCount() {
        return moves.size();
    }

    /** The last move, or null before the first one. */
    public WFMove getLastMove() {
        return moves.isEmpty() ? null : moves.get(moves.size() - 1);
    }

    public void addMove(WFMove move) {
        addMove(move, move.isLocal());
    }

    /**
     * Adds a move at its index. The same move again is a DuplicateMove, except that the server's
     * copy of a local move takes that move's place (a NewMove, so the store records its server
     * id). A different move at a taken index drops that move and all after it
     * (ReplacesExistingMoves).
     *
     * @param local true for a move made on this device
     */
    public MoveResult addMove(WFMove move, boolean local) {
        int index = move.getMoveIndex();
        MoveResult result;
        if (index >= 0 && index < moves.size()) {
            WFMove existing = moves.get(index);
            if (isSameMove(existing, move)) {
                if (existing.isLocal() && !local) {
                    moves.set(index, move);
                    return MoveResult.NewMove;
                }
                return MoveResult.DuplicateMove;
            }
            while (moves.size() > index) {
                moves.remove(moves.size() - 1);
            }
            if (index >= baseMoveCount) {
                displayState = baseState;
                for (int i = baseMoveCount; i < index; i++) {
                    applyMove(moves.get(i));
                }
            }
            result = MoveResult.ReplacesExistingMoves;
        } else {
            result = MoveResult.NewMove;
        }
        moves.add(move);
        applyMove(move);
        return result;
    }

    private static boolean isSameMove(WFMove a, WFMove b) {
        if (a.getMoveId() != 0 && a.getMoveId() == b.getMoveId()) {
            return true;
        }
        return a.getUserId() == b.getUserId() && a.getType() == b.getType()
                && a.getX1() == b.getX1() && a.getX2() == b.getX2()
                && a.getY1() == b.getY1() && a.getY2() == b.getY2()
                && (a.getText() == null ? b.getText() == null : a.getText().equals(b.getText()));
    }

    /**
     * The state after a move: a resign or decline ends the game against the one who made it, a
     * game-over move ends it as getGameOverState says, a reminder changes nothing, and any other
     * move hands the turn to the other player.
     */
    protected void applyMove(WFMove move) {
        boolean mine = move.getUserId() == getLocalUserId();
        switch (move.getType()) {
            case WFMove.MOVE_TYPE_RESIGN:
                displayState = mine ? WFGameDisplayState.RESIGNED_USER : WFGameDisplayState.RESIGNED_OPPONENT;
                break;
            case WFMove.MOVE_TYPE_DECLINE:
                displayState = mine ? WFGameDisplayState.INVITE_DECLINED_USER : WFGameDisplayState.INVITE_DECLINED_OPPONENT;
                break;
            case WFMove.MOVE_TYPE_GAME_OVER:
                displayState = getGameOverState(move);
                break;
            case WFMove.MOVE_TYPE_REMIND:
                break;
            default:
                if (!isGameOver()) {
                    displayState = mine ? WFGameDisplayState.MOVE_OPPONENT : WFGameDisplayState.MOVE_USER;
                }
        }
    }

    /**
     * The state a game-over move leads to. This class does not know the scores, so it keeps a
     * result the server already reported and otherwise calls the game a draw.
     */
    protected WFGameDisplayState getGameOverState(WFMove move) {
        return isGameOver() ? displayState : WFGameDisplayState.DRAW;
    }

    /** The opponent from the user manager, or null while matchmaking or when unknown. */
    public WFUser getOpponent() {
        if (game.getOpponentId() == -1L) {
            return null;
        }
        return ServiceLocator.getUserManager().getUser(game.getOpponentId());
    }

    public boolean isDeferred() {
        return WFGame.WFGameCreationType.DeferredRound.getZTrackString().equals(game.getCreateType());
    }

    public boolean isComplete() {
        return !isDeferred() && game.getOpponentId() != -1L;
    }

    /** The id of the user playing on this device, or -1 when nobody is logged in. */
    protected long getLocalUserId() {
        WFUser user = ServiceLocator.getUserManager().getCurrentUser();
        return user != null ? user.getUserId() : -1L;
    }

    public WFGameDisplayState getDisplayState() {
        return displayState;
    }

    public boolean isGameOver() {
        switch (displayState) {
            case MOVE_USER:
            case MOVE_OPPONENT:
            case MATCHMAKING:
                return false;
            default:
                return true;
        }
    }

    public boolean isMyTurn() {
        return displayState == WFGameDisplayState.MOVE_USER;
    }

    /** How the game ended for the local user, or null while it goes on. */
    public SubmitResult getGameOverResult() {
        switch (displayState) {
            case WON_USER: return SubmitResult.YouWon;
            case WON_OPPONENT: return SubmitResult.TheyWon;
            case RESIGNED_USER: return SubmitResult.YouResigned;
            case RESIGNED_OPPONENT: return SubmitResult.TheyResigned;
            case INVITE_DECLINED_USER: return SubmitResult.YouDeclined;
            case INVITE_DECLINED_OPPONENT: return SubmitResult.TheyDeclined;
            case DRAW: return SubmitResult.Draw;
            case OUT_OF_SYNC: return SubmitResult.OutOfSync;
            default: return null;
        }
    }

    public SubmitResult getResult() {
        return getGameOverResult();
    }

    /** When the game last changed: the last move's time, else the game's. */
    public Date getUpdatedAt() {
        WFMove last = getLastMove();
        if (last != null && last.getCreatedAt() != null) {
            return last.getCreatedAt();
        }
        return game.getUpdatedAt();
    }

    public int getNumberOfUnreadChatMessages() {
        return game.getNumberOfUnreadChatMessages();
    }

    /** A finished game is not polled any more. */
    public boolean isPollingDisabled() {
        return isGameOver();
    }

    /** True when the screen should refresh only on events rather than by polling. */
    public boolean usesPassiveRefresh() {
        return false;
    }

    /** Takes the stored game again (its name, unread counts and dates may have changed). */
    public void refresh() {
        WFGame stored = ServiceLocator.getGameManager().getGame(getGameId());
        if (stored != null) {
            game = stored;
        }
    }
}

package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.rwf.datamodel.RWFGameState;
import com.meldelix.rwf.game.RWFDeclineInviteMove;
import com.meldelix.rwf.game.RWFDrawMove;
import com.meldelix.rwf.game.RWFGameOverMove;
import com.meldelix.rwf.game.RWFMove;
import com.meldelix.rwf.game.RWFNormalMove;
import com.meldelix.rwf.game.RWFResignMove;
import com.meldelix.rwf.game.RWFRound;
import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.datamodel.WFGame.WFGameDisplayState;
import com.meldelix.wfframework.datamodel.WFMove;
import com.meldelix.wfframework.datamodel.WFUser;

import java.util.ArrayList;
import java.util.List;

/**
 * One game of the running game: three rounds of one run per player. Player one is the player who
 * created the game and makes the first move of every round, player two makes the second. Turn
 * moves score their distance (y1) plus their stars (y2); resign, decline and game-over moves end
 * the game. The saved state of the turn being played (boosts, a run in progress) belongs to the
 * game and the turn it was made for.
 */
public class RWFGameSession extends GameRound {

    public static final int ROUND_COUNT = 3;

    /** Built from the moves on first use, dropped whenever a move is added. */
    private List<RWFRound> rounds;

    private RWFGameState gameState;

    public RWFGameSession(Context context, WFGame game, List<WFMove> remoteMoves, List<WFMove> localMoves) {
        super(context, game, remoteMoves, localMoves);
    }

    /**
     * The move class for a server move: a game-over move without a winner (x2) is a draw.
     */
    public static RWFMove createMove(WFMove move) {
        switch (move.getType()) {
            case WFMove.MOVE_TYPE_DECLINE:
                return new RWFDeclineInviteMove(move);
            case WFMove.MOVE_TYPE_RESIGN:
                return new RWFResignMove(move);
            case WFMove.MOVE_TYPE_GAME_OVER:
                return move.getX2() > 0 ? new RWFGameOverMove(move) : new RWFDrawMove(move);
            default:
                return new RWFNormalMove(move);
        }
    }

    /** A turn move: neither resign, decline, reminder nor game over. */
    public static boolean isTurnMove(WFMove move) {
        int type = move.getType();
        return type != WFMove.MOVE_TYPE_DECLINE && type != WFMove.MOVE_TYPE_REMIND
                && type != WFMove.MOVE_TYPE_RESIGN && type != WFMove.MOVE_TYPE_GAME_OVER;
    }

    public static int getMoveScore(WFMove move) {
        return createMove(move).getScore();
    }

    @Override
    public MoveResult addMove(WFMove move, boolean local) {
        MoveResult result = super.addMove(move, local);
        rounds = null;
        return result;
    }

    // ---- rounds and turns

    /**
     * The rounds in order, always at least ROUND_COUNT of them; rounds not yet played are empty.
     */
    public List<RWFRound> getRounds() {
        if (rounds == null) {
            List<RWFRound> built = new ArrayList<RWFRound>();
            int turn = 0;
            for (WFMove move : moves) {
                if (!isTurnMove(move)) {
                    continue;
                }
                int roundId = turn / 2;
                while (built.size() <= roundId) {
                    built.add(new RWFRound(built.size()));
                }
                built.get(roundId).addMove(createMove(move));
                turn++;
            }
            while (built.size() < ROUND_COUNT) {
                built.add(new RWFRound(built.size()));
            }
            rounds = built;
        }
        return rounds;
    }

    /** The round at this index, or null past the last one. */
    public RWFRound getRound(int index) {
        List<RWFRound> all = getRounds();
        return index >= 0 && index < all.size() ? all.get(index) : null;
    }

    /** The turn moves made so far. */
    public int getTurnCount() {
        int count = 0;
        for (WFMove move : moves) {
            if (isTurnMove(move)) {
                count++;
            }
        }
        return count;
    }

    /**
     * The index of the round being played; after the last turn it stays on the last round.
     */
    public int getCurrentRoundIndex() {
        return Math.min(getTurnCount() / 2, ROUND_COUNT - 1);
    }

    public RWFRound getCurrentRound() {
        return getRound(getCurrentRoundIndex());
    }

    /** The number of the round being played, counting from 1. */
    public int getRoundCount() {
        return getCurrentRoundIndex() + 1;
    }

    /**
     * The round a move belongs to: a turn move by its place among the turn moves, any other move
     * the round it was made in.
     */
    public int getRoundIdForMove(WFMove move) {
        int turn = 0;
        for (WFMove m : moves) {
            if (m.getMoveIndex() >= move.getMoveIndex()) {
                break;
            }
            if (isTurnMove(m)) {
                turn++;
            }
        }
        return Math.min(turn / 2, ROUND_COUNT - 1);
    }

    /** The last move made in the game, or null before the first. */
    public WFMove getCurrentMove() {
        return getLastMove();
    }

    public WFMove getMove(int index) {
        return index >= 0 && index < moves.size() ? moves.get(index) : null;
    }

    /** True while a move made here has not reached the server. */
    public boolean hasPendingLocalMove() {
        for (WFMove move : moves) {
            if (move.isLocal()) {
                return true;
            }
        }
        return false;
    }

    // ---- players and scores

    public WFUser getLocalUser() {
        return ServiceLocator.getUserManager().getCurrentUser();
    }

    public WFUser getPlayerOne() {
        return getPlayer(game.getCreatedByUserId());
    }

    public WFUser getPlayerTwo() {
        long localId = getLocalUserId();
        return getPlayer(game.getCreatedByUserId() == localId ? game.getOpponentId() : localId);
    }

    private WFUser getPlayer(long userId) {
        WFUser user = userId == getLocalUserId() ? getLocalUser() : ServiceLocator.getUserManager().getUser(userId);
        if (user == null) {
            // A user not stored here (pass-and-play, an opponent not yet loaded) goes by the
            // game's opponent name.
            user = new WFUser(userId, userId == game.getOpponentId() ? game.getOpponentName() : "");
        }
        return user;
    }

    private boolean isLocalPlayerOne() {
        return game.getCreatedByUserId() == getLocalUserId();
    }

    /** The sum of a player's round scores; player 0 is player one. */
    public int getPlayerScore(int playerIndex) {
        int total = 0;
        for (RWFRound round : getRounds()) {
            total += round.getScore(playerIndex);
        }
        return total;
    }

    public int getUserScore() {
        return getPlayerScore(isLocalPlayerOne() ? 0 : 1);
    }

    public int getOpponentScore() {
        return getPlayerScore(isLocalPlayerOne() ? 1 : 0);
    }

    /**
     * The winner of a game that is over: the one who did not resign or decline, the winner a
     * game-over move names, else the higher total. Null while the game goes on and for a draw.
     */
    public WFUser getWinner() {
        switch (getDisplayState()) {
            case WON_USER:
            case RESIGNED_OPPONENT:
            case INVITE_DECLINED_OPPONENT:
                return getLocalUser();
            case WON_OPPONENT:
            case RESIGNED_USER:
            case INVITE_DECLINED_USER:
                return getPlayer(game.getOpponentId());
            default:
                return null;
        }
    }

    @Override
    protected WFGameDisplayState getGameOverState(WFMove move) {
        long winnerId = move.getX2();
        if (winnerId > 0) {
            return winnerId == getLocalUserId() ? WFGameDisplayState.WON_USER : WFGameDisplayState.WON_OPPONENT;
        }
        int user = getUserScore();
        int opponent = getOpponentScore();
        if (user == opponent) {
            return WFGameDisplayState.DRAW;
        }
        return user > opponent ? WFGameDisplayState.WON_USER : WFGameDisplayState.WON_OPPONENT;
    }

    /**
     * The opponent's score in the round being played stays hidden from player two until player
     * two has run that round too, or has seen the game after the last move.
     */
    public boolean isScoreHidden() {
        if (isLocalPlayerOne()) {
            return false;
        }
        RWFRound round = getCurrentRound();
        if (round == null || !round.isStarted()) {
            return false;
        }
        if (!round.isComplete()) {
            return true;
        }
        return getCurrentRoundIndex() == ROUND_COUNT - 1 && !game.hasViewedCurrentDisplayState();
    }

    public boolean isScoreRevealed() {
        return !isScoreHidden();
    }

    /** Marks the game's present state as seen by the local user. */
    public void markAsSeen() {
        ServiceLocator.getGameManager().markViewed(game);
    }

    /** Over with a result that can be rematched: won, lost, resigned or drawn. */
    public boolean isGameFinished() {
        switch (getDisplayState()) {
            case WON_USER:
            case WON_OPPONENT:
            case RESIGNED_USER:
            case RESIGNED_OPPONENT:
            case DRAW:
                return true;
            default:
                return false;
        }
    }

    public boolean isTheirTurn() {
        return getDisplayState() == WFGameDisplayState.MOVE_OPPONENT;
    }

    public boolean isInProgress() {
        return !isGameOver();
    }

    /** The result line of a game that is over, or "" while it goes on. */
    public String getResultText() {
        int id;
        switch (getDisplayState()) {
            case WON_USER:
            case RESIGNED_OPPONENT:
                id = StringResourceIds.game_status_won_user;
                break;
            case WON_OPPONENT:
            case RESIGNED_USER:
                id = StringResourceIds.game_status_won_opponent;
                break;
            case DRAW:
                id = StringResourceIds.game_status_draw;
                break;
            case INVITE_DECLINED_USER:
                id = StringResourceIds.game_status_invite_declined_user;
                break;
            case INVITE_DECLINED_OPPONENT:
                id = StringResourceIds.game_status_invite_declined_opponent;
                break;
            default:
                return "";
        }
        return context.getString(id);
    }

    // ---- the saved state of the turn being played

    /**
     * The state saved for this game's present turn. A state saved for an earlier turn is left
     * behind and a fresh one begun.
     */
    public RWFGameState getGameState() {
        int turn = getTurnCount();
        if (gameState == null || gameState.mRoundId != turn) {
            RWFGameState saved = ServiceLocator.getInstance().loadGameState(getGameId());
            if (saved != null && saved.mRoundId == turn) {
                gameState = saved;
            } else {
                RWFGameState fresh = new RWFGameState(getGameId(), turn);
                if (saved != null) {
                    // Keeps the stored row, so the new turn's state replaces the old one.
                    fresh.setPrimaryKey(saved.getPrimaryKey());
                }
                gameState = fresh;
            }
        }
        return gameState;
    }

    public void saveGameState() {
        ServiceLocator.getInstance().saveGameState(getGameState());
    }
}

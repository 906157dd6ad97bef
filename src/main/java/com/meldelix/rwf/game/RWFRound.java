package com.meldelix.rwf.game;

import com.meldelix.wfframework.datamodel.WFMove;

import java.util.ArrayList;
import java.util.List;

/**
 * A "round" in scramble represents a pair of moves, one for player one and one for player two.
 */
public class RWFRound {

    private List<RWFMove> mMoves;
    private int mNumPlayers = 2;
    private boolean mComplete = false;
    private boolean mStarted = false;
    private int mRoundId;

    /**
     * Creates a round
     */
    public RWFRound(int roundId) {
        mMoves = new ArrayList<RWFMove>();
        mRoundId = roundId;
    }

    /**
     * Adds a move for the next player; the round is complete once every player has moved.
     */
    public void addMove(RWFMove move) {
        mStarted = true;
        mMoves.add(move);
        // The round completes when the second move arrives. Later moves are still stored, and the
        // flag stays true.
        if (mMoves.size() == mNumPlayers) {
            mComplete = true;
        }
    }

    /**
     * Returns true if this move is stored in this round
     */
    public boolean hasMove(WFMove testMove) {
        // Matches by move id only, so any WFMove with the same id counts as present.
        for (RWFMove move : mMoves) {
            if (move.getMoveId() == testMove.getMoveId()) {
                return true;
            }
        }
        return false;
    }

    public boolean isDraw() {
        // An incomplete round is never a draw, even when both scores are 0.
        return isComplete() && getScore(0) == getScore(1);
    }

    public boolean didPlayerOneWin() {
        return isComplete() // round must be complete
                && !isDraw() // and not a draw
                && getScore(0) > getScore(1);
    }

    /**
     * Equals the number of stored moves: 0, then 1, then 2 once the round is complete.
     */
    public int getNextPlayerIndex() {
        return mMoves.size();
    }

    /**
     * An index past the stored moves returns null; a negative index still throws.
     */
    public RWFMove getMove(int index) {
        return index < mMoves.size()
                ? mMoves.get(index)
                : null;
    }

    public int getScore(int playerIndex) {
        RWFMove move = getMove(playerIndex);
        // A player who has not moved scores 0.
        return move == null ? 0
                            : move.getScore();
    }

    public int getRoundId() {
        return mRoundId;
    }

    /**
     * Returns the set of moves we've seen, which may be empty, one or two
     */
    public List<RWFMove> getMoves() {
        // Returns the live list, so callers adding to it bypass the completion flag.
        return mMoves;
    }

    public boolean isStarted() {
        return mStarted;
    }

    public boolean isComplete() {
        return mComplete;
    }

    @Override public String toString() {
        return String.format("<ScrambleRound RoundId: %d Moves: %s", mRoundId, mMoves);
    }
}

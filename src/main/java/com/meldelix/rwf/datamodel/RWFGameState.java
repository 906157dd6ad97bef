package com.meldelix.rwf.datamodel;

import com.google.repack.json.annotations.SerializedName;
import com.meldelix.rwf.game.RWFMove;
import com.meldelix.rwf.runningx.RunningInGameState;
import com.meldelix.wfframework.datamodel.WFModelObject;

/**
 * Object that persists a player's state in the middle of a game, identified by gameId and roundId.
 *
 * Contains data to describe plays, boost, and runningInGame game states.
 */
public class RWFGameState extends WFModelObject {

    @SerializedName("gameId")
    public long mGameId;

    @SerializedName("roundId")
    public int mRoundId;

    @SerializedName("move")
    public RWFMove mMove;

    @SerializedName("boostManager")
    public RWFBoostManager mBoostManager;

    @SerializedName("RunningInGameState")
    public RunningInGameState mRunningInGameState;

    public RWFGameState() {
    }

    public RWFGameState(long gameId, int roundId) {
        mGameId = gameId;
        mRoundId = roundId;
    }

    /**
     * Created lazily, so this never returns null, even for a state loaded without a boost manager.
     */
    public RWFBoostManager getBoostManager() {
        if(mBoostManager == null) {
            this.mBoostManager = new RWFBoostManager();
        }
        return mBoostManager;
    }

    /**
     * Unlike the other getters, this may return null.
     */
    public RWFMove getMove() {
        return mMove;
    }

    /**
     * Same lazy creation, so this never returns null.
     */
    public RunningInGameState getRunningInGameState() {
        if(mRunningInGameState == null) {
            mRunningInGameState = new RunningInGameState();
        }
        return mRunningInGameState;
    }

    @Override
    public long getServerId() {
        return -1;
    }
}

/*
 * Wraps a WFMove as an RWFMove of type GAME_OVER. It also keeps the move's x2 value, read once at
 * construction, as the winner's user id.
 */
package com.meldelix.rwf.game;

import com.meldelix.wfframework.datamodel.WFMove;

public class RWFGameOverMove extends RWFMove {
    private final long mWinnerUserId;

    public RWFGameOverMove(WFMove move) {
        super(move, Type.GAME_OVER);
        mWinnerUserId = move.getX2();
    }

    public long getWinnerUserId() {
        return mWinnerUserId;
    }
}

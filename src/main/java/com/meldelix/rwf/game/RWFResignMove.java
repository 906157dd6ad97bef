/*
 * Wraps a WFMove as an RWFMove of type RESIGN whose score is always 0.
 */
package com.meldelix.rwf.game;

import com.meldelix.wfframework.datamodel.WFMove;

public class RWFResignMove extends RWFMove {
    public RWFResignMove(WFMove move) {
        super(move, Type.RESIGN);
    }

    @Override
    public int getScore() {
        return 0;
    }
}

/*
 * Wraps a WFMove as an RWFMove of type DRAW and adds nothing else.
 */
package com.meldelix.rwf.game;

import com.meldelix.wfframework.datamodel.WFMove;

public class RWFDrawMove extends RWFMove {
    public RWFDrawMove(WFMove move) {
        super(move, Type.DRAW);
    }
}

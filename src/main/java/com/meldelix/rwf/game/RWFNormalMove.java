/*
 * Wraps a WFMove as an RWFMove of type NORMAL and adds nothing else.
 */
package com.meldelix.rwf.game;

import com.meldelix.wfframework.datamodel.WFMove;

public class RWFNormalMove extends RWFMove {
    public RWFNormalMove(WFMove move) {
        super(move, Type.NORMAL);
    }
}

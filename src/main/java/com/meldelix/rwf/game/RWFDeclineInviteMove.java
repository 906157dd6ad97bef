/*
 * Wraps a WFMove as an RWFMove of type INVITE_DECLINE and adds nothing else.
 */
package com.meldelix.rwf.game;

import com.meldelix.wfframework.datamodel.WFMove;

public class RWFDeclineInviteMove extends RWFMove {
    public RWFDeclineInviteMove(WFMove move) {
        super(move, Type.INVITE_DECLINE);
    }
}

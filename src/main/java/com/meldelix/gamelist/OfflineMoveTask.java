package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFMove;

import java.util.ArrayList;
import java.util.List;

/**
 * Records a move of an offline pass and play game as if the server had confirmed it: it takes the
 * local move's place in the store and the session, and the listeners hear onMoveUpdated.
 */
class OfflineMoveTask implements Runnable {

    final GameManager2 owner;
    final WFMove move;

    OfflineMoveTask(GameManager2 owner, WFMove move) {
        this.owner = owner;
        this.move = move;
    }

    @Override
    public void run() {
        List<WFMove> moves = new ArrayList<WFMove>(1);
        moves.add(move);
        owner.processMoves(moves, false);
        synchronized (owner.listeners) {
            for (GameEventListener listener : owner.listeners) {
                listener.onMoveUpdated(move);
            }
        }
    }
}

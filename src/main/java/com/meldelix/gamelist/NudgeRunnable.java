/*
 * Nudges the listener's game through the fragment, then records its id among the adapter's pending
 * games.
 */
package com.meldelix.gamelist;

class NudgeRunnable implements Runnable {
    final NudgeClickListener owner;

    NudgeRunnable(NudgeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.adapter.fragment.nudge(owner.game);
        owner.adapter.addPendingGameId(owner.game.getGameId());
    }
}

/*
 * Asks the listener's fragment for a rematch of the captured game, by its game id.
 */
package com.meldelix.gamelist;

class RematchRunnable implements Runnable {
    final RematchClickListener owner;

    RematchRunnable(RematchClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.adapter.fragment.rematch(owner.game.getGameId());
    }
}

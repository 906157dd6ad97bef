/*
 * Posted task that refreshes the owner's menu and then shows a pending game-create popup, but only
 * once the anchor view is attached to a window.
 */
package com.meldelix.gamelist;

import android.view.View;

class DeferredShowRunnable implements Runnable {
	final MenuHost owner;
	private GameCreateMenuPopup pendingTask;

	public DeferredShowRunnable(MenuHost owner, GameCreateMenuPopup gameCreateMenuPopup) {
		this.owner = owner;
		this.pendingTask = gameCreateMenuPopup;
	}

	@Override
	public void run() {
		this.owner.menu.refresh();

		View anchorView = (View) this.owner.menuView;

		// A popup needs a window token to be shown. If the token is missing or tryShow fails,
		// shownPopup is left as it was.
		if (anchorView != null && anchorView.getWindowToken() != null && (this.pendingTask).tryShow()) {
			this.owner.shownPopup = (this.pendingTask);
		}

		// Cleared on both outcomes, so the owner can post a new show request.
		this.owner.pendingShowRunnable = null;
	}
}

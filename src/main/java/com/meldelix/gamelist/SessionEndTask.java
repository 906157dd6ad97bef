/*
 * Ends the session on the timer thread: tells the listeners, queues the end count and the stats,
 * clears the stats, sends the queue, then clears sessionTimer so the next start begins a new
 * session.
 */
package com.meldelix.gamelist;

import java.util.TimerTask;

class SessionEndTask extends TimerTask {
	
	final SessionManager tracker;
	
	SessionEndTask(SessionManager trackerInstance) {
		super();
		tracker = trackerInstance;
	}

	@Override
	public void run() {
		tracker.notifySessionEnded(tracker.context);
		tracker.trackCount("session", "ended", null, null, null, "1", null);
		tracker.flushSessionStats();
		tracker.clearStats();
		tracker.flushEvents();
		tracker.sessionTimer = null;
	}
}

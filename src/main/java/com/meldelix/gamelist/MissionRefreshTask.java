/*
 * Reloads the manager's missions and then its word missions in doInBackground; onPostExecute does
 * nothing.
 */
package com.meldelix.gamelist;

class MissionRefreshTask extends BaseTask<Void, Void> {
	final MissionManager manager;

	MissionRefreshTask(MissionManager manager) {
		this.manager = manager;
	}

	@Override
	protected Void doInBackground(Void... params) {
		manager.loadMissions();
		manager.loadWordMissions();
		return null;
	}
	
    @Override
	protected void onPostExecute(Void result) {
	}
}

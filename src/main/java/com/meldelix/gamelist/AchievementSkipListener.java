/*
 * Callback asked to reload achievement data once a skip attempt ends.
 */
package com.meldelix.gamelist;

public interface AchievementSkipListener extends BaseCallback {
	public void refreshAchievements();
}

/*
 * Callback that receives the achievement whose active cell was clicked.
 */
package com.meldelix.gamelist;

public interface AchievementSelectListener {
	public void onSelect(Achievement achievement);
}

/*
 * Holds per-button settings; all fields start at zero, false or null.
 */
package com.meldelix.gamelist;

public class ButtonOptions {
	public int gravity = 0;
	public int padding = 0;
	public boolean enabled = false;
	public ButtonClickListener listener = null;

	public ButtonOptions() {
	}
}

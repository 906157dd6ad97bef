/*
 * Callback that receives a list row's position and its new checked state.
 */
package com.meldelix.gamelist;

public interface SelectionListener
{
	void onItemChecked(int position, boolean isChecked);
}

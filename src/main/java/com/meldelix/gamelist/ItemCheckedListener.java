/*
 * Forwards a checkbox's checked-state change to the adapter's selection listener, tagged with the
 * row position captured when this listener was built; nothing happens if none is set.
 */
package com.meldelix.gamelist;

import android.widget.CompoundButton;

class ItemCheckedListener implements CompoundButton.OnCheckedChangeListener
{
	final UserLapsedAdapter adapter;
	final int position;
	
	ItemCheckedListener(UserLapsedAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// Fire the callback
		if (adapter.selectionListener != null)
			adapter.selectionListener.onItemChecked(position, isChecked);
	}
}

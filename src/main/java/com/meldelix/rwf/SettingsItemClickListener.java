/*
 * Turns a tap on the settings list into a call to the fragment's onOptionSelected with the tapped
 * item's fixed id.
 */
package com.meldelix.rwf;

import android.view.View;
import android.widget.AdapterView;

import com.meldelix.wfframework.ui.settings.SettingsFragment;

public class SettingsItemClickListener implements AdapterView.OnItemClickListener
{
	public SettingsItemClickListener(SettingsFragment fragment, NewsHideClickListener newsClickListener)
	{
		
		this(fragment);
	}

	private SettingsItemClickListener(SettingsFragment fragment)
	{
		this.fragment = fragment;
	}

	final SettingsFragment fragment;

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The adapter's item id equals the row position. An out-of-range position gives a null
		// item, which is passed on as -1.
		SettingsListItem item = (SettingsListItem)fragment.adapter.getItem((int)id);
		fragment.onOptionSelected(null == item ? -1 : item.getId());
	}
}

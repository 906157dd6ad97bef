/*
 * Click handler that hides the settings fragment's news view, whichever view was clicked.
 */
package com.meldelix.rwf;

import android.view.View;

import com.meldelix.wfframework.ui.settings.SettingsFragment;

public class NewsHideClickListener implements View.OnClickListener
{
	public NewsHideClickListener(SettingsFragment fragment)
	{
		this.fragment = fragment;
	}

	final SettingsFragment fragment;

	@Override
	public void onClick(View view)
	{
		fragment.newsView.hide();
	}
}

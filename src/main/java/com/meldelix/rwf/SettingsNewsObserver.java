/*
 * Reacts to the settings fragment's news view only on show and hide. It shows the dismiss view
 * while news is visible, and on hide removes it and refreshes the settings list.
 */
package com.meldelix.rwf;

import android.view.View;

import com.meldelix.wfframework.ui.settings.SettingsFragment;

public class SettingsNewsObserver implements NewsViewObserver
{
	public SettingsNewsObserver(SettingsFragment fragment)
	{
		this.fragment = fragment;
	}

	final SettingsFragment fragment;

	@Override
	public void onLoadStarted()
	{

	}

	@Override
	public void onUrlLoading(String url)
	{

	}

	@Override
	public void onLoadFinished(boolean viewed)
	{

	}

	@Override
	public void onShow()
	{
		fragment.dismissView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onHide()
	{
		fragment.dismissView.setVisibility(View.GONE);
		// Refreshing makes getView read the unread news count again for the news row's badge.
		fragment.adapter.notifyDataSetChanged();
	}
}

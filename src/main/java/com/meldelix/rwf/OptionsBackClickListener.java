/*
 * Makes a click on the options screen's back view act like the system back button by calling
 * onBackPressed.
 */
package com.meldelix.rwf;

import android.view.View;

import com.meldelix.wfframework.ui.settings.OptionsActivity;

public class OptionsBackClickListener implements View.OnClickListener
{
	public OptionsBackClickListener(OptionsActivity activity)
	{
		this.activity = activity;
	}


	final OptionsActivity activity;

	public void onClick(View view)
	{
		activity.onBackPressed();
	}
}

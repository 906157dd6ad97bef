/*
 * Handles the outcome of loading account settings for a UserAccountSettingsFragment. On success it
 * logs the response time, fills the fields from the user and dismisses the loading dialog. On
 * error it dismisses the dialog, shows a toast and closes the screen. Both paths do nothing once
 * the fragment reports its loading as dismissed.
 */
package com.meldelix.rwf;

import android.widget.Toast;

import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.ui.settings.UserAccountSettingsFragment;
import com.meldelix.gamelist.Analytics;
import com.meldelix.gamelist.AppVersionUtil;
import com.meldelix.gamelist.DialogMessage;
import com.meldelix.gamelist.ResultCallback;
import com.meldelix.gamelist.ServiceErrorCode;
import com.meldelix.gamelist.StringResourceIds;

public class LoadAccountSettingsCallback implements ResultCallback
{
	public LoadAccountSettingsCallback(UserAccountSettingsFragment fragment)
	{
		this.fragment = fragment;
	}

	final UserAccountSettingsFragment fragment;

	public void onComplete(Object result)
	{
		// The result must be a WFUser; any other type throws ClassCastException here.
		WFUser user = (WFUser)result;
		handleLoaded(user);
	}

	public void handleLoaded(WFUser user)
	{
		if(UserAccountSettingsFragment.isLoadingDismissed(fragment))
		{
			return;
		}
		long endTime = System.currentTimeMillis();
		// Whole seconds since the load began, truncated by integer division: a 2500 ms wait logs
		// 2.
		long elapsedSec = (endTime - UserAccountSettingsFragment.getLoadStartTime(fragment)) / 1000L;
		Analytics.getTracker().logEvent("server_performance_tracking","load_account_settings_page","time_to_respond", AppVersionUtil.getVersionName(fragment.getSafeContext()), AppVersionUtil.getBuildNumber(fragment.getSafeContext()), String.valueOf(elapsedSec), null);
		fragment.updateFieldsFromUser();
		fragment.dismissDialogIfPresent(DialogMessage.UserAccountSettingsFragment_Loading.ordinal());
	}

	public void onError(ServiceErrorCode errorCode, String errorText)
	{
		if(UserAccountSettingsFragment.isLoadingDismissed(fragment))
		{
			return;
		}
		fragment.dismissDialogIfPresent(DialogMessage.UserAccountSettingsFragment_Loading.ordinal());
		Toast.makeText(fragment.getSafeContext(), StringResourceIds.error_message_user_account_settings_load_failed, Toast.LENGTH_LONG).show();
		fragment.closeScreen();
	}
}

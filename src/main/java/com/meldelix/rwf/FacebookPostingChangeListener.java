/*
 * Decides whether checking the posting box can take effect at once. Unchecking always takes effect
 * right away, and so does checking when the publish permission is already held. Otherwise the
 * permission is requested, and the box is left for FacebookPermissionCallback to set once the
 * request ends.
 */
package com.meldelix.rwf;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import java.util.ArrayList;
import java.util.List;
import com.meldelix.gamelist.AdManager;
import com.meldelix.gamelist.ServiceLocator;

class FacebookPostingChangeListener implements Preference.OnPreferenceChangeListener
{
	FacebookPostingChangeListener(OptionsPresenter presenter, CheckBoxPreference cogsPreference)
	{
		this.presenter = presenter;
		facebookPref = cogsPreference;
	}

	final OptionsPresenter presenter;
	final CheckBoxPreference facebookPref;

	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		boolean immediateUpdate = true;

		boolean isCheck = (Boolean)newValue;
		if (isCheck)
		{
			List<String> permissions = new ArrayList(1);
			permissions.add("publish_actions");
			if (!AdManager.hasPermissions(permissions))
			{
				ServiceLocator.getUserManager().requestPublishPermissions(presenter.activity, false, new FacebookPermissionCallback(this));
				// Returning false leaves the box unchanged for now; the callback checks or
				// unchecks it when the permission request finishes.
				immediateUpdate = false;
			}
		}

		return immediateUpdate;
	}
}

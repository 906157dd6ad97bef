package com.meldelix.gamelist;

import android.view.View;
import android.widget.Toast;

import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.ui.user.UserLapsedFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the checked users and asks the fragment to start a game with them.
 */
public class StartGameClickListener implements View.OnClickListener
{
	final UserLapsedFragment fragment;

	public StartGameClickListener(UserLapsedFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View arg0)
	{
		// Construct a list to hold all the user objects
		List<WFUser> userlist = new ArrayList<WFUser>();
		
		// The selection states may not exist yet
		if (UserLapsedFragment.getUserSelections(fragment) != null)
		{
			// Get the list of selected users
			for (int i = 0; i < UserLapsedFragment.getUserSelections(fragment).length; i++)
			{
				// Null entries count as unselected. Index i selects fragment.getUser(i).
				if (UserLapsedFragment.getUserSelections(fragment)[i] != null && UserLapsedFragment.getUserSelections(fragment)[i].selected)
				{
					userlist.add(fragment.getUser(i));
				}
			}
		}
		
		// If the list is still zero return an error message
		if (userlist.size() == 0)
		{
			// With nothing selected, an error toast is shown and no game starts.
			Toast.makeText(fragment.getFragmentContext(), StringResourceIds.error_message_user_lapsed_game_create_no_selection, Toast.LENGTH_LONG).show();
			return;
		}

		// Fire a message to the tracker
		String countVal = null;
		// Four or more selections leave countVal null, so the event carries no count label.
		if (userlist.size() == 1)
			countVal = "one";
		else if (userlist.size() == 2)
			countVal = "two";
		else if (userlist.size() == 3)
			countVal = "three";
		Analytics.getTracker().trackEvent("flows", "react_modal_2", "click_start_game", countVal, null, null, null);
		
		// We have the list of users let the fragment know
		fragment.startGameWith(userlist);
	}
}

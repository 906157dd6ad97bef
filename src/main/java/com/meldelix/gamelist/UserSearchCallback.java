package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.ui.user.UserSearchFragment;

/**
 * Handles the result of a lookup by username. suppressErrors both hides failure messages and
 * starts the game directly instead of prompting.
 */
public class UserSearchCallback implements ResultCallback {
	final UserSearchFragment fragment;
	final boolean suppressErrors;
	final String username;
    public UserSearchCallback(UserSearchFragment fragment, boolean suppressErrors, String username) {
    	this.fragment = fragment;
    	this.suppressErrors = suppressErrors;
    	this.username = username;
    }
	
	@Override
	public void onComplete(Object object) {
		this.onUserFound((WFUser)object);
	}
	
	public void onUserFound(WFUser getUserResult) {
		//we received a response to get user so we no longer need the progress dialog
    	this.fragment.dismissDialogIfPresent(DialogMessage.UserSearchFragment_SearchUser.ordinal());
    
    	if (getUserResult == null) {
    		//no error was sent but the user object is still null
    		//this is an unexpected error response
    		if (!suppressErrors)
    		{
    			// A null result shows the same not-found texts as onError, filled with the typed
    			// username.
    			String headerText = fragment.getStringResource(StringResourceIds.error_message_user_search_username_not_found_title);
    			String errorMessage = fragment.getFormattedString(StringResourceIds.error_message_user_search_username_not_found_message, this.username);
    			this.fragment.showError(headerText, errorMessage);
        	}
    	}
    	else {
    		//user was found by name
    		//add user to the search miss cache
    		UserSearchFragment.getSearchMisses(this.fragment).put(getUserResult.getName(), true);
    		
    		//if we should immediately start the game with the user object returned
			if (suppressErrors)
    		{
    				this.fragment.searchForUser(getUserResult);
    		}
	    	else {
				//prompt to create the game
	    		this.fragment.promptStartGame(getUserResult);
	    	}
    	}
	}

	/**
	 * Every service error is reported as user-not-found, whatever errorCode and message say. The
	 * progress dialog is dismissed first, as on success.
	 */
	@Override
	public void onError(ServiceErrorCode errorCode, String message) {
    	//we received an error response to get user so we no longer need the progress dialog
    	this.fragment.dismissDialogIfPresent(DialogMessage.UserSearchFragment_SearchUser.ordinal());
    	
    	if (!suppressErrors)
		{
			String headerText = fragment.getStringResource(StringResourceIds.error_message_user_search_username_not_found_title);
			String errorMessage = fragment.getFormattedString(StringResourceIds.error_message_user_search_username_not_found_message, this.username);
			this.fragment.showError(headerText, errorMessage);
    	}
	}

}

/*
 * Shows the signed-in user's email, username and phone for editing, takes a new password with a
 * confirmation, and offers a Facebook disconnect button. On resume, loading is posted to the UI
 * thread. It opens a cancelable loading dialog and asks the user manager to refresh the current
 * user, passing this fragment to a LoadAccountSettingsCallback. The saved* fields hold the last
 * values copied from the user and are the baseline that hasUnsavedChanges compares the inputs
 * against. Save, back with pending edits and Facebook logout each show a dialog tagged with a
 * DialogMessage ordinal, and the dialog callbacks use that ordinal to pick the follow-up. Leaving
 * always goes through the host controller's closeAccountSettings.
 */
package com.meldelix.wfframework.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.meldelix.core.util.Log;
import com.meldelix.gamelist.AlertDialogBuilder;
import com.meldelix.gamelist.BaseCallback;
import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.DialogMessage;
import com.meldelix.gamelist.EmailValidator;
import com.meldelix.gamelist.FacebookLogoutCallback;
import com.meldelix.gamelist.Layout;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.Analytics;
import com.meldelix.gamelist.StringResourceIds;
import com.meldelix.gamelist.ThreadManager;
import com.meldelix.gamelist.UserAccountSaveCallback;
import com.meldelix.gamelist.UserAccountSettingsController;
import com.meldelix.rwf.LoadAccountSettingsCallback;
import com.meldelix.rwf.ResourceIds;
import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;

public class UserAccountSettingsFragment extends BaseFragment implements View.OnClickListener
{
	private static final String tag = UserAccountSettingsFragment.class.getSimpleName();
	
	/**
	 * Baseline values copied from the current user in updateFieldsFromUser. They stay null until
	 * then, and hasUnsavedChanges treats null as an empty string.
	 */
	private String savedPhone;
	private String savedUsername;
	private String savedEmail;
	
	private EditText emailField;
	private EditText usernameField;
	private EditText phoneField;
	private EditText passwordField;
	private EditText passwordConfirmField;
	
	private Button facebookLogoutButton;
	
	/**
	 * Set by the first loadAccountSettings call and never cleared in this class, so later onResume
	 * calls neither reload nor reopen the loading dialog.
	 */
	private boolean loadRequested;
	/**
	 * Set when the loading dialog is dismissed, just before the screen closes. Other classes can
	 * read it through isLoadingDismissed.
	 */
	private boolean loadingDismissed;
	/**
	 * Wall-clock milliseconds taken just before the refresh request is sent. Other classes can
	 * read it through getLoadStartTime.
	 */
	private long loadStartTime;
	
	/**
	 * These static helpers let other classes read private state of a given fragment or run its
	 * private actions. Each one only forwards to the instance.
	 */
	public static long getLoadStartTime(UserAccountSettingsFragment fragment)
	{
		return fragment.loadStartTime;
	}
	
	public static Button getFacebookLogoutButton(UserAccountSettingsFragment fragment)
	{
		return fragment.facebookLogoutButton;
	}
	
	public static void runLoadAccountSettings(UserAccountSettingsFragment fragment)
	{
		fragment.loadAccountSettings();
	}
	
	public static void showError(UserAccountSettingsFragment fragment, String title, String message)
	{
		fragment.showErrorDialog(title, message);
	}
	
	public static boolean isLoadingDismissed(UserAccountSettingsFragment fragment)
	{
		return fragment.loadingDismissed;
	}
	
	/**
	 * Returns the same host object as the base class, typed through getSettingsController.
	 */
	@Override
	public BaseCallback getHost()
	{
		return getSettingsController();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Without a current user there is nothing to edit, so the screen asks the host controller
		// to close straight away.
		if (!ServiceLocator.getUserManager().hasCurrentUser())
		{
			Log.w(tag, "No current user is set.  Taking user back to game list activity.");
			closeScreen();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(Layout.user_account_settings, container, false);
		
		// Save option
		Button saveButton = (Button) view.findViewById(ResourceIds.user_account_settings_save);
		saveButton.setOnClickListener(this);
		
		// Logout of facebook button
		facebookLogoutButton = (Button) view.findViewById(ResourceIds.user_account_settings_facebook_logout);
	
		// Change the look to show disconnected
		if (!isFacebookConnected())
		{
			// Hide disconnect button
			facebookLogoutButton.setVisibility(View.GONE);
		}
		else
		{
			// Listen for logout clicks
			facebookLogoutButton.setOnClickListener(this);
		}
		
		// Grab handles on the input elements
		emailField = (EditText) view.findViewById(ResourceIds.user_account_settings_section_account_settings_email);
		usernameField = (EditText) view.findViewById(ResourceIds.user_account_settings_section_account_settings_username);
		phoneField = (EditText) view.findViewById(ResourceIds.user_account_settings_section_account_settings_phone);
		passwordField = (EditText) view.findViewById(ResourceIds.user_account_settings_section_password_password);
		passwordConfirmField = (EditText) view.findViewById(ResourceIds.user_account_settings_section_password_password_confirm);
		
		// Listen to what happens when you interact with the parent background
		View backgroundView = view.findViewById(ResourceIds.user_account_settings);
		// Clicks on the root background reach onClick, which hides the soft keyboard.
		backgroundView.setOnClickListener(this);
		
		return view;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Avoid forcing the soft keyboard to appear on screen load
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Loading is posted to the UI thread rather than run inline. The loadRequested guard in
		// loadAccountSettings turns every resume after the first into a no-op.
		ThreadManager.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				loadAccountSettings();
			}
		});
	}
	
	/**
	 * Casts the base host, so a host that is not a UserAccountSettingsController throws
	 * ClassCastException here.
	 */
	protected UserAccountSettingsController getSettingsController()
	{
		return (UserAccountSettingsController) super.getHost();
	}
	
	/**
	 * These getters read the live input text, not the saved baseline.
	 */
	public String getUsername()
	{
		return usernameField.getText().toString();
	}
	
	public String getPhone()
	{
		return phoneField.getText().toString();
	}
	
	public String getEmail()
	{
		return emailField.getText().toString();
	}
	
	public String getPassword()
	{
		return passwordField.getText().toString();
	}
	
	public String getPasswordConfirm()
	{
		return passwordConfirmField.getText().toString();
	}
	
	/**
	 * Facebook connection state comes from Analytics.getNetwork(), not from the user record.
	 */
	public boolean isFacebookConnected()
	{
		return Analytics.getNetwork().isConnected();
	}
	
	@Override
	public void onClick(View view)
	{
		// Clicks are told apart by view id. The save branch logs its tracking event before
		// validation, so the event is recorded even when validation rejects the input.
		int id = view.getId();
		if (id == ResourceIds.user_account_settings_save)
		{
			Analytics.getTracker().trackEvent("flows", "account_settings", "save", null, null, "1", null);
			saveAccountSettings();
		}
		else if (id == ResourceIds.user_account_settings)
		{
			// Input manager control
			hideKeyboard();
		}
		else if (id == ResourceIds.user_account_settings_facebook_logout)
		{
			Analytics.getTracker().trackEvent("flows", "account_settings", "click", "fb_logout", null,  "1", null);
			// Log out of Facebook
			logoutFacebook();
		}
	}
	
	/**
	 * Always returns true, so back never falls through to default handling. With no edits the
	 * screen closes. Otherwise a save-or-close dialog appears, and its buttons come back through
	 * onPositiveClick and onNegativeClick.
	 */
	@Override
	public boolean shouldInterceptBack()
	{
		// Called when the user presses back
		
		if (!this.hasUnsavedChanges())
		{
			closeScreen();
		}
		else
		{
			// The dialog is tagged with the SaveOrClose ordinal, which is how the click callbacks
			// recognise it.
			AlertDialogBuilder builder = new AlertDialogBuilder(getSafeContext(), DialogMessage.UserAccountSettingsFragment_SaveOrClose.ordinal());
			
			String title = getStringResource(StringResourceIds.user_account_settings_save_changes_title);
			String message = getStringResource(StringResourceIds.user_account_settings_save_changes_message);
			
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setNegativeButton(getStringResource(StringResourceIds.general_no));
			builder.setPositiveButton(getStringResource(StringResourceIds.user_account_settings_save_changes_save));
			
			showDialog(builder.build());
		}
		
		return true;
	}
	
	@Override
	public void onPositiveClick(int type, String extra)
	{
		// Positive on the save-or-close dialog runs the same path as the save button, validation
		// included. Other dialog types go to the base class.
		if (type == DialogMessage.UserAccountSettingsFragment_SaveOrClose.ordinal())
		{
			Analytics.getTracker().trackEvent("flows", "account_settings", "save", null, null,  "1", null);
			saveAccountSettings();
		}
		else
		{
			super.onPositiveClick(type, extra);
		}
	}
	
	@Override
	public void onNegativeClick(int type, String extra)
	{
		// Negative on the save-or-close dialog discards the edits by closing without saving.
		if (type == DialogMessage.UserAccountSettingsFragment_SaveOrClose.ordinal())
		{
			Analytics.getTracker().trackEvent("flows", "account_settings", "cancel", null, null,  "1", null);
			closeScreen();
		}
		else
		{
			super.onNegativeClick(type, extra);
		}
	}
	
	@Override
	public void onDialogDismissed(int type)
	{
		// The loading dialog is cancelable and also cancels on an outside touch. Either way this
		// branch marks the load as abandoned and leaves the screen.
		if (type == DialogMessage.UserAccountSettingsFragment_Loading.ordinal())
		{
			loadingDismissed = true;
			closeScreen();
		}
		else
		{
			super.onDialogDismissed(type);
		}
	}
	
	/**
	 * Copies the current user into the saved* baseline and the inputs, then enables the inputs.
	 * With no current user the previous saved values stay and are shown again. The password fields
	 * are never set here, so they keep whatever was typed.
	 */
	public void updateFieldsFromUser()
	{
		if (isFacebookConnected())
		{
			facebookLogoutButton.setVisibility(View.VISIBLE);
		}
		else
		{
			facebookLogoutButton.setVisibility(View.GONE);
		}
		
		WFUser user = ServiceLocator.getUserManager().getCurrentUser();
		if (user != null)
		{
			savedPhone = user.getPhoneNumber();
			savedUsername = user.getName();
			savedEmail = user.getEmailAddress();
		}

		emailField.setText(savedEmail);
		usernameField.setText(savedUsername);
		phoneField.setText(savedPhone);
		
		emailField.setEnabled(true);
		usernameField.setEnabled(true);
		phoneField.setEnabled(true);
		passwordConfirmField.setEnabled(true);
		passwordField.setEnabled(true);
	}
	
	/**
	 * Compares each text field with its saved value, with null treated as "". Any non-empty
	 * password or confirmation counts as a change, since passwords have no saved baseline.
	 * Example: a null saved username with an empty field is no change, while a single space typed
	 * in the password field is a change.
	 */
	public boolean hasUnsavedChanges()
	{
		String username = usernameField.getText().toString();
		String phone = phoneField.getText().toString();
		String email = emailField.getText().toString();
		String password = passwordField.getText().toString();
		String passwordConfirm = passwordConfirmField.getText().toString();
		
		if (!username.equals((savedUsername != null) ? savedUsername : ""))
			return true;
		if (!phone.equals((savedPhone != null) ? savedPhone : ""))
			return true;
		if (!email.equals((savedEmail != null) ? savedEmail : ""))
			return true;
		if ((password != null && password.length() > 0) || (passwordConfirm != null && passwordConfirm.length() > 0))
			return true;
		
		return false;
	}
	
	/* Private methods */
	
	private void loadAccountSettings()
	{
		// Avoid trying to load twice
		if (loadRequested) return;
		// Set before the dialog is shown, so a second call is ignored even while the first request
		// is still in flight.
		loadRequested = true;
		
		Analytics.getTracker().trackEvent("flows", "account_settings", "open", null, null,  "1", null);
		
		AlertDialogBuilder builder = new AlertDialogBuilder(getSafeContext(), DialogMessage.UserAccountSettingsFragment_Loading.ordinal());
		builder.setMessage(getStringResource(StringResourceIds.general_loading));
		// Cancelling by back or by an outside touch ends up in onDialogDismissed, which closes the
		// screen.
		builder.setCancelOnTouchOutside(true);
		builder.setProgressVisible(true);
		builder.setCancelable(true);
		
		showDialog(builder.build());
		
		loadStartTime = System.currentTimeMillis();

		// The refresh result goes to LoadAccountSettingsCallback, which is given this fragment.
		ServiceLocator.getUserManager().refreshCurrentUser(new LoadAccountSettingsCallback(this));
	}
	
	/**
	 * Reads all five inputs and validates them first. Only on success does it show the saving
	 * progress dialog and send the fields to the user manager; the password is sent even when
	 * empty.
	 */
	private void saveAccountSettings()
	{
		String email = getEmail();
		String password = getPassword();
		String passwordConfirm = getPasswordConfirm();
		String phone = getPhone();
		String username = getUsername();
		
		if (!validateFields(username, email, password, passwordConfirm))
		{
			return;
		}
		
		String message = getStringResource(StringResourceIds.user_account_settings_save_changes_saving);
		showDialog(WFNewAlertDialogFragment.createProgressDialog(getSafeContext(), DialogMessage.UserAccountSettingsFragment_Saving.ordinal(), message));
		
		// Arguments go in the order email, username, password, phone, and the fifth is passed as
		// null. The outcome is handled by UserAccountSaveCallback.
		ServiceLocator.getUserManager().updateAccount(email, username, password, phone, null, new UserAccountSaveCallback(this));
	}
	
	/**
	 * Checks run in order and stop at the first failure with a long toast: a non-empty username,
	 * then an email that is either empty or valid, then no space in either password field, then,
	 * if either password field is non-empty, equal passwords. Example: password "abc" with an
	 * empty confirmation fails the last rule, while two empty fields pass.
	 */
	private boolean validateFields(String username, String email, String password, String passwordConfirm)
	{
		// Check that username is set
		if (TextUtils.isEmpty(username))
		{
			Toast.makeText(getSafeContext(), StringResourceIds.error_message_user_account_settings_username_empty, Toast.LENGTH_LONG).show();
			return false;
		}
		
		// Check for valid email address, if any
		if (email.length() > 0 && !EmailValidator.isValidEmail(email))
		{
			Toast.makeText(getSafeContext(), StringResourceIds.error_message_user_account_settings_email_invalid, Toast.LENGTH_LONG).show();
			return false;
		}
		
		// Make sure password doesn't contain any spaces
		if (password.contains(" ") || passwordConfirm.contains(" "))
		{
			Toast.makeText(getSafeContext(), StringResourceIds.error_message_user_account_settings_password_contains_spaces, Toast.LENGTH_LONG).show();
			return false;
		}
		
		// If either is set, they both must match
		if ((!TextUtils.isEmpty(password) || !TextUtils.isEmpty(passwordConfirm)) && !passwordConfirm.equals(password))
		{
			Toast.makeText(getSafeContext(), StringResourceIds.error_message_user_account_settings_password_dont_match, Toast.LENGTH_LONG).show();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Shows a logging-out progress dialog and asks the user manager to disconnect Facebook. The
	 * outcome goes to FacebookLogoutCallback.
	 */
	public void logoutFacebook()
	{
		final String message = getStringResource(StringResourceIds.facebook_logging_out);
		showDialog(WFNewAlertDialogFragment.createProgressDialog(getSafeContext(), DialogMessage.UserAccountSettingsFragment_LoggingOut.ordinal(), message));
		
		ServiceLocator.getUserManager().disconnectFacebook(new FacebookLogoutCallback(this));
	}
	
	private void showErrorDialog(String title, String message)
	{
		// Errors get their own DialogMessage type, so the loading and save-or-close branches above
		// ignore them and pass them to the base class.
		showDialog(WFNewAlertDialogFragment.createAlertDialog(getSafeContext(), DialogMessage.UserAccountSettingsFragment_Error.ordinal(), title, message));
	}
	
	/**
	 * Does nothing when the fragment has no host controller.
	 */
	public void closeScreen()
	{
		if (getSettingsController() != null)
		{
			getSettingsController().closeAccountSettings(this);
		}
	}
	
	private void hideKeyboard()
	{
		// Uses emailField's window token to hide the keyboard for the fragment's window, whichever
		// field holds focus.
		InputMethodManager imm = (InputMethodManager) getSafeContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
	}
}

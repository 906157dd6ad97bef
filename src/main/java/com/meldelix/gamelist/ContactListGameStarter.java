/*
 * Starts a game with a phone contact through a chain of dialogs. start() creates an instance,
 * which shows either a "no details" error or a yes/no start prompt. The instance is also the
 * listener for its own dialogs. A yes on the prompt shows a progress dialog and asks the game
 * manager to create the game, and GameCreateCallback and IntentCallback carry the result on from
 * there. Those callbacks reach back into this object's fragment, contact, listener and finishing
 * methods.
 */
package com.meldelix.gamelist;

import android.app.Activity;
import android.content.Intent;

import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;

import java.util.List;

public class ContactListGameStarter implements DialogResultListener {
	protected final BaseFragment fragment;
	protected final Contact contactList;
	protected final DialogResultListener listener;
	protected final ResultCallback<WFGame> gameCallback;
	protected final ResultCallback<GameRound> intentCallback;
	protected final boolean standalone;

	protected ResultCallback<GameRound> createIntentCallback() {
		return new IntentCallback(this);
	}

	protected ResultCallback<WFGame> createGameCallback() {
		return new GameCreateCallback(this);
	}

	/**
	 * Private so that instances come only from start(). The contact is reloaded by id through the
	 * content resolver, and the later checks use the reloaded data, not the object passed in.
	 */
	private ContactListGameStarter(BaseFragment fragment, Contact contactList, boolean standalone) {
		this.fragment = fragment;
		if (contactList == null) {
			this.contactList = null;
		} else {
			// Reload the contact through the content resolver
			this.contactList = ContactLoader.getInstance().loadContact(this.fragment.getSafeContext().getContentResolver(), contactList.getId());
		}
		// Every dialog shown by the starter reports back to the handlers at the end of this class.
		this.listener = this;
		this.standalone = standalone;
		// Both callbacks keep this starter and use its fragment, contact and listener.
		intentCallback = createIntentCallback();
		gameCallback = createGameCallback();
	}

	public static void start(BaseFragment fragment, Contact contactList, boolean standalone) {
		new ContactListGameStarter(fragment, contactList, standalone).showStartPrompt();
	}

	protected void showStartPrompt() {
		// && binds tighter than ||, so this branch runs when there is no contact, or when the
		// contact has neither an email nor a phone number. One email or one phone number is enough
		// to offer a game.
		if (contactList == null || contactList.getEmails().size() <= 0 && contactList.getPhoneNumbers().size() <= 0) {
			// The dialog id is a DialogMessage ordinal. onPositiveClick uses it to tell the
			// dialogs apart, so reordering that enum changes the ids.
			AlertDialogBuilder builder = new AlertDialogBuilder(fragment.getSafeContext(), DialogMessage.ContactListFragment_NoDetails.ordinal());
			builder.setTitle(fragment.getStringResource(StringResourceIds.error_message_contact_list_game_start_insufficient_contact_details_title));
			builder.setMessage(fragment.getStringResource(StringResourceIds.error_message_contact_list_game_start_insufficient_contact_details_message));
			// Unlike the other labels here, this one is passed as a resource id and resolved
			// through the builder's context.
			builder.setPositiveButton(StringResourceIds.general_ok);

			WFNewAlertDialogFragment dialog = builder.build();

			dialog.setListener(this.listener);
			fragment.showDialog(dialog);

			// Only this no-details path records an analytics event.
			Analytics.getSoundService().trackEvent(909);
		} else {
			/**
			 * Give user a confirmation prompt and then start the game.
			 */
			AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(fragment.getSafeContext(),
				DialogMessage.ContactListFragment_StartGamePrompt.ordinal());

			dialogBuilder.setTitle(fragment.getStringResource(StringResourceIds.game_start_title));
			// The contact's display name fills the single format argument of the start message.
			dialogBuilder.setMessage(fragment.getFormattedString(StringResourceIds.game_start_message, new Object[]{contactList.getDisplayName()}));
			dialogBuilder.setNegativeButton(fragment.getStringResource(StringResourceIds.general_no));
			dialogBuilder.setPositiveButton(fragment.getStringResource(StringResourceIds.general_yes));

			WFNewAlertDialogFragment dialog = dialogBuilder.build();

			dialog.setListener(listener);

			fragment.showDialog(dialog);
		}
	}

	/**
	 * Returns the first element, or an empty string for an empty list.
	 */
	protected static String firstOrEmpty(List<String> list) {
		return list.size() > 0 ? list.get(0) : "";
	}

	/**
	 * The game name fills the subject. The game name and the server address fill the body, and the
	 * username appendix is added when a user is signed in.
	 */
	protected void sendInviteEmail(String email) {
		String address = email;
		String gameName = AppContext.gameName(fragment.getSafeContext());
		String downloadUrl = AppContext.dapiServerAddress(fragment.getSafeContext());
		String subject = String.format(fragment.getStringResource(StringResourceIds.contact_list_invite_email_send_subject), gameName);
		String body = String.format(fragment.getStringResource(StringResourceIds.contact_list_invite_email_send_body),
			gameName, downloadUrl);

		WFUser user = ServiceLocator.getUserManager().getCurrentUser();

		// Without a current user, the appendix is left out rather than formatted with no name.
		if (user != null) {
			body += String.format(fragment.getStringResource(StringResourceIds.contact_list_invite_email_send_body_appendix_username),
				user.getName());
		}

		String s = fragment.getStringResource(StringResourceIds.contact_list_invite_email_send_send);

		startEmailChooser(new String[]{address}, subject, body, s);
	}

	/**
	 * ACTION_SEND with text/plain lets the chooser offer the apps that accept shared text.
	 * EXTRA_EMAIL takes a String array, which is why a single address is wrapped in one.
	 */
	protected void startEmailChooser(String[] addresses, String subject, String body, String title) {
		Intent intent = new Intent(Intent.ACTION_SEND);

		intent.putExtra(Intent.EXTRA_EMAIL, addresses);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);

		intent.setType("text/plain");

		fragment.startActivity(Intent.createChooser(intent, title));
	}


	protected void launchMainScreen() {
		// Opens whatever activity the registry reports as the game entry point.
		Intent intent = new Intent(fragment.getSafeContext(), ActivityRegistry.getInstance().getGameEntryActivity());

		fragment.startActivity(intent);
	}

	protected void showErrorDialog(String title, String message) {
		// A positive click on this error dialog falls through to the fragment in onPositiveClick.
		WFNewAlertDialogFragment dialog = WFNewAlertDialogFragment.createAlertDialog(fragment.getSafeContext(),
			DialogMessage.ContactListFragment_Error.ordinal(), title, message);

		dialog.setListener(listener);
		fragment.showDialog(dialog);
	}

	protected void finishWithResult(Intent intent) {
		// In standalone mode the intent is returned as the activity's result and the activity
		// finishes. Otherwise, or when the fragment no longer has an activity, the intent is
		// posted on the event bus as an IntentEvent.
		if (standalone) {
			Activity activity = fragment.getActivity();

			if (activity == null) {
				// the activity is gone; this intent needs to be routed instead
				EventBus.getInstance().post(new IntentEvent(intent));
			} else {
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
			}
		} else {
			EventBus.getInstance().post(new IntentEvent(intent));
		}
	}

	@Override
	public void onPositiveClick(int dialogId, String inputText) {
		// Yes on the start prompt first shows a progress dialog under the GameCreate id, so both
		// callbacks can dismiss it. The game is then created for all of the contact's emails and
		// phone numbers.
		if (dialogId == DialogMessage.ContactListFragment_StartGamePrompt.ordinal()) {
			String message = fragment.getStringResource(StringResourceIds.game_creating);
			WFNewAlertDialogFragment dialog = WFNewAlertDialogFragment.createProgressDialog(fragment.getSafeContext(), DialogMessage.ContactListFragment_GameCreate.ordinal(), message);

			dialog.setListener(listener);
			fragment.showDialog(dialog);

			ServiceLocator.getGameManager().createGame(contactList.getEmails(), contactList.getPhoneNumbers(), gameCallback);
		} else if (dialogId == DialogMessage.ContactListFragment_Invite.ordinal()) {
			// Yes on the invite dialog shown by GameCreateCallback. With no email, an empty
			// address is used.
			sendInviteEmail(firstOrEmpty(contactList.getEmails()));
		} else {
			// Any other dialog, including the no-details and error dialogs, is forwarded to the
			// fragment.
			fragment.onPositiveClick(dialogId, inputText);
		}
	}

	/**
	 * Negative, neutral and dismiss events are ignored, so answering no to the start or invite
	 * prompt only closes it.
	 */
	@Override
	public void onNeutralClick(int dialogId, String inputText) {
	}

	@Override
	public void onNegativeClick(int dialogId, String inputText) {
	}

	@Override
	public void onDialogDismissed(int dialogId) {
	}
}

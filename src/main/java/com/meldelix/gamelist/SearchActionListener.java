/*
 * Editor-action handler for the contact search field that hides the soft keyboard when the
 * keyboard's search action is pressed.
 */
package com.meldelix.gamelist;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.meldelix.wfframework.ui.facebook.FacebookContactListActivity;

public class SearchActionListener implements TextView.OnEditorActionListener {
	final FacebookContactListActivity activity;

	public SearchActionListener(FacebookContactListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
		boolean result = false;

		// Returning true marks the search action as handled. Any other action returns false and
		// keeps its default handling. The filtering itself is done by the text watcher, not here.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

			//hide the keyboard on search click event
			imm.hideSoftInputFromWindow(activity.searchEditText.getWindowToken(), 0);

			result = true;
		}

		return result;
	}
}

/*
 * Keeps the sync fragment's submit button in step with its text field, so the button is enabled
 * only while the field holds a valid email.
 */
package com.meldelix.gamelist;

import android.text.Editable;
import android.text.TextWatcher;

import com.meldelix.wfframework.ui.login.GWFSyncFragment;

public class GWFSyncTextWatcher implements TextWatcher {
    final GWFSyncFragment fragment;

    public GWFSyncTextWatcher(GWFSyncFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The current state is read first so the button changes only on a real transition: a valid
        // email while disabled turns it on at full opacity, an invalid one while enabled turns it
        // off at half opacity, and any other case does nothing.
        boolean buttonState = GWFSyncFragment.getSubmitButton(fragment).isEnabled();
        if (ViewUtils.isValidEmail(GWFSyncFragment.getTextField(fragment).getText()) && !buttonState) {
            GWFSyncFragment.getSubmitButton(fragment).setEnabled(true);
            ViewUtils.setViewAlpha(GWFSyncFragment.getSubmitButton(fragment), 1f);
        } else if (!ViewUtils.isValidEmail(GWFSyncFragment.getTextField(fragment).getText()) && buttonState) {
            GWFSyncFragment.getSubmitButton(fragment).setEnabled(false);
            ViewUtils.setViewAlpha(GWFSyncFragment.getSubmitButton(fragment), 0.5f);
        }
    }
}

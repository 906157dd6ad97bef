/*
 * Whenever the date picker closes, removes focus from the birthday field and hides the soft
 * keyboard, so neither stays active after the dialog is gone.
 */
package com.meldelix.gamelist;

import android.content.DialogInterface;

import com.meldelix.wfframework.ui.login.UserLoginFragment;

public class DatePickerDismissListener implements DialogInterface.OnDismissListener {
    final UserLoginFragment fragment;

    public DatePickerDismissListener(UserLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        UserLoginFragment.getBirthdateField(fragment).clearFocus();
        UserLoginFragment.hideKeyboardFor(fragment);
    }
}

/*
 * Enables the login button only while the email field holds a valid address.
 */
package com.meldelix.gamelist;

import android.text.Editable;
import android.text.TextWatcher;

import com.meldelix.wfframework.ui.login.UserLoginFragment;

public class LoginTextWatcher implements TextWatcher {
  final UserLoginFragment fragment;

  public LoginTextWatcher(UserLoginFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Not used: the check runs once the edit is applied, in afterTextChanged.
   */
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  /**
   * The state changes only on a transition. For example, with the button disabled and the text
   * becoming a valid email, it is enabled at alpha 1.0; once the text is invalid again, it is
   * disabled at alpha 0.5; repeated valid keystrokes do nothing.
   */
  public void afterTextChanged(Editable s) {
    boolean enabled = UserLoginFragment.getGwfLoginButton(fragment).isEnabled();
    boolean valid = ViewUtils.isValidEmail(UserLoginFragment.getEmailField(fragment).getText());

    if (valid && !enabled) {
      UserLoginFragment.getGwfLoginButton(fragment).setEnabled(true);
      ViewUtils.setViewAlpha(UserLoginFragment.getGwfLoginButton(fragment), 1.0f);
    }

    else if (!valid && enabled) {
      UserLoginFragment.getGwfLoginButton(fragment).setEnabled(false);
      ViewUtils.setViewAlpha(UserLoginFragment.getGwfLoginButton(fragment), 0.5f);
    }
  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }
}

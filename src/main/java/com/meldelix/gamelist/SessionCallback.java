package com.meldelix.gamelist;

/**
 * End of a Facebook session request (login, permissions): exactly one method is called.
 */
public interface SessionCallback {

  void onSuccess();

  void onCancel();

  void onFailure();
}

package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.datamodel.WFUserData;

/**
 * The AuthenticatedRequestBase class is a helper used by classes that perform requests on an authenticated user.
 */
public class AuthenticatedRequestBase {

  private static final String TAG = AuthenticatedRequestBase.class.getSimpleName();

  private Context appContext;

  protected AuthenticatedRequestBase() {}

  /**
   * Set the application context to be used by this request.
   */
  public void setAppContext(Context appContext) {
    // Keeps the application context rather than the given one, so an Activity passed in is not
    // retained. A null argument throws NullPointerException.
    this.appContext = appContext.getApplicationContext();
  }

  /**
   * Return the application context previously set for this request.
   */
  protected Context getAppContext() {
    // Null until setAppContext has been called.
    return appContext;
  }

  protected boolean hasCurrentUser() {
    // Gives -1 when no CurrentUserId is stored; getUser is still called with that value.
    long uid = Analytics.getSessionService().getLong("CurrentUserId", -1L);
    WFUser user = null;
    // Any exception from the lookup counts as having no current user.
    try {
      user = ServiceLocator.getUserManager().getUser(uid);
    } catch (Exception e) {
    }

    // determine whether we have a current user
    return (user != null);
  }

  /**
   * Retrieve the current authenticated user including extended user data.
   * @param callback Receives the fetched data.
   */
  protected void fetchCurrentUser(ResultCallback<WFUserData> callback, ThreadMode threadMode) {
    // With no current user, the callback gets an error on the UI thread and no load is started.
    if (!hasCurrentUser()) {
      ThreadManager.runOnUiThread(new NoCurrentUserCallback(this, callback));
    } else {
      // getAppContext is still null here if setAppContext was never called.
      UserDataFetchCallback innerCallback = new UserDataFetchCallback(this, getAppContext(), callback);
      ServiceLocator.getConfigManager().loadUserData(getAppContext(), innerCallback, threadMode);
    }
  }

}

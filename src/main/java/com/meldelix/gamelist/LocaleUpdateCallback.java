package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFUser;

import java.util.HashMap;
import java.util.Map;

/**
 * Once the server has the device language, the user's public data carries it too, so it isn't
 * sent again. A failure is retried on the next check.
 */
class LocaleUpdateCallback implements ResultCallback<WFUser> {
  final AccountManager owner;
  final WFUser user;
  final String language;

  LocaleUpdateCallback(final AccountManager owner, final WFUser user, final String language) {
    this.owner = owner;
    this.user = user;
    this.language = language;
  }

  @Override
  public void onComplete(final WFUser result) {
    Map<String, String> data = user.getExtendedData() != null ? new HashMap<String, String>(user.getExtendedData()) : new HashMap<String, String>();
    data.put(WFUser.PUBLIC_USER_DATA_LOCALE, language);
    owner.updateExtendedData(user, data);
  }

  @Override
  public void onError(final ServiceErrorCode error, final String message) {
  }
}

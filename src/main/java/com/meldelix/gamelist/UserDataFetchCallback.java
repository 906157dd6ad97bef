package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.wfframework.datamodel.WFUserData;

/**
 * Answer of a fetch of the current user's game data (xp, level, coins, inventory, recent
 * opponents, stored data): it is applied to the current user before the caller, if any, gets it,
 * and the missions kept in it are read again.
 */
class UserDataFetchCallback extends BaseResponseHandler<WFUserData, Void> {

  final AuthenticatedRequestBase owner;

  UserDataFetchCallback(AuthenticatedRequestBase owner, Context context, ResultCallback<WFUserData> callback) {
    super(context, callback);
    this.owner = owner;
  }

  @Override
  public void onCallbackResult(int requestId, WFUserData data) {
    if (data != null) {
      ServiceLocator.getUserManager().applyUserData(data);
      new MissionRefreshTask(ServiceLocator.getMissionManager()).executeTask();
    }
    super.onCallbackResult(requestId, data);
  }
}

package com.meldelix.sdk.economy;

import com.meldelix.sdk.economy.listener.GenericRequestListener;
import com.meldelix.sdk.economy.remoteservice.RemoteRequestListener;

import org.json.JSONObject;

class EconomyManager$8
  implements RemoteRequestListener
{
  final EconomyManager economyManager;
  final GenericRequestListener listener;

  EconomyManager$8(EconomyManager economyManager, GenericRequestListener listener)
  {
    this.economyManager = economyManager;
    this.listener = listener;
  }
  
  public void onError(int statusCode, String message, JSONObject response)
  {
    this.listener.onError(EconomyErrorCode.PrepareIncentiveError, message);
  }
  
  public void onSuccess(JSONObject response)
  {
    if (response.optBoolean("prepared", false))
    {
      this.listener.onSuccess();
      return;
    }
    this.listener.onError(EconomyErrorCode.PrepareIncentiveError, "Could not prepare the given incentive to the current user");
  }
}

package com.meldelix.sdk.economy;

import com.meldelix.sdk.economy.listener.GenericRequestListener;
import com.meldelix.sdk.economy.localstorage.LocalStorage;
import com.meldelix.sdk.economy.localstorage.PlayerData;
import com.meldelix.sdk.economy.remoteservice.RemoteRequestListener;
import com.meldelix.sdk.economy.util.EconomyConfiguration;
import com.meldelix.sdk.economy.util.EconomyLog;
import com.meldelix.sdk.economy.util.EconomyTrackHelper;

import org.json.JSONException;
import org.json.JSONObject;

class EconomyManager$9
  implements RemoteRequestListener
{
  final EconomyManager economyManager;
  final GenericRequestListener listener;

  EconomyManager$9(EconomyManager economyManager, GenericRequestListener listener)
  {
    this.economyManager = economyManager;
    this.listener = listener;
  }
  
  public void onError(int statusCode, String message, JSONObject response)
  {
    if ((statusCode == 428) || (statusCode == 422))
    {
      this.listener.onError(EconomyErrorCode.ApplyIncentiveError, message);
      return;
    }
    this.listener.onError(EconomyErrorCode.ServerCommunicationError, message);
  }
  
  public void onSuccess(JSONObject response)
  {
    try
    {
      Object player = response.getJSONObject("player");
      player = LocalStorage.getInstance().parsePlayerData((JSONObject)player);
      if (!LocalStorage.getInstance().checkPlayerDataSignatures((PlayerData)player))
      {
        EconomyTrackHelper.logSignatureError("playerData");
        this.listener.onError(EconomyErrorCode.ServerCommunicationError, "could not verify data signature");
        return;
      }
      boolean stored = LocalStorage.getInstance().setPlayerData((PlayerData)player);
      if (EconomyConfiguration.sharedConfiguration().getZid() == null) {
        EconomyConfiguration.sharedConfiguration().setZid(((PlayerData)player).getZid());
      }
      if (stored)
      {
        EconomyTransaction.applyTransactionsLocally();
        this.listener.onSuccess();
        return;
      }
      this.listener.onError(EconomyErrorCode.ParseError, "Could not apply the given incentive to the current user");
      return;
    }
    catch (JSONException e)
    {
      EconomyLog.e(EconomyManager.LOG_TAG, "Error applying incentive: " + e.getLocalizedMessage(), e);
      this.listener.onError(EconomyErrorCode.ParseError, "Could not apply the given incentive to the current user");
    }
  }
}

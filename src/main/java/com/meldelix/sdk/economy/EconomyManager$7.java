package com.meldelix.sdk.economy;

import com.meldelix.sdk.economy.listener.GenericRequestListener;
import com.meldelix.sdk.economy.localstorage.LocalStorage;
import com.meldelix.sdk.economy.remoteservice.RemoteRequestListener;
import com.meldelix.sdk.economy.util.EqualsUtils;

import org.json.JSONException;
import org.json.JSONObject;

class EconomyManager$7
  implements RemoteRequestListener
{
  final EconomyManager economyManager;
  final GenericRequestListener listener;
  final int currentCheckpoint;

  EconomyManager$7(EconomyManager economyManager, GenericRequestListener listener, int currentCheckpoint)
  {
    this.economyManager = economyManager;
    this.listener = listener;
    this.currentCheckpoint = currentCheckpoint;
  }
  
  public void onError(int statusCode, String message, JSONObject response)
  {
    if (this.listener != null)
    {
      String code = null;
      if (response != null) {
        code = response.optString("code", "");
      }
      if (EqualsUtils.areEqual(code, "INVALID_TRACK_CHECKPOINT"))
      {
        this.economyManager.clearAllData();
        this.listener.onError(EconomyErrorCode.InvalidRevertCheckpointError, message);
      }
      else
      {
        this.listener.onError(EconomyErrorCode.ServerCommunicationError, message);
      }
    }
  }
  
  public void onSuccess(JSONObject response)
  {
    try
    {
      if (response.has("player"))
      {
        int track = response.getJSONObject("player").getInt("track");
        LocalStorage.getInstance().setTrack(track);
        EconomyTransactionManager.getInstance().updateIncurredTransactionsTrack(track, this.currentCheckpoint);
        LocalStorage.getInstance().updateIncurredTransactionsTrack(track, this.currentCheckpoint);
        this.listener.onSuccess();
        EconomyTransactionManager.getInstance().commitIncurredTransactions(this.currentCheckpoint, true);
        return;
      }
      this.listener.onError(EconomyErrorCode.ParseError, "No player data in response");
    }
    catch (JSONException e)
    {
      throw new RuntimeException(e);
    }
  }
}

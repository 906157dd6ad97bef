package com.meldelix.sdk.economy;

import com.meldelix.sdk.economy.listener.ApplyCouponListener;
import com.meldelix.sdk.economy.localstorage.LocalStorage;
import com.meldelix.sdk.economy.localstorage.PlayerData;
import com.meldelix.sdk.economy.model.AccountAdjustmentRecord;
import com.meldelix.sdk.economy.model.Item;
import com.meldelix.sdk.economy.model.TransactionRecord;
import com.meldelix.sdk.economy.model.TransactionRecord$Status;
import com.meldelix.sdk.economy.remoteservice.RemoteRequestListener;
import com.meldelix.sdk.economy.util.DateUtils;
import com.meldelix.sdk.economy.util.EconomyConfiguration;
import com.meldelix.sdk.economy.util.EconomyTrackHelper;
import com.meldelix.sdk.economy.util.EqualsUtils;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the server response to applying a coupon code.
 */
class EconomyManager$10 implements RemoteRequestListener
{

  EconomyManager$10(EconomyManager economymanager, ApplyCouponListener applycouponlistener)
  {
    economyManager = economymanager;
    listener = applycouponlistener;
  }

  /**
   * Checks the player data signatures before storing anything. If the check fails, the error is
   * logged and reported, and nothing is stored or applied.
   */
  public void onSuccess(JSONObject jsonObject)
  {
      try {
          JSONObject playerObject = jsonObject.getJSONObject("player");
          PlayerData playerData = LocalStorage.getInstance().parsePlayerData(playerObject);

          if (!LocalStorage.getInstance().checkPlayerDataSignatures(playerData))
          {
              EconomyTrackHelper.logSignatureError("playerData");
              listener.onError(EconomyErrorCode.ServerCommunicationError, "could not verify data signature");
              return;
          }
          
          // Pending local transactions are reapplied only when the player data was actually
          // stored.
          boolean setDataSuccess = LocalStorage.getInstance().setPlayerData(playerData);

          // The server's zid is adopted only when none is configured yet, so an existing zid is
          // never replaced here.
          if (EconomyConfiguration.sharedConfiguration().getZid() == null) {
              EconomyConfiguration.sharedConfiguration().setZid(playerData.getZid());
          }

          if (setDataSuccess) {
              EconomyTransaction.applyTransactionsLocally();
          }

          JSONObject transaction = jsonObject.getJSONObject("virtual_transaction");
          if (transaction != null)
          {
              String transactionIdentifier = transaction.getString("transaction_identifier");
              Date timestamp = DateUtils.dateFromISO8601(transaction.getString("occurred_at"));
              String reason = transaction.getString("reason");

              List<AccountAdjustmentRecord> adjustments = Item.parseAdjustments(transaction.optJSONArray("virtual_currency_adjustments"), transaction.optJSONArray("good_adjustments"), transaction.optJSONArray("good_adjustment_expiries"));

              // The coupon result is recorded as an already FINISHED transaction, with the parsed
              // currency and goods adjustments attached.
              TransactionRecord transactionRecord = new TransactionRecord(transactionIdentifier, timestamp, TransactionRecord$Status.FINISHED, null, reason, -1, -1, null, null, false, null);
              transactionRecord.setAdjustments(adjustments);

              listener.onSuccess(transactionRecord);
          }
      } catch (JSONException e) {
          // JSON errors here are rethrown unchecked instead of being passed to the listener.
          throw new RuntimeException(e);
      }
  }

  /**
   * A missing body or any other error_reason maps to InvalidCouponCodeError. Only the two "used"
   * reasons map to AlreadyUsedCouponCodeError. With a null listener the error is dropped.
   */
  public void onError(int i, String s, JSONObject jsonObject)
  {
      if(listener != null) {
          String errorCode = null;
          
          if(jsonObject != null) {
              errorCode = jsonObject.optString("error_reason", "");
          }
          if(EqualsUtils.areEqual(errorCode, "COUPON_CODE_USED_BY_PLAYER")
                  || EqualsUtils.areEqual(errorCode, "COUPON_CODE_USED_UP")) 
          {
              listener.onError(EconomyErrorCode.AlreadyUsedCouponCodeError, s);
          } else 
          {
              listener.onError(EconomyErrorCode.InvalidCouponCodeError, s);
          }
      }
  }

  // Fields ////////////////////////////////////////////////////////////////////

  final EconomyManager economyManager;
  final ApplyCouponListener listener;

}

package com.meldelix.sdk.economy;

import android.app.Activity;

import com.meldelix.sdk.economy.listener.ScreenPurchaseListener;
import com.meldelix.sdk.economy.model.Item;
import com.meldelix.sdk.economy.util.EconomyLog;
import com.meldelix.sdk.economy.util.EconomyTrackHelper;

import java.util.Map;

class EconomyManager$4
  implements ScreenPurchaseListener
{
  final EconomyManager economyManager;
  final Item item;
  final Activity activity;
  final Map additionalProperties;

  EconomyManager$4(EconomyManager economyManager, Item item, Activity activity, Map additionalProperties)
  {
    this.economyManager = economyManager;
    this.item = item;
    this.activity = activity;
    this.additionalProperties = additionalProperties;
  }
  
  public void onError(EconomyErrorCode code, String message)
  {
    EconomyLog.w(EconomyManager.LOG_TAG, "Screen purchase - Failure (Allow anyway!)");
    EconomyTrackHelper.LogRealMoneyPurchaseCallPaymentProcessor();
    this.economyManager.mStoreFront.purchase(this.item, this.activity, this.additionalProperties);
  }
  
  public void onSuccess(boolean rejected)
  {
    if (rejected)
    {
      EconomyLog.w(EconomyManager.LOG_TAG, "Screen purchase - REJECT!");
      EconomyTrackHelper.logRealMoneyPurchaseScreenRejected();
      this.economyManager.mPrimaryListener.onPurchaseError(this.item.getSku(), EconomyErrorCode.PurchaseRejected, "Purchase was rejected by screening process");
      return;
    }
    EconomyLog.d(EconomyManager.LOG_TAG, "Screen purchase - Accept");
    EconomyTrackHelper.LogRealMoneyPurchaseCallPaymentProcessor();
    this.economyManager.mStoreFront.purchase(this.item, this.activity, this.additionalProperties);
  }
}

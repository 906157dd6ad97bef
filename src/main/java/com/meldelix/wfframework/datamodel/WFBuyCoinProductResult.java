package com.meldelix.wfframework.datamodel;

import com.google.repack.json.annotations.SerializedName;

/**
 * The server's answer to buying a product with coins, read by Gson: the new coin balance, the
 * change made to it, the buyer and the product.
 */
public class WFBuyCoinProductResult
{
  @SerializedName("coin_balance")
  private int mCoinBalance;

  @SerializedName("coin_adjustment")
  private int mCoinAdjustment;

  @SerializedName("user_id")
  private long mUserId;

  @SerializedName("product_identifier")
  private String mProductIdentifier;

  public WFBuyCoinProductResult(int coinBalance, int coinAdjustment, long userId,
          String productIdentifier)
  {
    this.mCoinBalance = coinBalance;
    this.mCoinAdjustment = coinAdjustment;
    this.mUserId = userId;
    this.mProductIdentifier = productIdentifier;
  }

  public int getCoinBalance()
  {
    return mCoinBalance;
  }

  public int getCoinAdjustment()
  {
    return mCoinAdjustment;
  }

  public long getUserId()
  {
    return mUserId;
  }

  public String getProductIdentifier()
  {
    return mProductIdentifier;
  }
}

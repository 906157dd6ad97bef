package com.meldelix.wfframework.datamodel;

import com.meldelix.gamelist.ProductInfo;

import java.util.List;

/**
 * The server's answer to buying a package with coins: the new coin balance, the change made to
 * it, the buyer, the package and the products it granted with their quantities.
 */
public class WFBuyCoinProductPackageResult
{
  private final int mCoinBalance;
  private final int mCoinAdjustment;
  private final int mUserId;
  private final String mPackageIdentifier;
  private final List<ProductInfo> mProducts;

  public WFBuyCoinProductPackageResult(int coinBalance, int coinAdjustment, int userId,
          String packageIdentifier, List<ProductInfo> products)
  {
    this.mCoinBalance = coinBalance;
    this.mCoinAdjustment = coinAdjustment;
    this.mUserId = userId;
    this.mPackageIdentifier = packageIdentifier;
    this.mProducts = products;
  }

  public int getCoinBalance()
  {
    return mCoinBalance;
  }

  public int getCoinAdjustment()
  {
    return mCoinAdjustment;
  }

  public int getUserId()
  {
    return mUserId;
  }

  public String getPackageIdentifier()
  {
    return mPackageIdentifier;
  }

  public List<ProductInfo> getProducts()
  {
    return mProducts;
  }
}

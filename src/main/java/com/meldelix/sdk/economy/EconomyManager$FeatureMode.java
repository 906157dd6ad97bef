package com.meldelix.sdk.economy;

public enum EconomyManager$FeatureMode
{
  PURCHASE_PROCESSING,  CATALOG,  FULL_ECONOMY;
  
  private EconomyManager$FeatureMode() {}
}

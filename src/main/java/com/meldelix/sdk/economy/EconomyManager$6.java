package com.meldelix.sdk.economy;

import com.meldelix.sdk.economy.localstorage.LocalStorage;

class EconomyManager$6
  extends Thread
{
  final EconomyManager economyManager;
  final String code;

  EconomyManager$6(EconomyManager economyManager, String code)
  {
    super();
    this.economyManager = economyManager;
    this.code = code;
  }
  
  public void run()
  {
    LocalStorage.getInstance().acknowledgePlayerMessage(this.code);
  }
}

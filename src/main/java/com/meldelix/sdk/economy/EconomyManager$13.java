package com.meldelix.sdk.economy;

import com.meldelix.sdk.economy.listener.GenericRequestListener;

/**
 * Notifies the listener of success.
 */
class EconomyManager$13
    implements Runnable
{

  EconomyManager$13(EconomyManager economymanager, GenericRequestListener genericrequestlistener)
  {
    economyManager = economymanager;
    listener = genericrequestlistener;
  }

  /**
   * Wraps the success callback as a Runnable. It runs on whichever thread executes it.
   */
  public void run()
  {
      listener.onSuccess();
  }

  // Fields ////////////////////////////////////////////////////////////////////

  final EconomyManager economyManager;
  final GenericRequestListener listener;

}

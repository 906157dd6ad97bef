package com.meldelix.sdk.economy;

import com.meldelix.sdk.economy.util.EconomyTrackHelper;

class EconomyManager$14$1
    implements Runnable
{

    EconomyManager$14$1(EconomyManager$14 economymanager$14)
    {
        ActionModeHost = economymanager$14;
    }

    /**
     * Runs on its own thread. It tracks the startup fetch success, then notifies the listener.
     */
    public void run()
    {
        EconomyTrackHelper.LogStartupDataFetchSuccess();
        ActionModeHost.listener.onSuccess();
    }

    final EconomyManager$14 ActionModeHost;
}

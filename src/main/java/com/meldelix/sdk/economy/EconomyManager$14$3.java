package com.meldelix.sdk.economy;

class EconomyManager$14$3
    implements Runnable
{

    EconomyManager$14$3(EconomyManager$14 economymanager$14, String s)
    {
        ActionModeHost = economymanager$14;
        message = s;
    }

    /**
     * Reports a failed startup fetch as ServerCommunicationError, passing the server's message
     * through.
     */
    public void run()
    {
        ActionModeHost.listener.onError(EconomyErrorCode.ServerCommunicationError, message);
    }

    final EconomyManager$14 ActionModeHost;
    final String message;
}

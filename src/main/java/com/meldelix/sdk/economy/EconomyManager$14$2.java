package com.meldelix.sdk.economy;

import org.json.JSONException;

class EconomyManager$14$2
    implements Runnable
{

    EconomyManager$14$2(EconomyManager$14 economymanager$14, JSONException jsonexception)
    {
        ActionModeHost = economymanager$14;
        e = jsonexception;
    }

	/**
	 * Reports a startup JSON parse failure to the listener as ParseError, off the response thread.
	 */
	public void run()
	{
	    ActionModeHost.listener.onError(EconomyErrorCode.ParseError, e.getLocalizedMessage());
	}

    final EconomyManager$14 ActionModeHost;
    final JSONException e;
}

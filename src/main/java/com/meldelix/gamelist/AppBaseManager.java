package com.meldelix.gamelist;

import android.content.Context;

/**
 * The stats manager: all behavior comes from AuthenticatedRequestBase.
 */
public class AppBaseManager extends AuthenticatedRequestBase
{
    public void init(Context context)
    {
        setAppContext(context);
    }
}

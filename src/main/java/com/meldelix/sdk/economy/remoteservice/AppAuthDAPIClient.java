/*
 * Subclasses DAPIClient without adding behaviour, passing a context and SocialUtil.SNID, plus an
 * optional app id, straight to the parent constructors.
 */
package com.meldelix.sdk.economy.remoteservice;

import android.content.Context;

import com.meldelix.core.dapi.DAPIClient;
import com.meldelix.core.util.SocialUtil;

public class AppAuthDAPIClient extends DAPIClient {

    public AppAuthDAPIClient(Context context, SocialUtil.SNID snid) {
        super(context, snid);
    }

    public AppAuthDAPIClient(Context context, String appId, SocialUtil.SNID snid) {
        super(context, appId, snid);
    }

}

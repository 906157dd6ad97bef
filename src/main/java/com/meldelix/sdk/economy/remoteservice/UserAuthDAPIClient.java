/*
 * Subclasses DAPIClient with no added behaviour; both constructors pass their context, SNID and
 * optional app id unchanged to the parent.
 */
package com.meldelix.sdk.economy.remoteservice;

import android.content.Context;

import com.meldelix.core.dapi.DAPIClient;
import com.meldelix.core.util.SocialUtil;

public class UserAuthDAPIClient extends DAPIClient {

    public UserAuthDAPIClient(Context context, SocialUtil.SNID snid) {
        super(context, snid);
    }

    public UserAuthDAPIClient(Context context, String appId, SocialUtil.SNID snid) {
        super(context, appId, snid);
    }

}

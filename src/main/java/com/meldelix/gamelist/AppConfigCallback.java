/*
 * Turns a config-fetch response into saved app config and, when conditions allow, a content patch.
 * A live response is saved, then onConfigReceived tells the caller and checks the patch
 * conditions. A cached response is only saved. The caller hears nothing about it and no patch
 * starts from it.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.wfframework.datamodel.WFAppConfig;

import java.util.Map;

class AppConfigCallback extends BaseResponseHandler
{
    final AppSyncManager syncManager;

    AppConfigCallback(AppSyncManager parent, Context appContext, ResultCallback wrapCallback)
    {
        super(appContext, wrapCallback);
        syncManager = parent;
    }

    public void onSuccess(int statusCode, Object responseObj)
    {
        // Saving comes first so the WFAppConfig lookups in onConfigReceived read this response's
        // values.
        saveConfig(statusCode, (Map<String, Object>)responseObj);
        onConfigReceived(statusCode, (Map<String, Object>)responseObj);
    }

    public void onCachedSuccess(int statusCode, Object responseObj)
    {
        // A cached copy updates the stored config but neither completes the callback nor starts a
        // patch.
        saveConfig(statusCode, (Map<String, Object>)responseObj);
    }

    public void saveConfig(int statusCode, Map<String, Object> resultData)
    {
        // save config data if we have it
        if (resultData != null)
        {
            WFAppConfig.saveConfig(resultData);
        }
    }

    public void onFailure(int statusCode, ErrorCode errorCode, String errorMessage)
    {
        super.onFailure(statusCode, errorCode, errorMessage);
    }

    public void onConfigReceived(int statusCode, Map<String, Object> resultData)
    {
        // The callback gets null rather than the config map, before any patch starts.
        if (callback != null)
        {
            callback.onComplete(null);
        }

        boolean patchEnabled = WFAppConfig.isPatcherEnabled();
        boolean patchAllowed = patchEnabled && AppContext.isPatchAllowed(context);

        // A patch needs all three: the config turns the patcher on, AppContext allows it for this
        // context, and the config manager reports it ready.
        if (patchEnabled == true && patchAllowed == true && Analytics.getConfigManager().isPatchReady() == true)
        {
            String patchServer = WFAppConfig.getPatchServer();
            Analytics.getConfigManager().startPatch(patchServer, null);
        }
    }
}

package com.meldelix.gamelist;

import android.content.Context;

/**
 * Holds the handler that verifies store purchases with the game server (AppContext sets
 * OrdersPlugin for Google Play installs). Without one, nothing is verified.
 */
public final class PurchaseVerifier {

    private static volatile PluginHandler verifier;

    private PurchaseVerifier() {
    }

    public static void setVerifier(PluginHandler handler) {
        verifier = handler;
    }

    /**
     * Has the verifier check the orders; runs on the calling thread (off the UI thread). The
     * result is unhandled when there is no verifier.
     */
    public static PluginResult verify(Context context, String orderString, String currency) {
        PluginHandler handler = verifier;
        return handler != null ? handler.handleRequest(context, orderString, currency, null) : new PluginResult();
    }
}

package com.meldelix.gamelist;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Asks the push service for this device's registration id when the user settings hold none yet;
 * the id comes back to the app's push receiver and is sent with each request as device_token.
 * Asks once per process, and only when the app has a push sender id.
 */
public class DeviceRegistrar {

    static final String REGISTER_ACTION = "com.google.android.c2dm.intent.REGISTER";

    private static boolean registrationStarted;

    private DeviceRegistrar() {
    }

    public static synchronized void register(Context context) {
        if (registrationStarted || ServiceLocator.getSettingsManager().getSettings().getC2dmRegistrationId() != null) {
            return;
        }
        String sender = AppContext.getPushSenderId(context);
        if (sender == null || sender.length() == 0) {
            return;
        }
        registrationStarted = true;
        Intent intent = new Intent(REGISTER_ACTION);
        intent.setPackage("com.google.android.gsf");
        intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
        intent.putExtra("sender", sender);
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            // no push service on this device
            registrationStarted = false;
        }
    }
}

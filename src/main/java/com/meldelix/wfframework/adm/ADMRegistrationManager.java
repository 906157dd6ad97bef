package com.meldelix.wfframework.adm;

import android.content.Context;

import com.meldelix.gamelist.ServiceLocator;

/**
 * Keeps the device's Amazon Device Messaging registration id in the user settings, where the
 * request URLs pick it up as device_token. Until ADM has handed out an id, registration is asked
 * for once per process.
 */
public class ADMRegistrationManager {

    private static boolean registrationStarted;

    private ADMRegistrationManager() {
    }

    public static synchronized void registerADM(Context context) {
        if (!ADMAvailability.isADMSupported(context)) {
            return;
        }
        try {
            Class<?> admClass = Class.forName(ADMAvailability.ADM_CLASS);
            Object adm = admClass.getConstructor(Context.class).newInstance(context.getApplicationContext());
            String registrationId = (String) admClass.getMethod("getRegistrationId").invoke(adm);
            if (registrationId != null) {
                ServiceLocator.getSettingsManager().getSettings().setADMRegistrationId(registrationId);
            } else if (!registrationStarted) {
                registrationStarted = true;
                admClass.getMethod("startRegister").invoke(adm);
            }
        } catch (Exception e) {
            // ADM refused: requests go without a device token
        }
    }
}

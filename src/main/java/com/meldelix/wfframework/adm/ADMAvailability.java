package com.meldelix.wfframework.adm;

import android.content.Context;

/**
 * Whether Amazon Device Messaging can be used here: its library must be on the device (it is on
 * Amazon devices only) and must say the device supports it.
 */
public class ADMAvailability {

    static final String ADM_CLASS = "com.amazon.device.messaging.ADM";

    private static Boolean supported;

    private ADMAvailability() {
    }

    public static synchronized boolean isADMSupported(Context context) {
        if (supported == null) {
            boolean result = false;
            try {
                Class<?> admClass = Class.forName(ADM_CLASS);
                Object adm = admClass.getConstructor(Context.class).newInstance(context.getApplicationContext());
                result = Boolean.TRUE.equals(admClass.getMethod("isSupported").invoke(adm));
            } catch (ClassNotFoundException e) {
                // not an Amazon device
            } catch (Exception e) {
                // the library is there but can't answer: treated as unsupported
            }
            supported = result;
        }
        return supported;
    }
}

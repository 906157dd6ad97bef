package com.meldelix.gamelist;

import android.content.Context;
import android.os.Build;

/**
 * Tells an Amazon device (Kindle Fire and the like) from other Android devices by its maker.
 */
public class AmazonDeviceCheck {

    private AmazonDeviceCheck() {
    }

    public static boolean isAmazonDevice(Context context) {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }
}

package com.meldelix.gamelist;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * Facts about the device and its network, and the install's own id. The statics take a Context;
 * the instance (Analytics.getDevice(), CURRENT) answers for the running app.
 */
public class DeviceInfo {

    public static final DeviceInfo CURRENT = new DeviceInfo();

    private static final String PREFS = "device_info";

    private static final String KEY_INSTALL_ID = "install_id";

    private static final String KEY_NEWS_DISMISSED = "news_dismissed";

    /**
     * The device's Android id; where the platform has none, an id made for this install and kept
     * in the app's preferences.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null && id.length() > 0) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        id = prefs.getString(KEY_INSTALL_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_INSTALL_ID, id).commit();
        }
        return id;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOs() {
        return "Android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The tracker's phylum of a device event: the device model. */
    public static String getPhylumValue() {
        return getModel();
    }

    /** The tracker's class of a device event: the OS version. */
    public static String getClassValue() {
        return getOsVersion();
    }

    /** True when a network connection is up. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True once the user has closed the news panel. */
    public static boolean isNewsDismissed(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_NEWS_DISMISSED, false);
    }

    public static void setNewsDismissed(Context context, boolean dismissed) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_NEWS_DISMISSED, dismissed).commit();
    }

    /** The device id of the running app. */
    public String getDeviceId() {
        return getDeviceId(AppContext.getInstance());
    }

    public String getPlatform() {
        return getOs();
    }

    /**
     * Free space under which the app's storage counts as low: 10 MB.
     */
    static final long LOW_STORAGE_BYTES = 10L * 1024 * 1024;

    /** True when the app's data directory has less than LOW_STORAGE_BYTES free. */
    public boolean isLowStorage() {
        AppContext app = AppContext.getInstance();
        return app != null && app.getFilesDir().getUsableSpace() < LOW_STORAGE_BYTES;
    }
}

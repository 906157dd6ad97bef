package com.meldelix.gamelist;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Version facts of the installed app, read from the package manager. A package the manager does
 * not know gives version name "" and version code 0.
 */
public final class AppVersionUtil {

    private AppVersionUtil() {
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The version name shown to users, for example "1.2.0". */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return (info != null && info.versionName != null) ? info.versionName : "";
    }

    /** The version code, which grows with every release. */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    /** The version code as text, as the trackers send it. */
    public static String getBuildNumber(Context context) {
        return Integer.toString(getVersionCode(context));
    }

    /** The prefix of the app's own broadcast actions: its package name. */
    public static String getAppPrefix(Context context) {
        return context.getPackageName();
    }

    /** Package and build type, for the build details dialog. */
    public static String getBuildDetails(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        boolean debuggable = appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        return context.getPackageName() + (debuggable ? " debug" : " release");
    }
}

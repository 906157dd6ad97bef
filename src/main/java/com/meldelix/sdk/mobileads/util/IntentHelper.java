package com.meldelix.sdk.mobileads.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * General utility for interacting with Android intents.
 */
public class IntentHelper {
    private static final String LOG_TAG = IntentHelper.class.getSimpleName();

    /**
     * Launch the given URL in the phone's browser.
     *
     * @param context
     * @param url
     * @return true if the browser was launched, false on some error
     */
    public static boolean launchBrowser(Context context, String url) {
        boolean result = false;
        try {
            if (url != null && url.length() != 0) {
                // normalize the url for uri (lowercase just the scheme)
                int colonLocation = url.indexOf(":");
                if (colonLocation > 0) {
                    url = url.substring(0, colonLocation).toLowerCase() + url.substring(colonLocation);
                }

                Intent browserIndent = new Intent(Intent.ACTION_VIEW);
                // The context need not be an Activity, and starting an activity from a
                // non-Activity context requires this flag.
                browserIndent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                browserIndent.setData(Uri.parse(url));
                context.startActivity(browserIndent);
                result = true;
            }
        } catch (Exception e) {
            // Any failure, such as no activity handling the URI, reports false instead of
            // throwing.
            result = false;
        }
        return result;
    }

    /**
     * Launch the Android application given by the packageName.
     *
     * @param context
     * @param packageName
     */
    public static void launchApplication(Context context, String packageName) {
        // Every exception is swallowed and nothing is returned, so callers cannot tell whether the
        // app started; a null or empty package name does nothing.
        try {
            if (!TextUtils.isEmpty(packageName)) {
                Intent launchIntent = context.getPackageManager()
                                             .getLaunchIntentForPackage(packageName);
                context.startActivity(launchIntent);
            }
        } catch (Exception e) {
        }
    }

}

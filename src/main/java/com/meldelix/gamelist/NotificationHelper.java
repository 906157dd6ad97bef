package com.meldelix.gamelist;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/**
 * The app's status bar notifications (Analytics.getNotifications(), getImageLoader()): one per
 * game, with the game's id as the notification id, so a newer one replaces the older.
 */
public class NotificationHelper {

    /** The channel all of the game's notifications go to (Android 8 and later). */
    static final String CHANNEL_ID = "games";

    private static final NotificationHelper INSTANCE = new NotificationHelper();

    public static NotificationHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Creates the notification channel; show() does so too when it was not done.
     */
    public void initialize(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = getManager(context);
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                String name = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
    }

    public void show(Context context, int id, int icon, String title, String text, Intent intent) {
        show(context, id, icon, title, text, intent, false, null, true);
    }

    /**
     * Shows a notification that opens the intent's activity when tapped. Vibration and sound
     * (null: none) are as the user's options say; an auto-cancelled notification goes away when
     * tapped.
     */
    public void show(Context context, int id, int icon, String title, String text, Intent intent,
                     boolean vibrate, Uri sound, boolean autoCancel) {
        initialize(context);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent, flags);

        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        builder.setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(text)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(contentIntent)
                .setAutoCancel(autoCancel);
        if (sound != null && sound.toString().length() > 0) {
            builder.setSound(sound);
        }
        if (vibrate) {
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        }
        getManager(context).notify(id, builder.build());
    }

    /**
     * Removes the notification of one game.
     */
    public void clearNotifications(Context context, int id) {
        getManager(context).cancel(id);
    }

    /**
     * Removes all of the app's notifications (their games may be gone after a reset).
     */
    public void clearCache(Context context) {
        getManager(context).cancelAll();
    }

    private static NotificationManager getManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}

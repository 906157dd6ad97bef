/*
 * Mirrors asset-download progress in one ongoing status-bar notification. onProgress posts it at
 * 0% when there are files to update, onUpdate redraws it with the new percentage, and onFinished
 * removes it whether or not the update succeeded. The post and the cancel both use notification id
 * 500, so each update replaces the previous notification instead of adding another one.
 */
package com.meldelix.gamelist;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import com.meldelix.rwf.ResourceIds;

public class AssetProgressNotifier implements ProgressListener {
    @Override
    public void onStart() {

    }

    @Override
    public void onFinished(boolean success) {
        NotificationManager mNotificationManager = (NotificationManager)AppContext.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(500);
    }

    @Override
    public void onProgress(int totalFileCount, long totalFileSize) {
        // Show the notification at zero progress when there are files to update
        if (totalFileCount > 0) {
            showProgressNotification(0);
        }

    }

    @Override
    public void onUpdate(int progress) {
        showProgressNotification(progress);
    }

    /**
     * Builds a custom RemoteViews layout with the icon, the updating text and a progress bar whose
     * maximum is 100, so progress is a percentage: 37 draws the bar 37% full.
     */
    private static void showProgressNotification(int progress) {
        final long when = System.currentTimeMillis();
        final Context context = AppContext.getInstance();
        final RemoteViews contentView = new RemoteViews(context.getPackageName(), Layout.asset_manager_progress_notification);
        contentView.setProgressBar(ResourceIds.asset_manager_progress_notification_progress, 100, progress, false);
        contentView.setTextViewText(ResourceIds.asset_manager_progress_notification_text,
                context.getString(StringResourceIds.patcher_game_files_updating));
        contentView.setImageViewResource(ResourceIds.asset_manager_progress_notification_icon, DrawableIds.notification_icon);

        final Intent notificationIntent = new Intent(context, ActivityRegistry.getInstance().getGameListActivity());
        final PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        // Ticker text is set only at progress 0, so the status-bar ticker appears once when the
        // update starts and not for each later percentage.
        CharSequence text = null;
        if (progress == 0) {
            text = context.getString(StringResourceIds.patcher_game_files_updating);
        }
        final Notification notification = new Notification(DrawableIds.notification_icon, text, when);
        notification.contentView = contentView;
        // The no-clear and ongoing flags stop the user from swiping the notification away, so only
        // the cancel in onFinished removes it.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.contentIntent = contentIntent;

        final NotificationManager notificationManager = (NotificationManager)context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(500, notification);
    }
}

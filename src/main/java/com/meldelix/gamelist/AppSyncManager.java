package com.meldelix.gamelist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.meldelix.wfframework.datamodel.WFUser;

import java.util.Date;
import java.util.Map;

/**
 * Entry point that initializes the game managers and starts config fetches, content downloads,
 * invites and database resets.
 */
public class AppSyncManager extends AuthenticatedRequestBase
{
    private static final String logTag = AppSyncManager.class.getSimpleName();

    private int syncState;

    /**
     * Forces the next sync to start from scratch. It clears the stored last-sync time and, when
     * logged in, the user's first-time-sync flag, then saves the user. It is static so
     * DbResetThread can call it without an instance.
     */
    public static void resetSync()
    {
        Analytics.getSessionService().putLong("LastSync", 0);
        if (ServiceLocator.getUserManager().isLoggedIn() == true)
        {
            ServiceLocator.getUserManager().getCurrentUser().setFirstTimeSyncCompleted(false);
            ServiceLocator.getUserManager().saveUser();
        }
    }

    /**
     * Order matters here. The settings database and config manager are set up before users are
     * loaded, and the logged-in user is handed to config before the remaining managers are
     * initialized.
     */
    public void init(Context appContext, String dbName, String dbResetName, String dbVersion)
    {
        super.setAppContext(appContext);

        ServiceLocator.getSettingsManager().initDatabase(appContext, "WFDatabase", dbName, 183);
        ServiceLocator.getConfigManager().init(appContext, dbResetName, dbVersion);

        ServiceLocator.getUserManager().init(appContext);
        // Ensures a local user with id 4 exists for pass-and-play. The check keeps repeated init
        // calls from adding it twice.
        if (ServiceLocator.getUserManager().hasUser(4) == false)
        {
            ServiceLocator.getUserManager().addUser(new WFUser(4, appContext.getString(StringResourceIds.pass_and_play_opponent_username)), false);
        }

        if (ServiceLocator.getUserManager().isLoggedIn() == true)
        {
            ServiceLocator.getConfigManager().setUser(ServiceLocator.getUserManager().getUserData());
        }
        // A sync is marked pending only when there is both an access token and an open session.
        if (Analytics.getNetwork().getAccessToken() != null)
        {
            if (Analytics.getNetwork().isSessionOpen() == true)
            {
                ServiceLocator.getConfigManager().setSyncPending(true);
            }
        }

        ServiceLocator.getGameManager().init(appContext);
        ServiceLocator.getChatManager().init(appContext);
        ServiceLocator.getServerManager().init(appContext);
        ServiceLocator.getFileManager().init(appContext);
        ServiceLocator.getStatsManager().init(appContext);
        ServiceLocator.getContentManager().init(appContext);
        ServiceLocator.getStoreManager().init(appContext);
    }

    /**
     * A stored value of 0 means no EULA date was saved, so this returns null.
     */
    public Date getEulaDate()
    {
        long timestamp = Analytics.getSessionService().getLong("CurrentEulaDate", 0);
        return timestamp == 0 ? null : new Date(timestamp);
    }

    public void startDbReset(ResultCallback<Void> callback)
    {
        DbResetThread workerThread = new DbResetThread(this, callback);
        workerThread.start();
    }

    /**
     * True if either the game-database reset flag or the full reset flag is set.
     */
    public boolean isDbResetPending()
    {
        boolean isDbResetPending = false;
        boolean isGameResetPending = Analytics.getSessionService().getBoolean("GameDbReset", false);
        if (isGameResetPending == true)
        {
            isDbResetPending = true;
        }
        {
            boolean isResetPending = Analytics.getSessionService().getBoolean("DbReset", false);
            if (isResetPending == true)
            {
                isDbResetPending = true;
            }
        }
        return (isDbResetPending);
    }

    /**
     * A stored minimum of -1 (unset) or 0 never reports too old. For example, a minimum of 120
     * with client version 118 returns true.
     */
    public boolean isClientVersionTooOld()
    {
        int minVersion = Analytics.getSessionService().getInt("MinimumClientVersion", -1);
        return (minVersion > 0 && minVersion > Analytics.getSessionService().getClientVersion());
    }

    public void fetchConfig()
    {
        fetchConfig(null);
    }
    public void fetchConfig(ResultCallback<Map<String, Object>> callback)
    {
        AppConfigCallback appCallback = new AppConfigCallback(this, getAppContext(), callback);
        ServiceLocator.getConfigManager().fetch(getAppContext(), appCallback, ThreadMode.BackgroundThreadCallbackToUI);
    }

    public int getSyncState()
    {
        return (syncState);
    }

    public void clearSyncState()
    {
        syncState = 0;
    }

    /**
     * The request is prepared on the calling thread. Connect and download then run in the
     * background task, and the callback fires from onFinished.
     */
    public void fetchRemoteContent(String remotePath, String cacheDirectoryPath, String remoteContentMd5, ResultCallback<BitmapResult> callback)
    {
        ContentRequestBase contentRequest = new RemoteContentRequest(this, getAppContext(), remotePath, cacheDirectoryPath, remoteContentMd5, null, callback, remotePath, cacheDirectoryPath, remoteContentMd5);
        contentRequest.prepare();

        ContentFetchTask task = new ContentFetchTask(this);
        task.execute(contentRequest);
    }

    public void inviteUser(String userName, String fromId, String toName, String message, ResultCallback<String> inviteCallback)
    {
        InviteUserCallback inviteHandler = new InviteUserCallback(this, getAppContext(), inviteCallback, inviteCallback);

        ServiceLocator.getConfigManager().sendInvite(getAppContext(), "request", "invite_user", null, message, inviteHandler, ThreadMode.BackgroundThreadCallbackToUI);
    }

    public Drawable createBitmapDrawable(Bitmap bitmap, float startAngle, int size, int strokeColor, int strokeWidth)
    {
        return (new RoundedBitmapDrawable(bitmap, startAngle, size, strokeColor, strokeWidth));
    }
}

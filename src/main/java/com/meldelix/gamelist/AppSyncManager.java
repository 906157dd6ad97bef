package com.meldelix.gamelist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.datamodel.WFUserData;

import java.io.File;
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
     * logged in, the first-time-sync flag of the preferences, then saves the user. It is static so
     * DbResetThread can call it without an instance.
     */
    public static void resetSync()
    {
        Analytics.getSessionService().putLong("LastSync", 0);
        if (ServiceLocator.getUserManager().isLoggedIn() == true)
        {
            ServiceLocator.getSettingsManager().getPreferences().setFirstTimeSyncCompleted(false);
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

        ServiceLocator.getSettingsManager().initDatabase(appContext, "WFDatabase", dbName, TableBuilder.VERSION);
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
        ServiceLocator.getContentManager().setAppContext(appContext);
        ServiceLocator.getMissionManager().init(appContext);
    }

    /**
     * A stored value of 0 means no EULA date was saved, so this returns null.
     */
    public Date getEulaDate()
    {
        long timestamp = Analytics.getSessionService().getLong("CurrentEulaDate", 0);
        return timestamp == 0 ? null : new Date(timestamp);
    }

    public void resetDatabase(ResultCallback<Void> callback)
    {
        DbResetThread workerThread = new DbResetThread(this, callback);
        workerThread.start();
    }

    /**
     * True if either the game-database reset flag or the full reset flag is set.
     */
    public boolean needsDatabaseReset()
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
    public boolean needsClientUpgrade()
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

    /**
     * Asks the server for the send key of a message (channel, category, subcategory) to a user;
     * the callback gets the key.
     */
    public void sendRequest(String channel, String category, String subcategory, String toUid, ResultCallback<String> inviteCallback)
    {
        InviteUserCallback inviteHandler = new InviteUserCallback(this, getAppContext(), inviteCallback, inviteCallback);

        ServiceLocator.getConfigManager().sendStatsKey(getAppContext(), channel, category, subcategory, toUid, inviteHandler, ThreadMode.BackgroundThreadCallbackToUI);
    }

    public Drawable createRoundedDrawable(Bitmap bitmap, float startAngle, int size, int strokeColor, int strokeWidth)
    {
        return (new RoundedBitmapDrawable(bitmap, startAngle, size, strokeColor, strokeWidth));
    }

    /**
     * Downloads an image into the image cache, where AppContext.getCachedBitmap finds it under its
     * key (the URL). An image already cached and young enough is not fetched again.
     *
     * @param id       the image's owner (unused by the download)
     * @param url      where the image is
     * @param key      the cache key, the URL
     */
    public void loadImage(String id, String url, String key, ResultCallback<BitmapResult> callback)
    {
        ImageCache cache = ImageCacheHolder.getInstance().get();
        File dir = cache != null && cache.getDirectory() != null ? cache.getDirectory() : CacheDirectory.getCacheDir(getAppContext());
        fetchRemoteContent(url, dir.getPath(), null, callback);
    }

    /**
     * Fetches the signed-in user's data from the server; the callback hears on the UI thread.
     */
    public void requestUserData(ResultCallback<WFUserData> callback)
    {
        fetchCurrentUser(callback, ThreadMode.BackgroundThreadCallbackToUI);
    }

    /**
     * Saves the signed-in user.
     */
    public void save()
    {
        ServiceLocator.getUserManager().saveUser();
    }

    /**
     * Facebook friends the user may invite to the game: those who do not have it yet. 0 unless
     * multi-friend invites are on and Facebook is connected.
     */
    public int getMfsCount()
    {
        AdConfig user = Analytics.getNetwork().getFacebookUser();
        if (!AppContext.getInstance().isMfsEnabled() || !Analytics.getNetwork().isFacebookConnected() || user == null)
        {
            return 0;
        }
        return Math.max(0, user.getFriendCount() - user.getInviteeCount());
    }

    /**
     * News the user has not closed: one while the news panel was not dismissed.
     */
    public int getUnreadNewsCount()
    {
        return DeviceInfo.isNewsDismissed(getAppContext()) ? 0 : 1;
    }

    /**
     * What the settings entry counts as unread: the news.
     */
    public int getUnreadCount()
    {
        return getUnreadNewsCount();
    }

    /**
     * The news panel was closed.
     */
    public void markNewsHidden()
    {
        DeviceInfo.setNewsDismissed(getAppContext(), true);
    }

    /**
     * True when games are stored on this device.
     */
    public boolean hasCachedGames()
    {
        return !ServiceLocator.getGameManager().getAllGames().isEmpty();
    }

    /**
     * True once a first full sync brought the server's games (there may be none).
     */
    public boolean hasServerGames()
    {
        return ServiceLocator.getSettingsManager().getPreferences().isFirstTimeSyncCompleted();
    }
}

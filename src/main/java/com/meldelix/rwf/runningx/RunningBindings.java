/*
 * Static accessors for the current user's avatar name, level and the server game id. While
 * RunningInGameJNI.getFtue() returns true, each returns a fixed default ("Bob", 1 or 0) and does
 * not read the session.
 */
package com.meldelix.rwf.runningx;

import android.util.Log;

import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.wfframework.datamodel.WFUser;

public class RunningBindings {

    public static String getCurrentUserAvatarName() {

        String avatarName = "Bob";
        if (!RunningInGameJNI.getFtue()) {
            WFUser user = ServiceLocator.getInstance().getCurrentSession().getLocalUser();

            if (user.getExtendedData() != null) {
                // Strips the "Running.avatar." prefix from the stored avatar key, so
                // "Running.avatar.Kai" becomes "Kai". The "avatar" entry must exist and be at
                // least as long as the prefix.
                avatarName = user.getExtendedData().get("avatar").substring("Running.avatar.".length());
            }
        }

        return avatarName;
    }

    public static int getCurrentUserLevel() {
        int level = 1;
        if (!RunningInGameJNI.getFtue()) {
            WFUser user = ServiceLocator.getInstance().getCurrentSession().getLocalUser();
            level = (int) user.getLevel();
        }

        return level;
    }

    public static long getCurrentGameId() {
        long gameId = 0;
        if (!RunningInGameJNI.getFtue()) {
            gameId = ServiceLocator.getInstance().getServerGameId();
        }
        Log.i("RWF bindings", String.format("Accessing current Game (server) Id %d", gameId));
        return gameId;
    }

}

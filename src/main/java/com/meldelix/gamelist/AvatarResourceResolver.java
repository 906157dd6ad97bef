package com.meldelix.gamelist;

import android.content.Context;

/**
 * Maps avatar ids to their portrait drawable.
 */

public class AvatarResourceResolver {

    /**
     * The name after the id's last dot is used. For example, "Running.avatar.Fox" becomes
     * "drawable/avatar_portrait_fox". The result is 0 for null or when no such drawable exists.
     */
    public static final int getAvatarDrawableId(Context context, String avatarId) {
        if (avatarId == null) {
            return 0;
        } else {
            String resourceId = "drawable/avatar_portrait_"
                    + avatarId.substring(avatarId.lastIndexOf('.') + 1).toLowerCase();

            return context.getResources().getIdentifier(resourceId, "drawable", context.getPackageName());
        }
    }
}

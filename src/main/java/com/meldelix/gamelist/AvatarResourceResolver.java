package com.meldelix.gamelist;

import android.content.Context;

/**
 * Maps avatar ids to their portrait drawable.
 */

public class AvatarResourceResolver {

    /**
     * The id must be longer than "Running.avatar.", or substring throws. For example,
     * "Running.avatar.Fox" becomes "drawable/avatar_portrait_fox". The result is 0 for null or
     * when no such drawable exists.
     */
    public static final int getAvatarDrawableId(Context context, String avatarId) {
        if (avatarId == null) {
            return 0;
        } else {
            String resourceId = "drawable/avatar_portrait_"
                    + avatarId.substring("Running.avatar.".length()).toLowerCase();

            return context.getResources().getIdentifier(resourceId, "drawable", context.getPackageName());
        }
    }
}

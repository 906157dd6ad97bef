package com.meldelix.gamelist;

import android.content.Context;

import java.io.File;

/**
 * The directory of the downloaded images: "images" in the app's cache directory.
 */
public final class CacheDirectory {

    private CacheDirectory() {
    }

    public static File getCacheDir(Context context) {
        return new File(context.getCacheDir(), "images");
    }
}

package com.meldelix.gamelist;

import android.content.Context;

/**
 * Builds the image cache: its disk directory and age limit, and the size of its memory part in
 * bytes. Without a disk cache the images stay in memory only.
 */
public class CacheBuilder {

    private CacheConfig diskCache;
    private int memoryCacheSize = 4 * 1024 * 1024;

    /**
     * The context is the app's; the cache keeps none.
     */
    public CacheBuilder(Context context) {
    }

    public CacheBuilder setDiskCache(CacheConfig config) {
        this.diskCache = config;
        return this;
    }

    public CacheBuilder setMemoryCacheSize(int bytes) {
        this.memoryCacheSize = bytes;
        return this;
    }

    public ImageCache build() {
        return new ImageCache(memoryCacheSize, diskCache);
    }
}

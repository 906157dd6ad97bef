package com.meldelix.gamelist;

/**
 * How ImageLoader shows one image: the drawable shown while it loads (0 for none), whether the
 * decoded bitmap is kept in the memory cache, and whether a downloaded image is kept in the disk
 * cache. Made by DisplayOptionsBuilder.
 */
public class DisplayOptions {

    final boolean cacheInMemory;

    final boolean cacheOnDisk;

    final int stubImage;

    DisplayOptions(boolean cacheInMemory, boolean cacheOnDisk, int stubImage) {
        this.cacheInMemory = cacheInMemory;
        this.cacheOnDisk = cacheOnDisk;
        this.stubImage = stubImage;
    }
}

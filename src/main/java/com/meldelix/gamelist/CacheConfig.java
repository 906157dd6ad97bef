package com.meldelix.gamelist;

import java.io.File;

/**
 * Where the image cache keeps its files and how long (in seconds) a file stays valid.
 */
public class CacheConfig {

    private final File directory;
    private final long maxAgeSeconds;

    public CacheConfig(File directory, long maxAgeSeconds) {
        this.directory = directory;
        this.maxAgeSeconds = maxAgeSeconds;
    }

    public File getDirectory() {
        return directory;
    }

    public long getMaxAgeSeconds() {
        return maxAgeSeconds;
    }
}

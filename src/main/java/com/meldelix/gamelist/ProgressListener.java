package com.meldelix.gamelist;

/**
 * Hears how a download of several files goes (see AssetService).
 */
public interface ProgressListener {

    void onStart();

    /**
     * The files to fetch are known: how many and their total size in bytes.
     */
    void onProgress(int totalFileCount, long totalFileSize);

    /**
     * Percent done, 0 to 100.
     */
    void onUpdate(int progress);

    void onFinished(boolean success);
}

package com.meldelix.gamelist;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;

/**
 * Downloaded images by key (usually their URL): a memory cache of a fixed size in bytes, over
 * files in the disk cache directory named by the MD5 of the key (as ContentRequestBase saves
 * them). A file older than the disk cache's age limit counts as missing and is removed by trim().
 */
public class ImageCache {

    private final LruCache<String, Bitmap> memory;
    private final CacheConfig diskCache;

    ImageCache(int memoryCacheSize, CacheConfig diskCache) {
        this.diskCache = diskCache;
        this.memory = new LruCache<String, Bitmap>(Math.max(1, memoryCacheSize)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    /**
     * The directory downloads for this cache go to (null without a disk cache).
     */
    public File getDirectory() {
        return diskCache != null ? diskCache.getDirectory() : null;
    }

    /**
     * The file the image of a key is saved in, or null without a disk cache.
     */
    public File getFile(String key) {
        return diskCache != null ? new File(diskCache.getDirectory(), ContentRequestBase.md5Hex(key.getBytes())) : null;
    }

    /**
     * The image of a key from memory, else from its file while the file is young enough; null
     * when there is none.
     */
    public Bitmap getBitmap(String key) {
        if (key == null) {
            return null;
        }
        Bitmap bitmap = memory.get(key);
        if (bitmap == null) {
            File file = getFile(key);
            if (file != null && file.isFile() && !isExpired(file)) {
                bitmap = BitmapFactory.decodeFile(file.getPath());
                if (bitmap != null) {
                    memory.put(key, bitmap);
                }
            }
        }
        return bitmap;
    }

    private boolean isExpired(File file) {
        return System.currentTimeMillis() - file.lastModified() > diskCache.getMaxAgeSeconds() * 1000L;
    }

    /**
     * Removes the expired files of the disk cache; returns how many were removed.
     */
    public int trim() {
        int removed = 0;
        File[] files = getDirectory() != null ? getDirectory().listFiles() : null;
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && isExpired(file) && file.delete()) {
                    removed++;
                }
            }
        }
        return removed;
    }

    /**
     * Empties the memory part and deletes every file of the disk cache.
     */
    public void clear() {
        memory.evictAll();
        File[] files = getDirectory() != null ? getDirectory().listFiles() : null;
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}

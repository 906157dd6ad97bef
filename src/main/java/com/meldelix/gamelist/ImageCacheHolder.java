package com.meldelix.gamelist;

/**
 * Holds the app's image cache, which AppContext builds at start.
 */
public final class ImageCacheHolder {

    private static final ImageCacheHolder INSTANCE = new ImageCacheHolder();

    private ImageCache cache;

    public static ImageCacheHolder getInstance() {
        return INSTANCE;
    }

    public void init(ImageCache cache) {
        this.cache = cache;
    }

    /**
     * The cache, or null before AppContext has set it up.
     */
    public ImageCache get() {
        return cache;
    }
}

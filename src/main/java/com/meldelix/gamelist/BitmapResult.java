package com.meldelix.gamelist;

/**
 * A downloaded content file: the URL it came from, the file it was saved to and the hash it was
 * checked against (null when none was given).
 */
public class BitmapResult {

    private final String url;
    private final String path;
    private final String hash;

    public BitmapResult(String url, String path, String hash) {
        this.url = url;
        this.path = path;
        this.hash = hash;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }
}

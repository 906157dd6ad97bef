package com.meldelix.gamelist;

/**
 * Builds DisplayOptions; nothing is cached unless asked for.
 */
public class DisplayOptionsBuilder {

    private boolean cacheInMemory;

    private boolean cacheOnDisk;

    private int stubImage;

    public DisplayOptionsBuilder cacheInMemory(boolean cacheInMemory) {
        this.cacheInMemory = cacheInMemory;
        return this;
    }

    public DisplayOptionsBuilder cacheOnDisk(boolean cacheOnDisk) {
        this.cacheOnDisk = cacheOnDisk;
        return this;
    }

    /** The drawable shown while the image loads; 0 shows nothing. */
    public DisplayOptionsBuilder showStubImage(int drawableId) {
        this.stubImage = drawableId;
        return this;
    }

    public DisplayOptions build() {
        return new DisplayOptions(cacheInMemory, cacheOnDisk, stubImage);
    }
}

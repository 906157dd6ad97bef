package com.meldelix.gamelist;

public class PurchaseRecord {

    int amount;
    String label;
    boolean active;
    int min;
    int max;
    int step;
    int offset;

    /**
     * The economy's settings as EconomyController.start reads them: amount is the game id and min
     * the game SKU id of the economy, label the client receipt key, active switches to the test
     * environment, max is the number of startup retries, step the player data sync interval and
     * offset the full sync threshold (both in ms).
     */
    public PurchaseRecord(int amount, int min, String label, boolean active, int max, int step, int offset) {
        this.amount = amount;
        this.min = min;
        this.label = label;
        this.active = active;
        this.max = max;
        this.step = step;
        this.offset = offset;
    }

}

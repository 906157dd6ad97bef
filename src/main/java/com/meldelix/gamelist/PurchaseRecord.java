package com.meldelix.gamelist;

public class PurchaseRecord {

    int amount;
    String label;
    boolean active;
    int min;
    int max;
    int step;
    int offset;

}

/*
 * Holds one player's account snapshot: currency balances, good quantities keyed by string, cohorts
 * and per-good expiry dates, plus one signature string each for the balances, the inventory and
 * the expiries, and a zid and an int track. The constructor stores every argument as given, and
 * each getter returns the stored value itself, so callers share the same list and map objects.
 */
package com.meldelix.sdk.economy.localstorage;

import com.meldelix.sdk.economy.model.Cohort;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Player info store
 */
@SuppressWarnings({ "unused" })
public class PlayerData {

    // Kept as a plain list of amounts with no currency keys, so the meaning of each entry depends
    // on its position.
    private List<Long> balances;
    private Map<String, Integer> inventory;
    private List<Cohort> cohorts;
    private Map<String, Date> inventoryExpiries;

    // The three signatures are stored next to the data they are named for; nothing in this class
    // checks them against that data.
    private String balanceSignature;
    private String inventorySignature;
    private String inventoryExpiriesSignature;

    private String zid;
    private int track;

    // Takes no copies and does no null checks; a caller that changes a passed list or map later
    // changes this object too.
    public PlayerData(List<Long> balances, Map<String, Integer> inventory, List<Cohort> cohorts, Map<String, Date> inventoryExpiries,
            String balanceSignature, String inventorySignature, String inventoryExpiriesSignature, String zid, int track) {
        this.balances = balances;
        this.inventory = inventory;
        this.cohorts = cohorts;
        this.inventoryExpiries = inventoryExpiries;
        this.balanceSignature = balanceSignature;
        this.inventorySignature = inventorySignature;
        this.inventoryExpiriesSignature = inventoryExpiriesSignature;
        this.zid = zid;
        this.track = track;
    }

    public List<Long> getBalances() {
        return this.balances;
    }

    public Map<String, Integer> getInventory() {
        return this.inventory;
    }

    public List<Cohort> getCohorts() {
        return this.cohorts;
    }

    public Map<String, Date> getInventoryExpiries() {
        return this.inventoryExpiries;
    }

    public String getBalanceSignature() {
        return this.balanceSignature;
    }

    public String getInventorySignature() {
        return this.inventorySignature;
    }

    public String getInventoryExpiriesSignature() {
        return this.inventoryExpiriesSignature;
    }

    public String getZid() {
        return this.zid;
    }

    public int getTrack() {
        return this.track;
    }
}

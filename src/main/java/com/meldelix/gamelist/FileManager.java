package com.meldelix.gamelist;

import android.content.Context;
import android.content.SharedPreferences;

import com.meldelix.wfframework.datamodel.WFInventoryItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The current user's inventory (ServiceLocator.getFileManager()): the store items the user holds
 * and how many of each, by item key (the product identifier). The server's list replaces it on
 * every user refresh; it is kept across launches.
 */
public class FileManager {

    private static final String PREFS = "inventory";

    /** The key part of the item that turns the ads off. */
    static final String NO_ADS_KEY = "noads";

    private final Map<String, Integer> items = new LinkedHashMap<String, Integer>();

    private SharedPreferences preferences;

    /**
     * Loads the inventory kept from the last launch.
     */
    public synchronized void init(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        items.clear();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            if (entry.getValue() instanceof Integer) {
                items.put(entry.getKey(), (Integer) entry.getValue());
            }
        }
    }

    /**
     * Replaces the inventory with the server's list and saves it.
     */
    public synchronized void setInventory(List<WFInventoryItem> inventory) {
        items.clear();
        for (WFInventoryItem item : inventory) {
            if (item != null && item.getKey() != null) {
                items.put(item.getKey(), Integer.valueOf(item.getCount()));
            }
        }
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit().clear();
            for (Map.Entry<String, Integer> entry : items.entrySet()) {
                editor.putInt(entry.getKey(), entry.getValue().intValue());
            }
            editor.apply();
        }
    }

    public synchronized List<WFInventoryItem> getInventoryItems() {
        List<WFInventoryItem> list = new ArrayList<WFInventoryItem>(items.size());
        for (Map.Entry<String, Integer> entry : items.entrySet()) {
            list.add(new WFInventoryItem(entry.getKey(), entry.getValue().intValue()));
        }
        return list;
    }

    /**
     * True when the user holds at least one of the item.
     */
    public synchronized boolean hasItem(String key) {
        Integer count = key != null ? items.get(key) : null;
        return count != null && count.intValue() > 0;
    }

    /** An avatar or other product the user owns. */
    public boolean isOwned(String identifier) {
        return hasItem(identifier);
    }

    /** The same as isOwned: the user may use the item. */
    public boolean isAvailable(String identifier) {
        return hasItem(identifier);
    }

    /**
     * True when the user holds an item that turns the ads off (its key contains "noads").
     */
    public synchronized boolean isNoAdsOwned() {
        for (Map.Entry<String, Integer> entry : items.entrySet()) {
            if (entry.getKey().toLowerCase(Locale.US).contains(NO_ADS_KEY) && entry.getValue().intValue() > 0) {
                return true;
            }
        }
        return false;
    }
}

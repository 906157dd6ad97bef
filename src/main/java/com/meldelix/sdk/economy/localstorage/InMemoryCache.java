/*
 * Holds the economy's current state behind one lock, since every public method is synchronized on
 * the instance. The state covers currencies, goods, catalog, balances, inventory with expiries,
 * cohorts, player messages and unsent counters. Setters copy the collections they are given.
 * Collection getters return copies whose elements are the stored objects, while getCatalog returns
 * the stored catalog itself. Local transactions change balances and inventory through
 * processAccountAdjustmentRecord. Counts gather through addCounter until the counter sender takes
 * them with getCountersCollection and clearCountersCollection.
 */
package com.meldelix.sdk.economy.localstorage;

import com.meldelix.sdk.economy.model.AccountAdjustmentRecord;
import com.meldelix.sdk.economy.model.Campaign;
import com.meldelix.sdk.economy.model.Catalog;
import com.meldelix.sdk.economy.model.Category;
import com.meldelix.sdk.economy.model.Cohort;
import com.meldelix.sdk.economy.model.Counter;
import com.meldelix.sdk.economy.model.Currency;
import com.meldelix.sdk.economy.model.Experiment;
import com.meldelix.sdk.economy.model.Good;
import com.meldelix.sdk.economy.model.Item;
import com.meldelix.sdk.economy.model.PlayerMessage;
import com.meldelix.sdk.economy.model.TransactionRecord;
import com.meldelix.sdk.economy.util.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The economy's data in memory: what the getters of EconomyManager read. LocalStorage fills it
 * from the databases at startup and keeps it in step with what it stores; local transactions
 * apply their adjustments here first.
 */
public class InMemoryCache {

    /**
     * Ordered list whose index serves as the currency's ordinal (see getCurrencyOrdinal and
     * getCurrencyCode).
     */
    private List<Currency> mCurrencies = new ArrayList<Currency>();
    private List<Good> mGoods = new ArrayList<Good>();
    /**
     * Never null: setCatalog and wipe fall back to an empty catalog.
     */
    private Catalog mCatalog = emptyCatalog();
    /**
     * Currency code to balance. A code with no entry reads as 0.
     */
    private final Map<String, Long> mBalances = new HashMap<String, Long>();
    /**
     * Good code to quantity. A code with no entry reads as 0.
     */
    private final Map<String, Integer> mInventory = new HashMap<String, Integer>();
    /**
     * Good code to the expiry of a timed good. No entry means no expiry.
     */
    private final Map<String, Date> mInventoryExpiries = new HashMap<String, Date>();
    private List<Cohort> mCohorts = new ArrayList<Cohort>();
    private List<PlayerMessage> mPlayerMessages = new ArrayList<PlayerMessage>();
    /** Counter name to (day to count) of counts not yet sent. */
    private final Map<String, Map<String, Integer>> mCounters = new HashMap<String, Map<String, Integer>>();

    /**
     * Builds new empty lists on each call, so no two resets share a catalog's lists.
     */
    private static Catalog emptyCatalog() {
        return new Catalog(new ArrayList<Category>(), new ArrayList<Campaign>(), new ArrayList<Item>(), new ArrayList<Experiment>());
    }

    /**
     * @return True once a currency configuration is known, from the server or offline startup
     */
    public synchronized boolean hasData() {
        // Only currencies are checked, so a cache holding goods or balances but no currencies
        // still reports no data.
        return !mCurrencies.isEmpty();
    }

    /**
     * Drops every kind of state, unsent counters included.
     */
    public synchronized void wipe() {
        mCurrencies = new ArrayList<Currency>();
        mGoods = new ArrayList<Good>();
        mCatalog = emptyCatalog();
        mBalances.clear();
        mInventory.clear();
        mInventoryExpiries.clear();
        mCohorts = new ArrayList<Cohort>();
        mPlayerMessages = new ArrayList<PlayerMessage>();
        mCounters.clear();
    }

    // Currencies

    public synchronized void setCurrencies(List<Currency> currencies) {
        // Copied, so later changes to the caller's list don't reach the cache; null becomes an
        // empty list.
        mCurrencies = (currencies != null) ? new ArrayList<Currency>(currencies) : new ArrayList<Currency>();
    }

    public synchronized List<Currency> getCurrencies() {
        return new ArrayList<Currency>(mCurrencies);
    }

    public synchronized Currency getCurrency(String code) {
        int ordinal = getCurrencyOrdinal(code);
        // Finds the position by linear search. With [coins, gems], "gems" has ordinal 1 and
        // returns the second currency, and an unknown code gives null.
        return (ordinal >= 0) ? mCurrencies.get(ordinal) : null;
    }

    /**
     * @return The code of the currency at this position, or null
     */
    public synchronized String getCurrencyCode(int ordinal) {
        // Any out-of-range ordinal, negative ones included, gives null instead of throwing.
        return (ordinal >= 0 && ordinal < mCurrencies.size()) ? mCurrencies.get(ordinal).getCode() : null;
    }

    /**
     * @return The currency's position in the list, or -1
     */
    public synchronized int getCurrencyOrdinal(String code) {
        for (int i = 0; i < mCurrencies.size(); i++) {
            // Compares with equals on the stored code, so a null argument matches nothing and the
            // result is -1.
            if (mCurrencies.get(i).getCode().equals(code)) {
                return i;
            }
        }
        return -1;
    }

    // Goods and catalog

    public synchronized void setGoods(List<Good> goods) {
        mGoods = (goods != null) ? new ArrayList<Good>(goods) : new ArrayList<Good>();
    }

    public synchronized List<Good> getGoods() {
        return new ArrayList<Good>(mGoods);
    }

    public synchronized Good getGood(String code) {
        for (Good good : mGoods) {
            // If two goods share a code, the first in the list is returned.
            if (good.getCode().equals(code)) {
                return good;
            }
        }
        return null;
    }

    public synchronized void setCatalog(Catalog catalog) {
        mCatalog = (catalog != null) ? catalog : emptyCatalog();
    }

    public synchronized Catalog getCatalog() {
        // Returns the stored catalog itself, not a copy.
        return mCatalog;
    }

    // Account

    public synchronized void setBalances(Map<String, Long> balances) {
        // Replaces rather than merges: codes missing from the new map fall back to 0.
        mBalances.clear();
        if (balances != null) {
            mBalances.putAll(balances);
        }
    }

    public synchronized Map<String, Long> getBalances() {
        return new HashMap<String, Long>(mBalances);
    }

    public synchronized long getBalance(String currencyCode) {
        Long balance = mBalances.get(currencyCode);
        // A currency with no entry reads as 0, so an adjustment to it starts from nothing.
        return (balance != null) ? balance : 0;
    }

    public synchronized void setInventory(Map<String, Integer> inventory) {
        mInventory.clear();
        if (inventory != null) {
            mInventory.putAll(inventory);
        }
    }

    public synchronized Map<String, Integer> getInventory() {
        return new HashMap<String, Integer>(mInventory);
    }

    public synchronized int getGoodQuantity(String goodCode) {
        Integer quantity = mInventory.get(goodCode);
        return (quantity != null) ? quantity : 0;
    }

    /**
     * Replaces every expiry at once; null clears them all.
     */
    public synchronized void SetInventoryExpiries(Map<String, Date> inventoryExpiries) {
        mInventoryExpiries.clear();
        if (inventoryExpiries != null) {
            mInventoryExpiries.putAll(inventoryExpiries);
        }
    }

    /**
     * @return When the timed good expires, or null if it has no expiry
     */
    public synchronized Date getInventoryExpiries(String goodCode) {
        return mInventoryExpiries.get(goodCode);
    }

    public synchronized void setCohorts(List<Cohort> cohorts) {
        mCohorts = (cohorts != null) ? new ArrayList<Cohort>(cohorts) : new ArrayList<Cohort>();
    }

    public synchronized List<Cohort> getCohorts() {
        return new ArrayList<Cohort>(mCohorts);
    }

    /**
     * Applies the adjustment to the balances or inventory; amounts do not go below zero. A timed
     * grant extends the good's expiry from the later of its current expiry and the transaction's
     * date.
     *
     * @param adjustment The adjustment
     * @param transaction The transaction it belongs to, or null
     */
    public synchronized void processAccountAdjustmentRecord(AccountAdjustmentRecord adjustment, TransactionRecord transaction) {
        if (adjustment.isCurrencyAdjustment()) {
            // The sum is clamped at zero. For example, a balance of 5 with an adjustment of -8
            // gives max(0, -3) = 0.
            mBalances.put(adjustment.getCode(), Math.max(0, getBalance(adjustment.getCode()) + adjustment.getAmountPlusOrMinus()));
        } else {
            // Goods get the same clamp, and the long sum is cast to int after clamping.
            mInventory.put(adjustment.getCode(), (int) Math.max(0, getGoodQuantity(adjustment.getCode()) + adjustment.getAmountPlusOrMinus()));
            // Only a grant with a positive duration changes the expiry; spends and untimed grants
            // leave it as it is.
            if (adjustment.isGrant() && adjustment.getDuration() > 0) {
                Date expiry = mInventoryExpiries.get(adjustment.getCode());
                // Without a transaction date, the grant starts now.
                Date start = (transaction != null && transaction.getDate() != null) ? transaction.getDate() : new Date();
                // The extension starts from the later of the start time and the current expiry. An
                // expiry 1 hour after the start plus a 3600-second grant gives 2 hours after the
                // start. An expiry earlier than the start is ignored in favour of the start.
                long from = Math.max(start.getTime(), expiry != null ? expiry.getTime() : 0);
                // Duration is taken as seconds and converted to milliseconds.
                mInventoryExpiries.put(adjustment.getCode(), new Date(from + adjustment.getDuration() * 1000));
            }
        }
    }

    // Player messages

    public synchronized void setPlayerMessages(List<PlayerMessage> playerMessages) {
        mPlayerMessages = (playerMessages != null) ? new ArrayList<PlayerMessage>(playerMessages) : new ArrayList<PlayerMessage>();
    }

    public synchronized List<PlayerMessage> getAllPlayerMessages() {
        return new ArrayList<PlayerMessage>(mPlayerMessages);
    }

    public synchronized List<PlayerMessage> getPlayerMessages(boolean unacknowledgedOnly) {
        List<PlayerMessage> messages = new ArrayList<PlayerMessage>();
        for (PlayerMessage message : mPlayerMessages) {
            // With unacknowledgedOnly false, every message is kept.
            if (!unacknowledgedOnly || !message.isAcknowledged()) {
                messages.add(message);
            }
        }
        return messages;
    }

    public synchronized PlayerMessage getPlayerMessage(String code) {
        for (PlayerMessage message : mPlayerMessages) {
            if (message.getCode().equals(code)) {
                return message;
            }
        }
        return null;
    }

    /**
     * @return True if the message is known here
     */
    public synchronized boolean acknowledgePlayerMessage(String code) {
        PlayerMessage message = getPlayerMessage(code);
        if (message == null) {
            return false;
        }
        // Changes the stored message object, so lists handed out earlier see the flag too, because
        // their elements are the same objects.
        message.setAcknowledged(true);
        return true;
    }

    public synchronized boolean hasUnacknowledgedPlayerMessages() {
        return !getPlayerMessages(true).isEmpty();
    }

    // Counters

    /**
     * Adds the count under its key and the day it happened.
     */
    public synchronized void addCounter(Counter counter) {
        Map<String, Integer> counts = mCounters.get(counter.getKey());
        if (counts == null) {
            counts = new HashMap<String, Integer>();
            mCounters.put(counter.getKey(), counts);
        }
        // The day key is the first ten characters of the ISO 8601 form, its date part. For
        // example, counts of 1 and 2 under the same key on the same day add up to 3.
        String day = DateUtils.dateToISO8601(counter.getDate() != null ? counter.getDate() : new Date()).substring(0, 10);
        Integer count = counts.get(day);
        counts.put(day, (count != null ? count : 0) + counter.getValue());
    }

    /**
     * Replaces the counts of every counter named in the map with the map's.
     */
    public synchronized void loadCountersCollectionWithMap(Map<String, Map<String, Integer>> countersCollection) {
        for (Map.Entry<String, Map<String, Integer>> counter : countersCollection.entrySet()) {
            // Counters not named in the map keep their counts. Each named one is replaced, not
            // added to, so a caller must sum first, as the counter sender does.
            mCounters.put(counter.getKey(), new HashMap<String, Integer>(counter.getValue()));
        }
    }

    /**
     * @return A copy of the counts not yet sent
     */
    public synchronized Map<String, Map<String, Integer>> getCountersCollection() {
        Map<String, Map<String, Integer>> copy = new HashMap<String, Map<String, Integer>>();
        for (Map.Entry<String, Map<String, Integer>> counter : mCounters.entrySet()) {
            copy.put(counter.getKey(), new HashMap<String, Integer>(counter.getValue()));
        }
        // The inner maps are copies and the outer map is unmodifiable, so the sender can read the
        // result while new counts arrive.
        return Collections.unmodifiableMap(copy);
    }

    public synchronized void clearCountersCollection() {
        // The counter sender calls this right after getCountersCollection to take the pending
        // counts.
        mCounters.clear();
    }
}

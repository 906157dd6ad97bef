/*
 * Caches leaderboard results in two layers: a concurrent in-memory map of whole results, and a
 * LeaderboardStore of individual entries that can be persisted, with the reset date kept in shared
 * preferences. Map keys are a "global_" or "friends_" prefix plus a board name, and board names
 * join a Metric prefix and a Period suffix. Fetches go through ServiceLocator's config manager
 * with ResultFetchCallback or BatchFetchCallback, which call back into putResult, cacheBatch and
 * cacheResultForIndex to fill both layers. Single-entry reads check the map first and fall back to
 * the store.
 */
package com.meldelix.gamelist;

import android.content.Context;
import android.content.SharedPreferences;

import com.meldelix.core.localstorage.preferences.SharedPreferencesCompat;
import com.meldelix.wfframework.datamodel.WFLeaderboardBatchResult;
import com.meldelix.wfframework.datamodel.WFLeaderboardEntry;
import com.meldelix.wfframework.datamodel.WFLeaderboardResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LeaderboardCache {
    /**
     * Keys come from makeKey, so the friends result for Score this week sits under
     * "friends_points_curr"; values are whole board results.
     */
    private Map<String, WFLeaderboardResult> leaderboards = new ConcurrentHashMap<>();
    private static final String TAG = LeaderboardCache.class.getSimpleName();
    private Date resetDate;
    private LeaderboardStore store;

    public LeaderboardCache() {
        this.store = new LeaderboardStore();
    }
    
    public void init(Context context, String resetDate) {
        this.store.init(context, resetDate);
    }
    
    public void clearStore() {
        this.store.clear();
    }
    
    public void persist() {
        this.store.persist();
    }
    
    public void refreshStore(int period, int metric) {
        this.store.refresh(period, metric);
    }
    
    /**
     * The reset date is read from preferences on the first call only and kept afterwards. Returns
     * "" when none has been saved. Preferences come from AppContext's instance, and ctx is used
     * only to build the text.
     */
    public String getResetString(Context ctx) {
        if (this.resetDate == null) {
            String resetDateStr = getPreferences(AppContext.getInstance()).getString("leaderboard_reset_date", null);
            if (resetDateStr == null) {
                return "";
            }
            this.resetDate = DateUtil.parse(resetDateStr);
        }
        return WFLeaderboardResult.getResetStringFromDate(this.resetDate, ctx);
    }
    
    public void saveResetDate() {
        if (this.resetDate != null) {
            String resetDateStr = DateUtil.format(this.resetDate);
            // When DateUtil.format yields null, nothing is written and the saved value stays as it
            // was.
            if (resetDateStr != null) {
                SharedPreferences.Editor editor = getPreferences(AppContext.getInstance()).edit();
                editor.putString("leaderboard_reset_date", resetDateStr);
                SharedPreferencesCompat.apply(editor);
            }
        }
    }
    
    /**
     * Protected, so a subclass can supply other preferences; every call here passes AppContext's
     * instance.
     */
    protected SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("LeaderboardPrefs", Context.MODE_PRIVATE);
    }
    
    public boolean hasResult(String name, boolean globals) {
        return this.leaderboards.containsKey(makeKey(name, globals));
    }

    public WFLeaderboardResult getResult(Period period, Metric metric, boolean globals) {
        return getCachedResult(boardKey(period, metric), globals);
    }

    public WFLeaderboardResult getCachedResult(String name, boolean globals) {
        if (!isEnabled()) {
            return null;
        }
        return this.leaderboards.get(makeKey(name, globals));
    }
    
    /**
     * Takes the full map key with its prefix, unlike getCachedResult, which builds the key itself.
     */
    public WFLeaderboardResult findResult(String key) {
        return this.leaderboards.get(key);
    }

    protected String makeKey(String name, boolean globals) {
        return (globals ? "global_" : "friends_") + name;
    }

    public void putResult(String name, boolean globals, WFLeaderboardResult result) {
        this.leaderboards.put(makeKey(name, globals), result);
    }

    /** The user's entry in the friends result of the board (kept under its "friends_" key), else in the store. */
    public WFLeaderboardEntry getEntry(Period period, Metric metric, long userId) {
        // The fallback passes the bare board name, which matches no map key because putResult
        // always adds a prefix, so it goes straight to the store lookup.
        WFLeaderboardEntry entry = getEntry(makeKey(boardKey(period, metric), false), userId);
        return entry != null ? entry : getEntry(boardKey(period, metric), userId);
    }

    public WFLeaderboardEntry getEntry(String name, long userId) {
        if (!isEnabled()) {
            return null;
        }
        // The name is used as the map key exactly as given, so only a prefixed key can hit here;
        // on a miss the store is asked with the same name.
        WFLeaderboardResult result = this.leaderboards.get(name);
        if (result != null) {
            for (WFLeaderboardEntry entry : result.getLeaderboardEntries()) {
                if (entry.getGWFId() == userId) {
                    return entry;
                }
            }
        }
        // if not in result, get it from the store
        return this.store.getEntry(name, userId);
    }

    /**
     * Always true here; a subclass that overrides it to false turns off getCachedResult and
     * getEntry.
     */
    public boolean isEnabled() {
        return true;
    }

    public void setLeaderboardResetDate(Date date) {
        // Setting null clears only the in-memory date and leaves the saved string, so the next
        // getResetString reads it back.
        this.resetDate = date;
        saveResetDate();
    }

    /**
     * Unlike fetch, this makes no signed-in check before sending the request.
     */
    public void fetchBatch(Context context, List<String> boards, final ResultCallback<WFLeaderboardBatchResult> callback) {
        BatchFetchCallback fetchCallback = new BatchFetchCallback(this, context, callback);
        ServiceLocator.getConfigManager().loadLeaderboardBatch(context, getUserIds(), boards, fetchCallback, ThreadMode.BackgroundThread);
    }

    /**
     * Does nothing when no user is signed in, and the callback is then never called. With globals
     * false the request carries the friend ids from getUserIds. With globals true it goes to
     * loadLeaderboard with 100 as the count.
     */
    public void fetch(Context context, String boardName, boolean globals, final ResultCallback<WFLeaderboardResult> callback) {
        if (ServiceLocator.getUserManager().getCurrentUser() != null) {
            ResultFetchCallback fetchCallback = new ResultFetchCallback(this, context, callback, globals, boardName);
            if (!globals) {
                ServiceLocator.getConfigManager().loadLeaderboardForUsers(context, getUserIds(), boardName, fetchCallback, ThreadMode.BackgroundThread);
            } else {
                ServiceLocator.getConfigManager().loadLeaderboard(context, boardName, 100, fetchCallback, ThreadMode.BackgroundThread);
            }
        }
    }

    /**
     * A batch without a result list stores nothing.
     */
    void cacheBatch(int index, WFLeaderboardBatchResult result) {
        List<WFLeaderboardResult> leaderboardResults = result.getLeaderboardResults();
        if (leaderboardResults == null) {
            return;
        }
        
        for (WFLeaderboardResult lbResult : leaderboardResults) {
            cacheResult(lbResult);
        }
    }

    /**
     * Merges one board's entries into the store. Each entry is given the board name and matched by
     * user id against the board's stored entries. A new user is added; a known user is replaced,
     * by removing it by primary key and then adding, only when the entries differ by equals. For
     * example, stored user 7 with 10 points and incoming user 7 with 12 is replaced, while an
     * incoming user 9 not yet stored is added. Results with no entries or no board name are
     * dropped.
     */
    private void cacheResult(WFLeaderboardResult result) {
        if (result == null) {
            return;
        }
        List<WFLeaderboardEntry> entries = result.getLeaderboardEntries();
        if (entries == null) {
            return;
        }
        String boardName = result.getBoardName();
        if (boardName == null) {
            return;
        }
        // can only store one result per board name at this time (ie, friends or global, but not both)
        List<WFLeaderboardEntry> existing = store.getBoardEntries(boardName);
        // store results
        for (WFLeaderboardEntry entry : entries) {
            entry.setBoardName(boardName);
            WFLeaderboardEntry curr = null;
            if (existing != null) {
                for (WFLeaderboardEntry exist : existing) {
                    if (exist.getGWFId() == entry.getGWFId()) {
                        curr = exist;
                        break;
                    }
                }
            }
            if (curr == null) {
                store.addEntry(entry);
            } else {
                // Equal entries are left untouched, which skips a needless remove and re-add.
                if (!entry.equals(curr)) {
                    store.removeEntry(curr.getPrimaryKey());
                    store.addEntry(entry);
                }
            }
        }
    }

    /**
     * ResultFetchCallback calls this only for friends results, so global results stay only in the
     * map.
     */
    void cacheResultForIndex(int index, WFLeaderboardResult result) {
        cacheResult(result);
    }

    public static List<Long> getUserIds() {
        return ServiceLocator.getUserManager().getFriendIds();
    }

    public static String boardKey(Period period, Metric metric) {
        // Metric names already end in "_", so Score with AllTime gives "points_all".
        return metric.mName + period.mName;
    }

    public static List<String> boardKeys(Period period) {
        // Produces one key per Metric in declaration order; ThisWeek gives points_curr,
        // distance_curr and stars_curr.
        List<String> keys = new ArrayList<>();
        for (Metric metric : Metric.values()) {
            keys.add(metric.mName + period.mName);
        }
        return keys;
    }
}

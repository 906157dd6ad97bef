/*
 * Gives the SDK a transaction-scoped handle on the local SQLite store that DatabaseHelper builds.
 * A caller calls open, which begins a transaction, runs any mix of reads and writes, then calls
 * setTransactionSuccessful to commit and close to end the transaction; if the success call is
 * skipped, all the changes roll back. Events move through a pending flag: non-pending events are
 * read, flagged pending, then deleted only while still flagged. Event updates and deletes send ids
 * in IN clauses of at most MAX_BATCH_SIZE placeholders, and credits are matched on their four
 * claim and payload values.
 */
package com.meldelix.sdk.mobileads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meldelix.sdk.mobileads.model.AdEvent;
import com.meldelix.sdk.mobileads.model.ClientStorageValue;
import com.meldelix.sdk.mobileads.model.IncentivizedCredit;
import com.meldelix.sdk.mobileads.util.AdLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

public class ZMobileAdsDatabase {


    private static final String LOG_TAG = ZMobileAdsDatabase.class.getSimpleName();

    /**
     * Maximum number of event ids sent to the database in a single query.
     */
    private static final int MAX_BATCH_SIZE = 100;

    /**
     * Database Helper instance needed for updates and to close.
     */
    private final SQLiteOpenHelper mOpenHelper;

    private final Context mContext;

    /**
     * Null until open() runs, and every query method dereferences it, so open() must come before
     * any other call.
     */
    private SQLiteDatabase mDb;

    public ZMobileAdsDatabase(Context context) {
        mContext = context;
        mOpenHelper = new DatabaseHelper(mContext);
    }

    /**
     * getWritableDatabase may create or upgrade the schema through DatabaseHelper first; returning
     * this lets a caller chain open() onto the constructor.
     */
    public ZMobileAdsDatabase open() {
        mDb = mOpenHelper.getWritableDatabase();
        mDb.beginTransaction();
        return this;
    }

    /**
     * Without this call before close(), endTransaction rolls back every write made since open().
     */
    public void setTransactionSuccessful() {
        mDb.setTransactionSuccessful();
    }

    public void close() {
        if (mDb != null && mDb.isOpen()) {
            // The transaction is ended only if one is still active, and it commits only when
            // setTransactionSuccessful was called.
            if (mDb.inTransaction()) {
                mDb.endTransaction();
            }
            mOpenHelper.close();
        }
    }

    public ArrayList<IncentivizedCredit> getAllIncentivizedCredits() {
        ArrayList<IncentivizedCredit> credits = new ArrayList<>();
        Cursor results = null;
        try {
            // Each row is handed to the IncentivizedCredit constructor, which reads its own
            // columns from the cursor's current position.
            results = mDb.query("incentivized_credit", new String[] {"*"}, null, null, null, null, null);
            while (results.moveToNext()) {
                credits.add(new IncentivizedCredit(results));
            }
        } finally{
            if (results != null) {
                results.close();
            }
        }
        return credits;
    }

    /**
     * Returns all events that are not pending. Events that cannot be parsed are skipped.
     */
    public List<AdEvent> getAllNonPendingEvents() {
        List<AdEvent> events = new ArrayList<>();
        Cursor results = null;
        try {
            // pending is stored as 0 or 1 in a TINYINT column, so this selects events not yet
            // flagged.
            results = mDb.query("events", new String[] {"*"}, "pending = 0", null, null, null, null);
            while (results.moveToNext()) {
                try {
                    AdEvent event = new AdEvent(results);
                    events.add(event);
                } catch (JSONException e) {
                    // A row that fails to parse is only skipped here; it stays in the table and is
                    // skipped again on every later read.
                    AdLog.e(LOG_TAG, "Could not parse event from store, will ignore", e);
                }
            }
        } finally{
            if (results != null) {
                results.close();
            }
        }
        return events;
    }

    /**
     * Loads the client storage into a map keyed by name.
     */
    public Map<String, ClientStorageValue> getClientStorageValuesIntoMaps() {
        Map<String, ClientStorageValue> clientStorageMap = new HashMap<String, ClientStorageValue>();
        Cursor cursor = null;
        try {
            cursor = mDb.query("client_storage_service", null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String value = cursor.getString(cursor.getColumnIndex("value"));
                long expiryDate = cursor.getLong(cursor.getColumnIndex("expiry_date"));
                // name is the table's primary key, so each name appears in at most one row and no
                // map entry is overwritten.
                clientStorageMap.put(name, new ClientStorageValue(value, expiryDate));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return clientStorageMap;
    }

    public int updateIncentivizedCredit(IncentivizedCredit credit) {
        if (credit == null) {
            return 0;
        }
        // Returns the number of rows changed; every row whose four claim and payload values equal
        // the credit's is overwritten with its serialized columns.
        return mDb.update("incentivized_credit", credit.serializeToDb(), getIncentivizedCreditWhereClause(),
            getIncentivizedCreditWhereArgs(credit));
    }

    private String getIncentivizedCreditWhereClause() {
        // Formats to "w2eRewardClaim = ? AND w2eRewardClaimSignature = ? AND w2eProviderPayload =
        // ? AND w2eProviderPayloadSignature = ?", whose column order must match the argument order
        // in getIncentivizedCreditWhereArgs.
        final String where = "%s = ? AND %s = ? AND %s = ? AND %s = ?";
        return String.format(Locale.US, where, "w2eRewardClaim", "w2eRewardClaimSignature",
            "w2eProviderPayload", "w2eProviderPayloadSignature");
    }

    private String[] getIncentivizedCreditWhereArgs(IncentivizedCredit credit) {
        return new String[] {
            credit.getRewardClaim(), credit.getRewardClaimSignature(),
            credit.getProviderPayload(), credit.getProviderPayloadSignature()
        };
    }

    /**
     * Sets the pending flag on the given events (on every event for a null list), making one database
     * trip per MAX_BATCH_SIZE events.
     *
     * @return the number of updated rows
     */
    public int updatePendingOnEvents(List<AdEvent> events, boolean pending) {
        int count = 0;
        ContentValues values = new ContentValues();
        // The boolean is bound as 1 or 0, matching the pending = 0 and pending = 1 filters used
        // elsewhere.
        values.put("pending", pending);
        if (events == null) {
            // null means every event
            return mDb.update("events", values, null, null);
        }
        // An empty list returns 0 without touching the database, unlike null, which updates every
        // row.
        if (events.size() == 0) {
            return count;
        }
        Iterator<AdEvent> itr = events.iterator();
        List<String> ids = new ArrayList<>(MAX_BATCH_SIZE);
        while (itr.hasNext()) {
            int i = 0;
            // Each pass takes up to MAX_BATCH_SIZE ids, so 250 events become updates of 100, 100
            // and 50 rows, and i ends as the batch size.
            while (i < MAX_BATCH_SIZE && itr.hasNext()) {
                ids.add(String.valueOf(itr.next().getId()));
                i++;
            }
            // With i = 3 this gives "_id IN (?,?,?)"; i is never zero here because the outer loop
            // only runs while an event remains.
            String where = String.format(Locale.US, "%s IN (%s)", "_id", makePlaceholders(i));
            count += mDb.update("events", values, where, ids.toArray(new String[0]));
            ids.clear();
        }
        return count;
    }

    /**
     * WARNING: sorts the provided list in place by attempt count so events sharing a count can be updated in bulk.
     *
     * @return the number of updated rows
     */
    public int updateEventAttemptCount(List<AdEvent> eventsToUpdateAttemptCounts) {
        int count = 0;
        ContentValues values = new ContentValues();
        // Each outer pass takes the attempt count of the first unhandled event and collects the
        // following events while their count matches, up to MAX_BATCH_SIZE; for counts [1, 1, 2]
        // this makes two updates, so the sort keeps equal counts together and the updates few.
        Collections.sort(eventsToUpdateAttemptCounts, AdEvent.ATTEMPT_COMPARATOR);
        List<String> idsToUpdate = new ArrayList<>(MAX_BATCH_SIZE);
        int i = 0;
        while (i < eventsToUpdateAttemptCounts.size()) {
            int attemptCount = eventsToUpdateAttemptCounts.get(i).getAttemptCount();
            // The same ContentValues is reused, and this put replaces the previous group's count.
            values.put("attempts", attemptCount);
            while (i < eventsToUpdateAttemptCounts.size() && idsToUpdate.size() < MAX_BATCH_SIZE) {
                AdEvent event = eventsToUpdateAttemptCounts.get(i);
                // Verify same count and then add them.
                if (event.getAttemptCount() != attemptCount) {
                    break; // breaks from the inner while loop.
                }
                idsToUpdate.add(String.valueOf(event.getId()));
                i++;
            }
            // The list is never empty here: after the clear, the event at i always matches
            // attemptCount, so each pass adds at least one id and the loop always advances.
            String where = String.format(Locale.US, "%s IN (%s)", "_id", makePlaceholders(idsToUpdate.size()));
            count += mDb.update("events", values, where, idsToUpdate.toArray(new String[0]));
            idsToUpdate.clear();
        }

        return count;
    }

    public void updateClientStorageData(Map<String, ClientStorageValue> clientCacheStorageMap) {
        ContentValues values = new ContentValues();
        for (String keyToUpdate : clientCacheStorageMap.keySet()) {
            // Deleting the row before inserting replaces an existing key, since an insert clashing
            // with the name primary key would fail.
            mDb.delete("client_storage_service", "name = ?", new String[] {
                keyToUpdate
            });

            ClientStorageValue value = clientCacheStorageMap.get(keyToUpdate);
            values.clear();
            values.put("name", keyToUpdate);
            values.put("value", value.getValue());
            values.put("expiry_date", value.getExpiryDate());
            mDb.insert("client_storage_service", null, values);
        }
    }

    public long insertIncentivizedCredit(IncentivizedCredit credit) {
        if (credit == null) {
            return -1;
        }
        // Deleting any matching row first makes re-inserting the same credit replace it rather
        // than add a duplicate, as the table has no key to reject one.
        deleteIncentivizedCredit(credit);
        // SQLiteDatabase.insert returns the new row id, or -1 on error, the same value returned
        // above for a null credit.
        return mDb.insert("incentivized_credit", null, credit.serializeToDb());
    }

    public long insertEvent(AdEvent event) {
        return mDb.insert("events", null, event.serializeToDb());
    }

    public void deleteAll() {
        // Rows are removed but the tables are kept, unlike onUpgrade, which drops and recreates
        // them.
        for (String tableToDelete : DbTables.ALL_TABLE_NAMES) {
            mDb.delete(tableToDelete, null, null);
        }
    }

    public int deleteIncentivizedCredit(IncentivizedCredit credit) {
        if (credit == null) {
            return 0;
        }

        return mDb.delete("incentivized_credit", getIncentivizedCreditWhereClause(), getIncentivizedCreditWhereArgs(credit));
    }

    public int deletePendingEvents(List<AdEvent> events) {
        int deleteCount = 0;
        // Both null and an empty list delete nothing, whereas updatePendingOnEvents treats null as
        // every event.
        if (events == null || events.size() == 0) {
            return deleteCount;
        }
        Iterator<AdEvent> itr = events.iterator();
        List<String> ids = new ArrayList<>(MAX_BATCH_SIZE);
        int i;
        while (itr.hasNext()) {
            i = 0;
            while (i < MAX_BATCH_SIZE && itr.hasNext()) {
                ids.add(String.valueOf(itr.next().getId()));
                i++;
            }
            // The pending = 1 condition means an event whose flag has been reset to 0 is kept even
            // if its id is in the list.
            String where = String.format(Locale.US, "%s IN (%s) AND %s = 1", "_id", makePlaceholders(i), "pending");
            deleteCount += mDb.delete("events", where, ids.toArray(new String[0]));
            ids.clear();
        }
        return deleteCount;
    }

    /**
     * Creates a string like "?,?,?" with as many placeholders as the length given (at least one).
     */
    private static String makePlaceholders(int len) {
        String delimiter = ",";
        String placeHolders = delimiter + "?";
        if (len == 1) {
            return "?";
        } else {
            // For len = 3 this appends "?" then ",?" twice, giving "?,?,?"; a len of 0 still
            // yields "?", but every caller passes at least 1.
            StringBuilder sb = new StringBuilder(len * 2);
            sb.append("?");
            for (int i = 1; i < len; i++) {
                sb.append(placeHolders);
            }
            return sb.toString();
        }

    }
}

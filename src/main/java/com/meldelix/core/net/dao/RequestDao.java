/*
 * Maps Request entities to rows of the REQUEST table. Static helpers create and drop the table,
 * and bindValues writes an entity into a prepared statement. readKey and both readEntity methods
 * read a row back from a cursor at a given offset, and updateKeyAfterInsert copies the new row id
 * into the entity. The column order must agree across createTable, the bind indexes 1 to 6, the
 * cursor offsets 0 to 5 and the Properties ordinals.
 */
package com.meldelix.core.net.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.meldelix.rwf.axw;
import com.meldelix.rwf.aya;

/** 
 * DAO for table REQUEST.
*/
public class RequestDao extends axw<Request, Long> {

    public static final String TABLENAME = "REQUEST";

    public RequestDao(aya config) {
        super(config);
    }
    
    public RequestDao(aya config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS 'REQUEST', so running it
        // on an existing table is not an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'REQUEST' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CLIENT_ID' TEXT NOT NULL ," + // 1: clientId
                "'DATA' BLOB NOT NULL ," + // 2: data
                "'PRIORITY' INTEGER NOT NULL ," + // 3: priority
                "'WIFI_ONLY' INTEGER NOT NULL ," + // 4: wifiOnly
                "'CREATED' INTEGER NOT NULL );"); // 5: created
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'REQUEST'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Request entity) {
        // When the statement is reused, clearing keeps the previous entity's id from staying
        // bound. A null id leaves slot 1 as NULL, so SQLite assigns a fresh _id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // clientId and data are bound without null checks, matching their NOT NULL columns;
        // Android's bindString and bindBlob throw on null.
        stmt.bindString(2, entity.getClientId());
        stmt.bindBlob(3, entity.getData());
        stmt.bindLong(4, entity.getPriority());
        // The boolean is stored as INTEGER 1 or 0, and readEntity turns any non-zero value back
        // into true.
        stmt.bindLong(5, entity.getWifiOnly() ? 1L: 0L);
        stmt.bindLong(6, entity.getCreated());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Checking isNull first makes a NULL _id come back as null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Request readEntity(Cursor cursor, int offset) {
        Request entity = new Request( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // clientId
            cursor.getBlob(offset + 2), // data
            cursor.getInt(offset + 3), // priority
            cursor.getShort(offset + 4) != 0, // wifiOnly
            cursor.getLong(offset + 5) // created
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Request entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setClientId(cursor.getString(offset + 1));
        entity.setData(cursor.getBlob(offset + 2));
        entity.setPriority(cursor.getInt(offset + 3));
        entity.setWifiOnly(cursor.getShort(offset + 4) != 0);
        entity.setCreated(cursor.getLong(offset + 5));
     }
    
    @Override
    protected Long updateKeyAfterInsert(Request entity, long rowId) {
        // Writing the insert's row id into the entity lets later calls through getKey address the
        // same row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Request entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}

/*
 * Maps TestReq entities to the TEST_REQ table for the greenDAO ORM. The three columns are _id,
 * USER_NAME and PASSWORD. Properties fixes each column's ordinal (0 to 2). Those ordinals match
 * the column order in createTable, the cursor offsets in readKey and readEntity, and the statement
 * positions in bindValues, which are shifted by one because SQLite bind positions start at 1.
 * After an insert, updateKeyAfterInsert writes the new row id back into the entity, which hasKey
 * and getKey then report. Because the DAO depends on these shared positions, adding or reordering
 * a column means updating all of these places together.
 */
package com.privorix.common.dto;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.privorix.common.cachebean.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TEST_REQ".
 */
public class TestReqDao extends AbstractDao<TestReq, Long> {

    public static final String TABLENAME = "TEST_REQ";

    /**
     * Properties of entity TestReq.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag true; it maps to column _id, which createTable
         * declares INTEGER PRIMARY KEY AUTOINCREMENT.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property Password = new Property(2, String.class, "password", false, "PASSWORD");
    }


    public TestReqDao(DaoConfig config) {
        super(config);
    }

    public TestReqDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "TEST_REQ" (...),
        // so it does not fail when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"TEST_REQ\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_NAME\" TEXT NOT NULL ," + // 1: userName
                "\"PASSWORD\" TEXT NOT NULL );"); // 2: password
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEST_REQ\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TestReq entity) {
        // Clearing first means a value bound for an earlier entity cannot linger at position 1 if
        // the statement is reused and this entity's id is null.
        stmt.clearBindings();

        Long id = entity.getId();
        // When id is null, position 1 stays unbound, i.e. NULL, and SQLite assigns the next row id
        // for the INTEGER PRIMARY KEY column.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Both columns are NOT NULL, so userName and password must be non-null when stored.
        stmt.bindString(2, entity.getUserName());
        stmt.bindString(3, entity.getPassword());
    }

    /**
     * Same binding as the overload above, but for the platform SQLiteStatement; positions 1 to 3
     * must stay in step with it.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TestReq entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getUserName());
        stmt.bindString(3, entity.getPassword());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id yields a null key instead of 0, which is what getLong would return.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TestReq readEntity(Cursor cursor, int offset) {
        // Reads from offset, offset+1 and offset+2, in the same order as the Properties ordinals;
        // the offset lets the columns start partway into a wider cursor row.
        TestReq entity = new TestReq(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // userName
                cursor.getString(offset + 2) // password
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TestReq entity, int offset) {
        // Refills an existing entity from the cursor instead of allocating a new one, with the
        // same offsets as the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserName(cursor.getString(offset + 1));
        entity.setPassword(cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(TestReq entity, long rowId) {
        // For example, an insert with rowId 7 sets the entity's id to 7, so a later hasKey on it
        // returns true.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TestReq entity) {
        // getKey tolerates a null entity and returns null for it.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TestReq entity) {
        // Unlike getKey, this calls entity.getId() directly, so entity must be non-null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class write changes back to existing rows by key.
        return true;
    }

}

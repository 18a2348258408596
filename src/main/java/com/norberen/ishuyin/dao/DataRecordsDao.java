/*
 * Maps DataRecords objects to rows of the DATA_RECORDS table, keyed by the text column show_id.
 * The Properties ordinals, the column order in createTable, the bind indexes and the cursor
 * offsets all follow the same order, so a column that is added or moved must be changed in every
 * one of them. greenDAO calls bindValues to write an entity and calls readEntity or readKey to
 * build one from a query cursor.
 */
package com.norberen.ishuyin.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "DATA_RECORDS".
*/
public class DataRecordsDao extends AbstractDao<DataRecords, String> {

    public static final String TABLENAME = "DATA_RECORDS";

    /**
     * Properties of entity DataRecords.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks show_id as the primary key; the last argument is the column name
         * used in SQL.
         */
        public final static Property Show_id = new Property(0, String.class, "show_id", true, "SHOW_ID");
        public final static Property ContentStr = new Property(1, String.class, "contentStr", false, "CONTENT_STR");
        public final static Property Director = new Property(2, String.class, "director", false, "DIRECTOR");
        public final static Property Actor = new Property(3, String.class, "actor", false, "ACTOR");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property Thumb = new Property(5, String.class, "thumb", false, "THUMB");
    }


    public DataRecordsDao(DaoConfig config) {
        super(config);
    }
    
    public DataRecordsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating an existing table again does nothing instead of raising
        // an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DATA_RECORDS\" (" + //
                "\"SHOW_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: show_id
                "\"CONTENT_STR\" TEXT NOT NULL ," + // 1: contentStr
                "\"DIRECTOR\" TEXT," + // 2: director
                "\"ACTOR\" TEXT," + // 3: actor
                "\"TITLE\" TEXT," + // 4: title
                "\"THUMB\" TEXT);"); // 5: thumb
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DATA_RECORDS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DataRecords entity) {
        // Clearing first matters because the statement is reused: a null field skips its bind, and
        // without the clear it would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        String show_id = entity.getShow_id();
        if (show_id != null) {
            stmt.bindString(1, show_id);
        }
        // There is no null check here because CONTENT_STR is NOT NULL; Android's bindString
        // rejects null, so a null contentStr fails at this point.
        stmt.bindString(2, entity.getContentStr());
 
        String director = entity.getDirector();
        if (director != null) {
            stmt.bindString(3, director);
        }
 
        String actor = entity.getActor();
        if (actor != null) {
            stmt.bindString(4, actor);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        String thumb = entity.getThumb();
        if (thumb != null) {
            stmt.bindString(6, thumb);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DataRecords entity) {
        // Makes the same bindings as the DatabaseStatement overload, for code paths that pass a
        // raw SQLiteStatement; the two overloads must stay in step.
        stmt.clearBindings();
 
        String show_id = entity.getShow_id();
        if (show_id != null) {
            stmt.bindString(1, show_id);
        }
        stmt.bindString(2, entity.getContentStr());
 
        String director = entity.getDirector();
        if (director != null) {
            stmt.bindString(3, director);
        }
 
        String actor = entity.getActor();
        if (actor != null) {
            stmt.bindString(4, actor);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        String thumb = entity.getThumb();
        if (thumb != null) {
            stmt.bindString(6, thumb);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column, so the key sits at offset plus 0, and
        // a NULL column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public DataRecords readEntity(Cursor cursor, int offset) {
        // Reads each column at offset plus its ordinal, e.g. with offset 6 the title comes from
        // column 10. contentStr is read without a null check because its column is NOT NULL.
        DataRecords entity = new DataRecords( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // show_id
            cursor.getString(offset + 1), // contentStr
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // director
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // actor
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // thumb
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DataRecords entity, int offset) {
        // Overwrites every field of an existing object from the row, and sets a field to null
        // where its column is NULL.
        entity.setShow_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setContentStr(cursor.getString(offset + 1));
        entity.setDirector(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setActor(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setThumb(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final String updateKeyAfterInsert(DataRecords entity, long rowId) {
        return entity.getShow_id();
    }
    
    @Override
    public String getKey(DataRecords entity) {
        if(entity != null) {
            return entity.getShow_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DataRecords entity) {
        // Reports whether show_id is set; unlike getKey, it expects a non-null entity.
        return entity.getShow_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

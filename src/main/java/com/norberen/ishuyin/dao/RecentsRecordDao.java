/*
 * Maps RecentsRecord entities to rows of the RECENTS_RECORD SQLite table for greenDAO, keyed by
 * the text column SHOW_ID. createTable and dropTable manage the schema. The two bindValues
 * overloads write an entity's ten fields into statement parameters 1 to 10, and the readEntity
 * overloads read them back from a cursor, starting at a column offset the caller gives. The
 * Properties ordinals, the CREATE TABLE column order, the bind indices and the cursor offsets all
 * follow the same order, so a change to one needs the same change in all of them. The key comes
 * from the entity and not from SQLite's row id, so it is left as it is after inserts.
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
 * DAO for table "RECENTS_RECORD".
 */
public class RecentsRecordDao extends AbstractDao<RecentsRecord, String> {

    public static final String TABLENAME = "RECENTS_RECORD";

    /**
     * Properties of entity RecentsRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the column's cursor offset, and the ordinal plus one is its bind
         * index (Show_id is 0 and binds at 1). The true flag marks Show_id as the only primary-key
         * property.
         */
        public final static Property Show_id = new Property(0, String.class, "show_id", true, "SHOW_ID");
        public final static Property ItemPos = new Property(1, int.class, "itemPos", false, "ITEM_POS");
        public final static Property PlayTime = new Property(2, long.class, "playTime", false, "PLAY_TIME");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Thumb = new Property(4, String.class, "thumb", false, "THUMB");
        public final static Property Director = new Property(5, String.class, "director", false, "DIRECTOR");
        public final static Property MUrl = new Property(6, String.class, "mUrl", false, "M_URL");
        public final static Property ItemTitle = new Property(7, String.class, "itemTitle", false, "ITEM_TITLE");
        public final static Property AbsPath = new Property(8, String.class, "absPath", false, "ABS_PATH");
        public final static Property ContentStr = new Property(9, String.class, "contentStr", false, "CONTENT_STR");
    }


    public RecentsRecordDao(DaoConfig config) {
        super(config);
    }
    
    public RecentsRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS "RECENTS_RECORD",
        // so running it on a database that already has the table does nothing instead of raising
        // an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SHOW_ID, ITEM_POS, PLAY_TIME, M_URL and CONTENT_STR are NOT NULL. The other five text
        // columns may hold null, which is why bindValues skips them when null and readEntity
        // checks isNull before reading them.
        db.execSQL("CREATE TABLE " + constraint + "\"RECENTS_RECORD\" (" + //
                "\"SHOW_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: show_id
                "\"ITEM_POS\" INTEGER NOT NULL ," + // 1: itemPos
                "\"PLAY_TIME\" INTEGER NOT NULL ," + // 2: playTime
                "\"TITLE\" TEXT," + // 3: title
                "\"THUMB\" TEXT," + // 4: thumb
                "\"DIRECTOR\" TEXT," + // 5: director
                "\"M_URL\" TEXT NOT NULL ," + // 6: mUrl
                "\"ITEM_TITLE\" TEXT," + // 7: itemTitle
                "\"ABS_PATH\" TEXT," + // 8: absPath
                "\"CONTENT_STR\" TEXT NOT NULL );"); // 9: contentStr
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes SQLite report an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECENTS_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RecentsRecord entity) {
        // The statement is reused across entities, so its bindings are cleared first. A cleared
        // parameter binds as SQL NULL, so skipping a null field stores NULL instead of leaving the
        // previous entity's value in place.
        stmt.clearBindings();
 
        String show_id = entity.getShow_id();
        if (show_id != null) {
            stmt.bindString(1, show_id);
        }
        // itemPos and playTime are primitives, so they are always bound; the int itemPos is
        // widened to long.
        stmt.bindLong(2, entity.getItemPos());
        stmt.bindLong(3, entity.getPlayTime());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String thumb = entity.getThumb();
        if (thumb != null) {
            stmt.bindString(5, thumb);
        }
 
        String director = entity.getDirector();
        if (director != null) {
            stmt.bindString(6, director);
        }
        // mUrl and contentStr are bound without a null check, unlike the optional fields, so both
        // must be non-null, matching their NOT NULL columns.
        stmt.bindString(7, entity.getMUrl());
 
        String itemTitle = entity.getItemTitle();
        if (itemTitle != null) {
            stmt.bindString(8, itemTitle);
        }
 
        String absPath = entity.getAbsPath();
        if (absPath != null) {
            stmt.bindString(9, absPath);
        }
        stmt.bindString(10, entity.getContentStr());
    }

    /**
     * Binds exactly as the DatabaseStatement overload does, but on a raw Android SQLiteStatement.
     * The two must be kept identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RecentsRecord entity) {
        stmt.clearBindings();
 
        String show_id = entity.getShow_id();
        if (show_id != null) {
            stmt.bindString(1, show_id);
        }
        stmt.bindLong(2, entity.getItemPos());
        stmt.bindLong(3, entity.getPlayTime());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String thumb = entity.getThumb();
        if (thumb != null) {
            stmt.bindString(5, thumb);
        }
 
        String director = entity.getDirector();
        if (director != null) {
            stmt.bindString(6, director);
        }
        stmt.bindString(7, entity.getMUrl());
 
        String itemTitle = entity.getItemTitle();
        if (itemTitle != null) {
            stmt.bindString(8, itemTitle);
        }
 
        String absPath = entity.getAbsPath();
        if (absPath != null) {
            stmt.bindString(9, absPath);
        }
        stmt.bindString(10, entity.getContentStr());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so the same code works when
        // the entity's columns do not start at 0. The key is the first of its columns.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RecentsRecord readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first so that SQL NULL becomes Java null rather
        // than whatever getString would give. The NOT NULL columns are read directly.
        RecentsRecord entity = new RecentsRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // show_id
            cursor.getInt(offset + 1), // itemPos
            cursor.getLong(offset + 2), // playTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // thumb
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // director
            cursor.getString(offset + 6), // mUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // itemTitle
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // absPath
            cursor.getString(offset + 9) // contentStr
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RecentsRecord entity, int offset) {
        // Refills an existing instance in place, using the same offset-to-field mapping as the
        // constructor form above.
        entity.setShow_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setItemPos(cursor.getInt(offset + 1));
        entity.setPlayTime(cursor.getLong(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setThumb(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDirector(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMUrl(cursor.getString(offset + 6));
        entity.setItemTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAbsPath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setContentStr(cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(RecentsRecord entity, long rowId) {
        // The key is the entity's own show_id, so the SQLite row id from the insert is ignored and
        // nothing is written back to the entity.
        return entity.getShow_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(RecentsRecord entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getShow_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(RecentsRecord entity) {
        // Unlike getKey, this reads from entity directly, so callers must pass a non-null entity.
        return entity.getShow_id() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run updates on these entities.
        return true;
    }
    
}

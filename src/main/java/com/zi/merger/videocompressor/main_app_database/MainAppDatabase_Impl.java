package com.zi.merger.videocompressor.main_app_database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

/**
 * Hand-kept counterpart of the class Room's compiler would generate for MainAppDatabase. The
 * tables match the SQL in DbDAO_Impl.
 */
public final class MainAppDatabase_Impl extends MainAppDatabase {
    private static final String IDENTITY_HASH = "main_app_database_v1";
    private static final String[] TABLES = {"videos", "audios", "images", "gif"};

    private volatile DbDAO _dbDAO;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(1) {
            @Override
            protected void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `videos` (`filePath` TEXT NOT NULL, `fileDuration` TEXT, `fileSize` TEXT, `fileName` TEXT, `modifiedDate` INTEGER NOT NULL, `fileSizeForOrder` TEXT, `dateTime` TEXT, PRIMARY KEY(`filePath`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `audios` (`filePath` TEXT NOT NULL, `fileDuration` TEXT, `fileSize` TEXT, `fileName` TEXT, `modifiedDate` TEXT, `fileSizeForOrder` TEXT, `dateTime` TEXT, `isPaying` INTEGER NOT NULL, PRIMARY KEY(`filePath`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `images` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `path` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `gif` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `path` TEXT)");
                db.execSQL(RoomMasterTable.CREATE_QUERY);
                db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
            }

            @Override
            protected void dropAllTables(SupportSQLiteDatabase db) {
                for (String table : TABLES) {
                    db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            protected void onOpen(SupportSQLiteDatabase db) {
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        };
        return configuration.sqliteOpenHelperFactory.create(
                SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                        .name(configuration.name)
                        .callback(new RoomOpenHelper(configuration, delegate, IDENTITY_HASH, IDENTITY_HASH))
                        .build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), TABLES);
    }

    @Override
    public void clearAllTables() {
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            for (String table : TABLES) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public DbDAO getItemDAO() {
        if (_dbDAO == null) {
            synchronized (this) {
                if (_dbDAO == null) {
                    _dbDAO = new DbDAO_Impl(this);
                }
            }
        }
        return _dbDAO;
    }
}

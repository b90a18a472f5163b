/*
 * Stores and reads four SQLite tables (videos, audios, images and gif) through the RoomDatabase
 * passed to the constructor. The constructor builds insert adapters, delete adapters and shared
 * DELETE statements once. Each write method then runs one of them inside its own transaction, so a
 * thrown error rolls that write back before the exception reaches the caller. Read methods acquire
 * a RoomSQLiteQuery, copy each Cursor row into a new model object, and close the cursor and
 * release the query in finally blocks. getVideosList and getAudiosList instead return LiveData
 * that re-runs its query on the database's query executor whenever the invalidation tracker
 * reports a change to its table.
 */
package com.zi.merger.videocompressor.main_app_database;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zi.merger.videocompressor.choose_model.SelectAudioItemModel;
import com.zi.merger.videocompressor.choose_model.SelectVideoItemModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * All fields are final and set once in the constructor. The only changing state lives inside the
 * adapters and statements and in the LiveData objects that the two list methods create.
 */
public final class DbDAO_Impl implements DbDAO {
    /**
     * Every adapter, statement and query here is bound to this database. It also supplies the
     * transaction calls, the query executor and the invalidation tracker.
     */
    private final RoomDatabase db;

    /**
     * Each insertion adapter pairs one INSERT text with a bind method that copies entity fields
     * into numbered placeholders. The column order in the text must match the bind indexes, or
     * values land in the wrong columns.
     */
    private final EntityInsertionAdapter<SelectVideoItemModel> __insertionAdapterOfSelectVideoItemModel;

    private final EntityInsertionAdapter<SelectAudioItemModel> __insertionAdapterOfSelectAudioItemModel;

    private final EntityInsertionAdapter<ModelTablePhotos> __insertionAdapterOfModelTablePhotos;

    private final EntityInsertionAdapter<ModelTableCreatedGif> __insertionAdapterOfModelTableCreatedGif;

    /**
     * Both deletion adapters match rows on id alone, so no other field of an entity affects which
     * row is removed.
     */
    private final EntityDeletionOrUpdateAdapter<ModelTablePhotos> __deletionAdapterOfModelTablePhotos;

    private final EntityDeletionOrUpdateAdapter<ModelTableCreatedGif> __deletionAdapterOfModelTableCreatedGif;

    /**
     * Each shared statement holds one compiled DELETE. Callers acquire it, bind it, execute it and
     * release it, so the compiled form can be used again on the next call.
     */
    private final SharedSQLiteStatement __preparedStmtOfVideoDeleteById;

    private final SharedSQLiteStatement __preparedStmtOfAudioDeleteById;

    private final SharedSQLiteStatement __preparedStmtOfImageDeleteById;

    private final SharedSQLiteStatement __preparedStmtOfGifDeleteById;

    public DbDAO_Impl(RoomDatabase __db) {
        this.db = __db;
        // Each anonymous adapter captures __db, so its statements compile against the same
        // database as the rest of the class.
        this.__insertionAdapterOfSelectVideoItemModel = new EntityInsertionAdapter<SelectVideoItemModel>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation fail the statement with an exception
                // instead of replacing or skipping the row. The calling insert method then ends
                // its transaction without marking it successful.
                return "INSERT OR ABORT INTO `videos`(`filePath`,`fileDuration`,`fileSize`,`fileName`,`modifiedDate`,`fileSizeForOrder`,`dateTime`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SelectVideoItemModel value) {
                // A null String field is stored as SQL NULL, not as an empty string. The same
                // check repeats for every reference-typed field below.
                if (value.filePath == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.filePath);
                }
                if (value.fileDuration == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.fileDuration);
                }
                if (value.fileSize == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.fileSize);
                }
                if (value.fileName == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.fileName);
                }
                // modifiedDate is a primitive long here, so it needs no null check and always
                // binds as an integer. In the audio adapter the same column name holds a String.
                stmt.bindLong(5, value.modifiedDate);
                if (value.fileSizeForOrder == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.fileSizeForOrder);
                }
                if (value.dateTime == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.dateTime);
                }
            }
        };
        this.__insertionAdapterOfSelectAudioItemModel = new EntityInsertionAdapter<SelectAudioItemModel>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `audios`(`filePath`,`fileDuration`,`fileSize`,`fileName`,`modifiedDate`,`fileSizeForOrder`,`dateTime`,`isPaying`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SelectAudioItemModel value) {
                if (value.filePath == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.filePath);
                }
                if (value.fileDuration == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.fileDuration);
                }
                if (value.fileSize == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.fileSize);
                }
                if (value.fileName == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.fileName);
                }
                // Unlike in the video adapter, modifiedDate is a String here and may be stored as
                // NULL.
                if (value.modifiedDate == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.modifiedDate);
                }
                if (value.fileSizeForOrder == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.fileSizeForOrder);
                }
                if (value.dateTime == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.dateTime);
                }
                // SQLite has no boolean type, so isPaying is stored as 1 for true and 0 for false.
                final int _tmp;
                _tmp = value.isPaying ? 1 : 0;
                stmt.bindLong(8, _tmp);
            }
        };
        this.__insertionAdapterOfModelTablePhotos = new EntityInsertionAdapter<ModelTablePhotos>(__db) {
            @Override
            public String createQuery() {
                // id is part of the insert, so a caller that sets an id chooses the stored value.
                // A null id binds as NULL, and what value the row then gets depends on the table
                // definition.
                return "INSERT OR ABORT INTO `images`(`id`,`path`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ModelTablePhotos value) {
                // getId returns a boxed Long, so it is checked for null before it is unboxed into
                // bindLong.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getPath() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getPath());
                }
            }
        };
        this.__insertionAdapterOfModelTableCreatedGif = new EntityInsertionAdapter<ModelTableCreatedGif>(__db) {
            @Override
            public String createQuery() {
                // Uses the same two-column layout and null handling as the images insert, but
                // writes to the gif table.
                return "INSERT OR ABORT INTO `gif`(`id`,`path`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ModelTableCreatedGif value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getPath() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getPath());
                }
            }
        };
        this.__deletionAdapterOfModelTablePhotos = new EntityDeletionOrUpdateAdapter<ModelTablePhotos>(__db) {
            @Override
            public String createQuery() {
                // A null id binds NULL, and id = NULL is never true in SQL, so an entity without
                // an id deletes no row.
                return "DELETE FROM `images` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ModelTablePhotos value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
            }
        };
        this.__deletionAdapterOfModelTableCreatedGif = new EntityDeletionOrUpdateAdapter<ModelTableCreatedGif>(__db) {
            @Override
            public String createQuery() {
                // Mirrors the images delete: it matches on id, and an entity whose id is null
                // removes nothing.
                return "DELETE FROM `gif` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ModelTableCreatedGif value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
            }
        };
        this.__preparedStmtOfVideoDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Matches on filePath rather than a numeric key, so every video row with exactly
                // that path is removed, whatever its other columns hold.
                final String _query = "DELETE FROM videos WHERE filePath = ?";
                return _query;
            }
        };
        this.__preparedStmtOfAudioDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Matches on filePath in the audios table, with the same exact-path rule as the
                // video delete.
                final String _query = "DELETE FROM audios WHERE filePath = ?";
                return _query;
            }
        };
        this.__preparedStmtOfImageDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Deletes by a raw id value, so a caller can remove an image without building a
                // ModelTablePhotos.
                final String _query = "DELETE FROM images WHERE id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfGifDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Raw-id delete for the gif table, the counterpart of the image statement above.
                final String _query = "DELETE FROM gif WHERE id = ?";
                return _query;
            }
        };
    }

    @Override
    public long videosInsert(final SelectVideoItemModel videos) {
        // setTransactionSuccessful is reached only if insertAndReturnId returns. If the insert
        // throws, endTransaction rolls back and the exception reaches the caller.
        db.beginTransaction();
        try {
            // insertAndReturnId gives back the SQLite rowid of the new row. For example, with
            // rowids 1 to 4 in use and no key supplied, the new row normally gets 5.
            long _result = __insertionAdapterOfSelectVideoItemModel.insertAndReturnId(videos);
            db.setTransactionSuccessful();
            return _result;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public long audioInsert(final SelectAudioItemModel audio) {
        db.beginTransaction();
        try {
            // Uses the same transaction pattern as videosInsert. The adapter's bind turns isPaying
            // into 0 or 1 before the row is written.
            long _result = __insertionAdapterOfSelectAudioItemModel.insertAndReturnId(audio);
            db.setTransactionSuccessful();
            return _result;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public long imageInsert(final ModelTablePhotos images) {
        db.beginTransaction();
        try {
            // The returned id is not written back into images, so the caller's object keeps
            // whatever id it had before the insert.
            long _result = __insertionAdapterOfModelTablePhotos.insertAndReturnId(images);
            db.setTransactionSuccessful();
            return _result;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public long gifInsert(final ModelTableCreatedGif gif) {
        db.beginTransaction();
        try {
            // As with imageInsert, the new row id is only returned; it is not stored on the passed
            // gif object.
            long _result = __insertionAdapterOfModelTableCreatedGif.insertAndReturnId(gif);
            db.setTransactionSuccessful();
            return _result;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes from images by the entity's id. Other fields of the passed object are ignored.
     */
    @Override
    public void imageDelete(final ModelTablePhotos images) {
        // handle runs the DELETE once for the entity and discards the count of removed rows.
        // Removing zero rows and removing one row look the same to the caller.
        db.beginTransaction();
        try {
            __deletionAdapterOfModelTablePhotos.handle(images);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void gifDelete(final ModelTableCreatedGif gif) {
        db.beginTransaction();
        try {
            // Runs the id-keyed gif delete in its own transaction. As with imageDelete, a missing
            // id ends normally with nothing removed.
            __deletionAdapterOfModelTableCreatedGif.handle(gif);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void videoDeleteById(final String filepath) {
        // The statement is acquired before the transaction begins and released in finally after
        // endTransaction. It therefore goes back to the shared slot whether the delete succeeds or
        // throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfVideoDeleteById.acquire();
        db.beginTransaction();
        try {
            // A null path binds NULL, and filePath = NULL matches no row, so videoDeleteById(null)
            // finishes without deleting anything.
            if (filepath == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, filepath);
            }
            // The number of deleted rows is returned and then dropped, so deleting a path that is
            // not in the table is not an error.
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            __preparedStmtOfVideoDeleteById.release(_stmt);
        }
    }

    @Override
    public void audioDeleteById(final String filepath) {
        // Follows the same acquire, bind, execute and release sequence as videoDeleteById, against
        // the audios table.
        final SupportSQLiteStatement _stmt = __preparedStmtOfAudioDeleteById.acquire();
        db.beginTransaction();
        try {
            if (filepath == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, filepath);
            }
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            __preparedStmtOfAudioDeleteById.release(_stmt);
        }
    }

    @Override
    public void imageDeleteById(final long id) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfImageDeleteById.acquire();
        db.beginTransaction();
        try {
            // id is a primitive long, so there is no null branch. A value with no matching row,
            // such as 0 in a table without that id, deletes nothing.
            _stmt.bindLong(1, id);
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            __preparedStmtOfImageDeleteById.release(_stmt);
        }
    }

    @Override
    public void gifDeleteById(final long id) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfGifDeleteById.acquire();
        db.beginTransaction();
        try {
            // Binds the raw id and runs the gif delete in its own transaction, with the same
            // release-in-finally order as imageDeleteById.
            _stmt.bindLong(1, id);
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            __preparedStmtOfGifDeleteById.release(_stmt);
        }
    }

    @Override
    public List<SelectVideoItemModel> getAllVideos() {
        // The query has no ORDER BY, so rows come back in whatever order SQLite scans them. Any
        // sorting has to happen in the caller.
        final String _sql = "SELECT * FROM videos";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The query runs on the calling thread and returns a cursor over the whole result before
        // any row is copied.
        final Cursor _cursor = db.query(_statement);
        try {
            // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
            // throws IllegalArgumentException if a column is missing, so a renamed column fails
            // here instead of reading the wrong data.
            final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("filePath");
            final int _cursorIndexOfFileDuration = _cursor.getColumnIndexOrThrow("fileDuration");
            final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
            final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("fileName");
            final int _cursorIndexOfModifiedDate = _cursor.getColumnIndexOrThrow("modifiedDate");
            final int _cursorIndexOfFileSizeForOrder = _cursor.getColumnIndexOrThrow("fileSizeForOrder");
            final int _cursorIndexOfDateTime = _cursor.getColumnIndexOrThrow("dateTime");
            // getCount sizes the list up front. An empty table yields an empty list, never null.
            final List<SelectVideoItemModel> _result = new ArrayList<SelectVideoItemModel>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final SelectVideoItemModel _item;
                final String _tmpFilePath;
                _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                final String _tmpFileDuration;
                _tmpFileDuration = _cursor.getString(_cursorIndexOfFileDuration);
                final String _tmpFileSize;
                _tmpFileSize = _cursor.getString(_cursorIndexOfFileSize);
                final String _tmpFileName;
                _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                final long _tmpModifiedDate;
                // Read as a long to match the primitive field. What a NULL in this column turns
                // into is left to the Cursor implementation.
                _tmpModifiedDate = _cursor.getLong(_cursorIndexOfModifiedDate);
                final String _tmpFileSizeForOrder;
                _tmpFileSizeForOrder = _cursor.getString(_cursorIndexOfFileSizeForOrder);
                final String _tmpDateTime;
                _tmpDateTime = _cursor.getString(_cursorIndexOfDateTime);
                // Arguments go in by position, and this constructor takes the name before size and
                // duration. Keep this call in step with the constructor's order, or the fields are
                // silently swapped.
                _item = new SelectVideoItemModel(_tmpFilePath,_tmpFileName,_tmpFileSize,_tmpFileDuration,_tmpModifiedDate,_tmpFileSizeForOrder,_tmpDateTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query released even if the mapping throws, which
            // returns the RoomSQLiteQuery to its pool.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<List<SelectVideoItemModel>> getVideosList() {
        // The query object is acquired once here and reused by every recompute, so compute's
        // finally block does not release it.
        final String _sql = "select * from videos";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // ComputableLiveData runs compute on the query executor, not the caller's thread. The
        // method returns at once with LiveData that holds no value until the first compute
        // finishes.
        return new ComputableLiveData<List<SelectVideoItemModel>>(db.getQueryExecutor()) {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<SelectVideoItemModel> compute() {
                // The null check registers the table observer on the first compute only. Later
                // computes reuse the same observer.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("videos") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            // invalidate marks the cached list stale and schedules compute again.
                            // Any write to videos, including the inserts and deletes in this
                            // class, therefore leads to a fresh list being posted.
                            invalidate();
                        }
                    };
                    // addWeakObserver keeps only a weak reference, and the _observer field is what
                    // keeps the observer alive. Once this ComputableLiveData becomes unreachable,
                    // the observer can be collected and drops out of the tracker.
                    db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = db.query(_statement);
                try {
                    final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("filePath");
                    final int _cursorIndexOfFileDuration = _cursor.getColumnIndexOrThrow("fileDuration");
                    final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
                    final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("fileName");
                    final int _cursorIndexOfModifiedDate = _cursor.getColumnIndexOrThrow("modifiedDate");
                    final int _cursorIndexOfFileSizeForOrder = _cursor.getColumnIndexOrThrow("fileSizeForOrder");
                    final int _cursorIndexOfDateTime = _cursor.getColumnIndexOrThrow("dateTime");
                    final List<SelectVideoItemModel> _result = new ArrayList<SelectVideoItemModel>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final SelectVideoItemModel _item;
                        final String _tmpFilePath;
                        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                        final String _tmpFileDuration;
                        _tmpFileDuration = _cursor.getString(_cursorIndexOfFileDuration);
                        final String _tmpFileSize;
                        _tmpFileSize = _cursor.getString(_cursorIndexOfFileSize);
                        final String _tmpFileName;
                        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                        final long _tmpModifiedDate;
                        _tmpModifiedDate = _cursor.getLong(_cursorIndexOfModifiedDate);
                        final String _tmpFileSizeForOrder;
                        _tmpFileSizeForOrder = _cursor.getString(_cursorIndexOfFileSizeForOrder);
                        final String _tmpDateTime;
                        _tmpDateTime = _cursor.getString(_cursorIndexOfDateTime);
                        _item = new SelectVideoItemModel(_tmpFilePath,_tmpFileName,_tmpFileSize,_tmpFileDuration,_tmpModifiedDate,_tmpFileSizeForOrder,_tmpDateTime);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed here, because the shared query object must stay
                    // usable for the next recompute.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Releases the query object once the ComputableLiveData is garbage collected, the
                // first point at which no further compute can use it.
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public List<SelectAudioItemModel> getAllAudios() {
        final String _sql = "SELECT * FROM audios";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = db.query(_statement);
        try {
            final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("filePath");
            final int _cursorIndexOfFileDuration = _cursor.getColumnIndexOrThrow("fileDuration");
            final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
            final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("fileName");
            final int _cursorIndexOfModifiedDate = _cursor.getColumnIndexOrThrow("modifiedDate");
            final int _cursorIndexOfFileSizeForOrder = _cursor.getColumnIndexOrThrow("fileSizeForOrder");
            final int _cursorIndexOfDateTime = _cursor.getColumnIndexOrThrow("dateTime");
            // isPaying is read as an int because it is stored as 0 or 1.
            final int _cursorIndexOfIsPaying = _cursor.getColumnIndexOrThrow("isPaying");
            final List<SelectAudioItemModel> _result = new ArrayList<SelectAudioItemModel>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final SelectAudioItemModel _item;
                final String _tmpFilePath;
                _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                final String _tmpFileDuration;
                _tmpFileDuration = _cursor.getString(_cursorIndexOfFileDuration);
                final String _tmpFileSize;
                _tmpFileSize = _cursor.getString(_cursorIndexOfFileSize);
                final String _tmpFileName;
                _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                final String _tmpModifiedDate;
                _tmpModifiedDate = _cursor.getString(_cursorIndexOfModifiedDate);
                final String _tmpFileSizeForOrder;
                _tmpFileSizeForOrder = _cursor.getString(_cursorIndexOfFileSizeForOrder);
                final String _tmpDateTime;
                _tmpDateTime = _cursor.getString(_cursorIndexOfDateTime);
                final boolean _tmpIsPaying;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsPaying);
                // Any nonzero value reads as true. A stored 1 gives true, 0 gives false, and a 2
                // written by other code would also read as true.
                _tmpIsPaying = _tmp != 0;
                // The audio constructor takes duration before size, the reverse of the video
                // constructor's size-then-duration order.
                _item = new SelectAudioItemModel(_tmpFilePath,_tmpFileName,_tmpFileDuration,_tmpFileSize,_tmpModifiedDate,_tmpFileSizeForOrder,_tmpDateTime,_tmpIsPaying);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<List<SelectAudioItemModel>> getAudiosList() {
        // Uses the same reused-query LiveData pattern as getVideosList, but reads and watches the
        // audios table.
        final String _sql = "select * from audios";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<SelectAudioItemModel>>(db.getQueryExecutor()) {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<SelectAudioItemModel> compute() {
                if (_observer == null) {
                    // Only writes to audios invalidate this list. Changes to videos, images or gif
                    // do not trigger a recompute.
                    _observer = new InvalidationTracker.Observer("audios") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = db.query(_statement);
                try {
                    final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("filePath");
                    final int _cursorIndexOfFileDuration = _cursor.getColumnIndexOrThrow("fileDuration");
                    final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
                    final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("fileName");
                    final int _cursorIndexOfModifiedDate = _cursor.getColumnIndexOrThrow("modifiedDate");
                    final int _cursorIndexOfFileSizeForOrder = _cursor.getColumnIndexOrThrow("fileSizeForOrder");
                    final int _cursorIndexOfDateTime = _cursor.getColumnIndexOrThrow("dateTime");
                    final int _cursorIndexOfIsPaying = _cursor.getColumnIndexOrThrow("isPaying");
                    final List<SelectAudioItemModel> _result = new ArrayList<SelectAudioItemModel>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final SelectAudioItemModel _item;
                        final String _tmpFilePath;
                        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                        final String _tmpFileDuration;
                        _tmpFileDuration = _cursor.getString(_cursorIndexOfFileDuration);
                        final String _tmpFileSize;
                        _tmpFileSize = _cursor.getString(_cursorIndexOfFileSize);
                        final String _tmpFileName;
                        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                        final String _tmpModifiedDate;
                        _tmpModifiedDate = _cursor.getString(_cursorIndexOfModifiedDate);
                        final String _tmpFileSizeForOrder;
                        _tmpFileSizeForOrder = _cursor.getString(_cursorIndexOfFileSizeForOrder);
                        final String _tmpDateTime;
                        _tmpDateTime = _cursor.getString(_cursorIndexOfDateTime);
                        final boolean _tmpIsPaying;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsPaying);
                        _tmpIsPaying = _tmp != 0;
                        _item = new SelectAudioItemModel(_tmpFilePath,_tmpFileName,_tmpFileDuration,_tmpFileSize,_tmpModifiedDate,_tmpFileSizeForOrder,_tmpDateTime,_tmpIsPaying);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public List<ModelTablePhotos> getAllImages() {
        final String _sql = "SELECT * FROM images";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            final List<ModelTablePhotos> _result = new ArrayList<ModelTablePhotos>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ModelTablePhotos _item;
                // The model is built empty and filled through setters, unlike the video and audio
                // models, which take every column through the constructor.
                _item = new ModelTablePhotos();
                final Long _tmpId;
                // isNull is checked first so that a NULL id stays null in the boxed Long instead
                // of being turned into a number.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpPath;
                _tmpPath = _cursor.getString(_cursorIndexOfPath);
                _item.setPath(_tmpPath);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ModelTablePhotos> getImagesByPath(String imagePath) {
        // Matches path exactly, with no wildcard or prefix matching, so passing a folder path
        // returns no images stored under it.
        final String _sql = "SELECT * FROM images WHERE path = ?";
        // The second argument tells acquire how many placeholders the query has. Here there is
        // one, bound at index 1 below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // With a null imagePath the bound NULL makes path = ? never true, so the result is an
        // empty list, not the rows whose path is NULL.
        if (imagePath == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, imagePath);
        }
        final Cursor _cursor = db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            // Several rows can share a path, so a list is returned. A path with no match gives an
            // empty list.
            final List<ModelTablePhotos> _result = new ArrayList<ModelTablePhotos>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ModelTablePhotos _item;
                _item = new ModelTablePhotos();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpPath;
                _tmpPath = _cursor.getString(_cursorIndexOfPath);
                _item.setPath(_tmpPath);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ModelTableCreatedGif> getAllGif() {
        final String _sql = "SELECT * FROM gif";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            final List<ModelTableCreatedGif> _result = new ArrayList<ModelTableCreatedGif>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ModelTableCreatedGif _item;
                // Uses the same setter-based mapping as getAllImages, including the isNull check
                // on id, but produces ModelTableCreatedGif objects.
                _item = new ModelTableCreatedGif();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpPath;
                _tmpPath = _cursor.getString(_cursorIndexOfPath);
                _item.setPath(_tmpPath);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same matching rules as getImagesByPath, but against the gif table.
     */
    @Override
    public List<ModelTableCreatedGif> getGifByPath(String gifPath) {
        final String _sql = "SELECT * FROM gif WHERE path = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (gifPath == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, gifPath);
        }
        final Cursor _cursor = db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            // The list holds every gif row whose path equals gifPath, in scan order, and is empty
            // when none match.
            final List<ModelTableCreatedGif> _result = new ArrayList<ModelTableCreatedGif>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ModelTableCreatedGif _item;
                _item = new ModelTableCreatedGif();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpPath;
                _tmpPath = _cursor.getString(_cursorIndexOfPath);
                _item.setPath(_tmpPath);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing and releasing here ends this query's use. Each call acquires a fresh
            // RoomSQLiteQuery, so nothing carries over between calls.
            _cursor.close();
            _statement.release();
        }
    }
}

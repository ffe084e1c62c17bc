/*
 * Supplies the concrete school database. It builds the SQLite open helper for a one-table schema
 * at version 1, wires the create and open callbacks, tracks that table for invalidation, and
 * lazily creates a single DAO bound to this database. On open, the stored identity hash is
 * checked, and on migration the table's actual shape is compared against the expected columns
 * before use.
 */
package com.zenreren.base.authentication.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class SchoolListDatabase_Impl extends SchoolListDatabase {
  private volatile SchoolListDao _schoolListDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) fixes the schema version at 1. The two strings after the delegate are identity
    // hashes that RoomOpenHelper compares with room_master_table on open. Changing the schema
    // without matching hashes makes opening the database fail.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // SchoolCode is declared NOT NULL and is the primary key, which is the key the DAO's
        // REPLACE statements rely on.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `schoolList` (`SchoolCode` TEXT NOT NULL, `SchoolName` TEXT, `SchoolMainSvrAddr` TEXT, `SortLetters` TEXT, PRIMARY KEY(`SchoolCode`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 of room_master_table stores the identity hash so that later opens can verify it.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"d9ef2f32a5f45ceec65e7be187f37a53\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `schoolList`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs every callback registered on the builder after the tables are first created.
        // mCallbacks is null when none were added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open connection is stored before the invalidation tracker is initialised, because
        // the tracker sets itself up on this same database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected schoolList shape: four TEXT columns, with SchoolCode not-null at
        // primary key position 1, and no foreign keys or indices. This is compared with what
        // TableInfo.read finds, and any mismatch throws with both descriptions.
        final HashMap<String, TableInfo.Column> _columnsSchoolList = new HashMap<String, TableInfo.Column>(4);
        _columnsSchoolList.put("SchoolCode", new TableInfo.Column("SchoolCode", "TEXT", true, 1));
        _columnsSchoolList.put("SchoolName", new TableInfo.Column("SchoolName", "TEXT", false, 0));
        _columnsSchoolList.put("SchoolMainSvrAddr", new TableInfo.Column("SchoolMainSvrAddr", "TEXT", false, 0));
        _columnsSchoolList.put("SortLetters", new TableInfo.Column("SortLetters", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSchoolList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSchoolList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSchoolList = new TableInfo("schoolList", _columnsSchoolList, _foreignKeysSchoolList, _indicesSchoolList);
        final TableInfo _existingSchoolList = TableInfo.read(_db, "schoolList");
        if (! _infoSchoolList.equals(_existingSchoolList)) {
          throw new IllegalStateException("Migration didn't properly handle schoolList(com.zenreren.base.authentication.bean.SchoolBean).\n"
                  + " Expected:\n" + _infoSchoolList + "\n"
                  + " Found:\n" + _existingSchoolList);
        }
      }
    }, "d9ef2f32a5f45ceec65e7be187f37a53", "ef57c818161b0ae03332897e94f0249b");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only schoolList is tracked, so observers are notified of changes to that table alone.
    return new InvalidationTracker(this, "schoolList");
  }

  @Override
  public void clearAllTables() {
    // This method refuses to run on the main thread, even though the builder allows main-thread
    // queries elsewhere.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `schoolList`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the delete commits, a full WAL checkpoint runs. VACUUM then reclaims the freed
      // space, but only when no outer transaction is open, since SQLite cannot vacuum inside a
      // transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public SchoolListDao getSchoolListDao() {
    // Double-checked lazy creation: the volatile read skips locking once the DAO exists, and the
    // synchronized re-check ensures only one DAO is built per database.
    if (_schoolListDao != null) {
      return _schoolListDao;
    } else {
      synchronized(this) {
        if(_schoolListDao == null) {
          _schoolListDao = new SchoolListDao_Impl(this);
        }
        return _schoolListDao;
      }
    }
  }
}

/*
 * Builds the SQLite open helper for a two-table schema at version 2, and hands out one DAO of each
 * kind per database object. createOpenHelper wraps a RoomOpenHelper delegate in a helper made by
 * the configured factory. Room calls createAllTables on a new file, validateMigration after
 * migrations have run, and onOpen each time the file is opened. The invalidation tracker watches
 * both tables, and clearAllTables empties both in one transaction. The DAO fields are filled
 * lazily, with double-checked locking on this instance.
 */
package com.zenromex.doahayesheye.cache;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.zenromex.doahayesheye.cache.Dao.CategoryDao;
import com.zenromex.doahayesheye.cache.Dao.CategoryDao_Impl;
import com.zenromex.doahayesheye.cache.Dao.PrayDao;
import com.zenromex.doahayesheye.cache.Dao.PrayDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public final class MyDatabase_Impl extends MyDatabase {
  private volatile CategoryDao _categoryDao;

  private volatile PrayDao _prayDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The version 2 is compared with the version stored in the file. The first string matches the
    // value createAllTables writes into room_master_table, so a file created here passes the
    // identity check when it is opened again.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_Category` (`id` INTEGER NOT NULL, `name` TEXT, `icon` TEXT, `en_name` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_Pray` (`id` INTEGER NOT NULL, `categoryId` INTEGER NOT NULL, `ar` TEXT, `fa` TEXT, `sound` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps a single row, so running this again overwrites the
        // stored hash instead of adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"3ddf5e871cc735e46332c130aec85585\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two entity tables are dropped. room_master_table stays, and the next
        // createAllTables rewrites its row through INSERT OR REPLACE.
        _db.execSQL("DROP TABLE IF EXISTS `tbl_Category`");
        _db.execSQL("DROP TABLE IF EXISTS `tbl_Pray`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the invalidation tracker starts and before any callback runs, so
        // both already see the opened database.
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
        // Each Column holds its name, type, not-null flag and primary-key position. For example,
        // id is ("INTEGER", not null, key position 1), and name is (nullable, 0, so not part of
        // the key). A table read from the file that differs in any column, type, nullability or
        // key position makes equals fail, and the open then throws.
        final HashMap<String, TableInfo.Column> _columnsTblCategory = new HashMap<String, TableInfo.Column>(4);
        _columnsTblCategory.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTblCategory.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsTblCategory.put("icon", new TableInfo.Column("icon", "TEXT", false, 0));
        _columnsTblCategory.put("en_name", new TableInfo.Column("en_name", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblCategory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblCategory = new TableInfo("tbl_Category", _columnsTblCategory, _foreignKeysTblCategory, _indicesTblCategory);
        final TableInfo _existingTblCategory = TableInfo.read(_db, "tbl_Category");
        if (! _infoTblCategory.equals(_existingTblCategory)) {
          throw new IllegalStateException("Migration didn't properly handle tbl_Category(com.zenromex.doahayesheye.model.Category).\n"
                  + " Expected:\n" + _infoTblCategory + "\n"
                  + " Found:\n" + _existingTblCategory);
        }
        // These entries must stay in step with the CREATE statement for tbl_Pray. categoryId is
        // marked not null on both sides, so changing only one of them breaks every migration
        // check.
        final HashMap<String, TableInfo.Column> _columnsTblPray = new HashMap<String, TableInfo.Column>(5);
        _columnsTblPray.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTblPray.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 0));
        _columnsTblPray.put("ar", new TableInfo.Column("ar", "TEXT", false, 0));
        _columnsTblPray.put("fa", new TableInfo.Column("fa", "TEXT", false, 0));
        _columnsTblPray.put("sound", new TableInfo.Column("sound", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblPray = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblPray = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblPray = new TableInfo("tbl_Pray", _columnsTblPray, _foreignKeysTblPray, _indicesTblPray);
        final TableInfo _existingTblPray = TableInfo.read(_db, "tbl_Pray");
        if (! _infoTblPray.equals(_existingTblPray)) {
          throw new IllegalStateException("Migration didn't properly handle tbl_Pray(com.zenromex.doahayesheye.model.Pray).\n"
                  + " Expected:\n" + _infoTblPray + "\n"
                  + " Found:\n" + _existingTblPray);
        }
      }
    }, "3ddf5e871cc735e46332c130aec85585", "b37f64937c43f5d6e2c4866638ae0fee");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder configuration, so the concrete SQLite helper class is
    // chosen there and not here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observers are notified only about writes to these two table names.
    return new InvalidationTracker(this, "tbl_Category","tbl_Pray");
  }

  @Override
  public void clearAllTables() {
    // This throws when called on the main thread, unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tbl_Category`");
      _db.execSQL("DELETE FROM `tbl_Pray`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs after endTransaction even when a delete failed. The checkpoint flushes the
      // write-ahead log into the main file. VACUUM is skipped while an outer transaction is still
      // open, because SQLite rejects VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CategoryDao categoryDao() {
    // The volatile read lets later calls skip the lock. The second null check inside synchronized
    // stops two racing threads from each building a DAO, and once set the field is never replaced.
    if (_categoryDao != null) {
      return _categoryDao;
    } else {
      synchronized(this) {
        if(_categoryDao == null) {
          _categoryDao = new CategoryDao_Impl(this);
        }
        return _categoryDao;
      }
    }
  }

  @Override
  public PrayDao prayDao() {
    // This uses the same lazy double-checked pattern as categoryDao, locked on the same instance.
    if (_prayDao != null) {
      return _prayDao;
    } else {
      synchronized(this) {
        if(_prayDao == null) {
          _prayDao = new PrayDao_Impl(this);
        }
        return _prayDao;
      }
    }
  }
}

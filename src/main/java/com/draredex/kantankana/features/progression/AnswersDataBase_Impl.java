/*
 * Builds the Room-backed SQLite database that holds one KanaAnswer row per kana id, with its right
 * and wrong answer counts and a known flag. createOpenHelper wires a RoomOpenHelper delegate that
 * creates, drops and validates this single table, and checks the stored identity hash when the
 * file is opened. createInvalidationTracker registers KanaAnswer so observers learn of writes to
 * it. answersDao lazily hands out one shared UserDao_Impl that runs its queries through this
 * database.
 */
package com.draredex.kantankana.features.progression;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AnswersDataBase_Impl extends AnswersDataBase {
  // Volatile so that the unlocked first read in answersDao sees a fully built DAO that another
  // thread published.
  private volatile UserDao _userDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 passed to the delegate is the schema version, and RoomOpenHelper compares the two hash
    // strings after the delegate with the hash stored in room_master_table on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `KanaAnswer` (`kanaId` TEXT NOT NULL, `rightCount` INTEGER NOT NULL, `wrongCount` INTEGER NOT NULL, `isKnown` INTEGER NOT NULL, PRIMARY KEY(`kanaId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 records the schema identity hash, and it must match the hash handed to
        // RoomOpenHelper below or opening the database fails.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"9d3ef0715ac7891f006fbf581126a8a4\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `KanaAnswer`");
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
        // The open connection is stored on the RoomDatabase before the invalidation tracker and
        // user callbacks see it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Rebuilds the expected table shape: kanaId is primary-key position 1, the others use 0,
        // meaning not part of the key, and all four are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsKanaAnswer = new HashMap<String, TableInfo.Column>(4);
        _columnsKanaAnswer.put("kanaId", new TableInfo.Column("kanaId", "TEXT", true, 1));
        _columnsKanaAnswer.put("rightCount", new TableInfo.Column("rightCount", "INTEGER", true, 0));
        _columnsKanaAnswer.put("wrongCount", new TableInfo.Column("wrongCount", "INTEGER", true, 0));
        _columnsKanaAnswer.put("isKnown", new TableInfo.Column("isKnown", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysKanaAnswer = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesKanaAnswer = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoKanaAnswer = new TableInfo("KanaAnswer", _columnsKanaAnswer, _foreignKeysKanaAnswer, _indicesKanaAnswer);
        final TableInfo _existingKanaAnswer = TableInfo.read(_db, "KanaAnswer");
        // Any difference in columns, types, nullability, keys or indices after a migration stops
        // the open instead of letting the app run on a mismatched table.
        if (! _infoKanaAnswer.equals(_existingKanaAnswer)) {
          throw new IllegalStateException("Migration didn't properly handle KanaAnswer(com.draredex.kantankana.features.progression.KanaAnswer).\n"
                  + " Expected:\n" + _infoKanaAnswer + "\n"
                  + " Found:\n" + _existingKanaAnswer);
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "9d3ef0715ac7891f006fbf581126a8a4", "0365d3d1a1a7fe6876b495741f1639cc");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "KanaAnswer");
  }

  @Override
  public void clearAllTables() {
    // Throws when this is called on the main thread, because the delete and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `KanaAnswer`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run only after the transaction has ended, because VACUUM cannot
      // run inside a transaction. The inTransaction check skips VACUUM while an outer transaction
      // is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public UserDao answersDao() {
    // Double-checked locking: the fast path avoids the lock once the DAO exists, and the second
    // check inside the lock stops two threads from each building one.
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }
}

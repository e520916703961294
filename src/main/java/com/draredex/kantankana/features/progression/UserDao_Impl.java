/*
 * Implements UserDao over the KanaAnswer table. Two adapters are built once in the constructor,
 * one for inserts and one for deletes, and they bind entity fields to prepared statements for
 * writes. Each read method builds a RoomSQLiteQuery, runs it through DBUtil.query and maps every
 * cursor row back into a KanaAnswer. Writes run inside a transaction on the shared RoomDatabase,
 * so a batch commits or rolls back as a whole. Reads free the cursor and the pooled statement in
 * finally blocks, so a failure while mapping rows still releases them.
 */
package com.draredex.kantankana.features.progression;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDao_Impl implements UserDao {
  // Shared database whose transactions and query pool every method here uses.
  private final RoomDatabase __db;

  // Reused for each insertAll call, it binds kanaId, both counts and the known flag to the four
  // placeholders.
  private final EntityInsertionAdapter __insertionAdapterOfKanaAnswer;

  // Deletes by primary key only, so the counts and flag on the passed entity play no part.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfKanaAnswer;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfKanaAnswer = new EntityInsertionAdapter<KanaAnswer>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes an insert with an existing kanaId overwrite that row. For example,
        // saving ("ka", 3, 1, true) over ("ka", 2, 1, false) leaves a single row with 3 right
        // answers.
        return "INSERT OR REPLACE INTO `KanaAnswer`(`kanaId`,`rightCount`,`wrongCount`,`isKnown`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KanaAnswer value) {
        // Binding is 1-based. A null id is bound as NULL, which the NOT NULL primary-key column
        // then refuses.
        if (value.getKanaId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKanaId());
        }
        stmt.bindLong(2, value.getRightAnswersCount());
        stmt.bindLong(3, value.getWrongAnswersCount());
        final int _tmp;
        // Stored as 1 for known and 0 otherwise, which is what the isKnown = 1 filter in
        // loadAllKnown depends on.
        _tmp = value.isKnown() ? 1 : 0;
        stmt.bindLong(4, _tmp);
      }
    };
    this.__deletionAdapterOfKanaAnswer = new EntityDeletionOrUpdateAdapter<KanaAnswer>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `KanaAnswer` WHERE `kanaId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KanaAnswer value) {
        // A null id binds NULL, and kanaId = NULL matches no row, so nothing is deleted.
        if (value.getKanaId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKanaId());
        }
      }
    };
  }

  @Override
  public void insertAll(KanaAnswer... users) {
    // Refuses to run while a suspending transaction is active.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole array goes through one transaction, so if any insert fails, none of the batch is
      // committed. An empty array commits nothing.
      __insertionAdapterOfKanaAnswer.insert(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(KanaAnswer user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the DELETE once for the entity, and the affected-row count it returns is
      // discarded, so a missing row is silent.
      __deletionAdapterOfKanaAnswer.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<KanaAnswer> getAll() {
    // SQLite table names are case-insensitive, so kanaanswer reaches the KanaAnswer table.
    final String _sql = "SELECT * FROM kanaanswer";
    // The statement comes from a shared pool with zero bind arguments and must be released in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Columns are looked up by name, so the mapping holds whatever order SELECT * returns; a
      // missing column throws.
      final int _cursorIndexOfKanaId = CursorUtil.getColumnIndexOrThrow(_cursor, "kanaId");
      final int _cursorIndexOfRightAnswersCount = CursorUtil.getColumnIndexOrThrow(_cursor, "rightCount");
      final int _cursorIndexOfWrongAnswersCount = CursorUtil.getColumnIndexOrThrow(_cursor, "wrongCount");
      final int _cursorIndexOfIsKnown = CursorUtil.getColumnIndexOrThrow(_cursor, "isKnown");
      // Presized to the row count, so an empty table yields an empty list rather than null.
      final List<KanaAnswer> _result = new ArrayList<KanaAnswer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final KanaAnswer _item;
        final String _tmpKanaId;
        _tmpKanaId = _cursor.getString(_cursorIndexOfKanaId);
        final int _tmpRightAnswersCount;
        _tmpRightAnswersCount = _cursor.getInt(_cursorIndexOfRightAnswersCount);
        final int _tmpWrongAnswersCount;
        _tmpWrongAnswersCount = _cursor.getInt(_cursorIndexOfWrongAnswersCount);
        final boolean _tmpIsKnown;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsKnown);
        // Any nonzero integer is read as known.
        _tmpIsKnown = _tmp != 0;
        _item = new KanaAnswer(_tmpKanaId,_tmpRightAnswersCount,_tmpWrongAnswersCount,_tmpIsKnown);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Hands the statement back to the pool, so it must not be touched after this.
      _statement.release();
    }
  }

  @Override
  public List<KanaAnswer> loadAllByIds(String[] userIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM kanaanswer WHERE kanaId IN (");
    final int _inputSize = userIds.length;
    // Adds one ? per id. For example, three ids give IN (?,?,?) with argument indexes 1 to 3. An
    // empty array gives IN (), which SQLite accepts and which matches nothing.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Indexes follow the array order starting at 1. A null id binds NULL, which IN never matches.
    for (String _item : userIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfKanaId = CursorUtil.getColumnIndexOrThrow(_cursor, "kanaId");
      final int _cursorIndexOfRightAnswersCount = CursorUtil.getColumnIndexOrThrow(_cursor, "rightCount");
      final int _cursorIndexOfWrongAnswersCount = CursorUtil.getColumnIndexOrThrow(_cursor, "wrongCount");
      final int _cursorIndexOfIsKnown = CursorUtil.getColumnIndexOrThrow(_cursor, "isKnown");
      // Rows come back in no guaranteed order, and a repeated id in userIds does not repeat its
      // row.
      final List<KanaAnswer> _result = new ArrayList<KanaAnswer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final KanaAnswer _item_1;
        final String _tmpKanaId;
        _tmpKanaId = _cursor.getString(_cursorIndexOfKanaId);
        final int _tmpRightAnswersCount;
        _tmpRightAnswersCount = _cursor.getInt(_cursorIndexOfRightAnswersCount);
        final int _tmpWrongAnswersCount;
        _tmpWrongAnswersCount = _cursor.getInt(_cursorIndexOfWrongAnswersCount);
        final boolean _tmpIsKnown;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsKnown);
        _tmpIsKnown = _tmp != 0;
        _item_1 = new KanaAnswer(_tmpKanaId,_tmpRightAnswersCount,_tmpWrongAnswersCount,_tmpIsKnown);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<KanaAnswer> loadAllKnown() {
    // Relies on isKnown being stored as exactly 1, which the insertion adapter ensures.
    final String _sql = "SELECT * FROM kanaanswer WHERE isKnown = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfKanaId = CursorUtil.getColumnIndexOrThrow(_cursor, "kanaId");
      final int _cursorIndexOfRightAnswersCount = CursorUtil.getColumnIndexOrThrow(_cursor, "rightCount");
      final int _cursorIndexOfWrongAnswersCount = CursorUtil.getColumnIndexOrThrow(_cursor, "wrongCount");
      final int _cursorIndexOfIsKnown = CursorUtil.getColumnIndexOrThrow(_cursor, "isKnown");
      final List<KanaAnswer> _result = new ArrayList<KanaAnswer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final KanaAnswer _item;
        final String _tmpKanaId;
        _tmpKanaId = _cursor.getString(_cursorIndexOfKanaId);
        final int _tmpRightAnswersCount;
        _tmpRightAnswersCount = _cursor.getInt(_cursorIndexOfRightAnswersCount);
        final int _tmpWrongAnswersCount;
        _tmpWrongAnswersCount = _cursor.getInt(_cursorIndexOfWrongAnswersCount);
        final boolean _tmpIsKnown;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsKnown);
        _tmpIsKnown = _tmp != 0;
        _item = new KanaAnswer(_tmpKanaId,_tmpRightAnswersCount,_tmpWrongAnswersCount,_tmpIsKnown);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public KanaAnswer loadSingle(String camaRomanji) {
    // kanaId is the primary key, so at most one row can match.
    final String _sql = "SELECT * FROM kanaanswer WHERE kanaId = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds NULL, which matches nothing and so produces a null result.
    if (camaRomanji == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, camaRomanji);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfKanaId = CursorUtil.getColumnIndexOrThrow(_cursor, "kanaId");
      final int _cursorIndexOfRightAnswersCount = CursorUtil.getColumnIndexOrThrow(_cursor, "rightCount");
      final int _cursorIndexOfWrongAnswersCount = CursorUtil.getColumnIndexOrThrow(_cursor, "wrongCount");
      final int _cursorIndexOfIsKnown = CursorUtil.getColumnIndexOrThrow(_cursor, "isKnown");
      final KanaAnswer _result;
      // Only the first row is read. When no row matches, the method returns null instead of
      // throwing, so callers must check for it.
      if(_cursor.moveToFirst()) {
        final String _tmpKanaId;
        _tmpKanaId = _cursor.getString(_cursorIndexOfKanaId);
        final int _tmpRightAnswersCount;
        _tmpRightAnswersCount = _cursor.getInt(_cursorIndexOfRightAnswersCount);
        final int _tmpWrongAnswersCount;
        _tmpWrongAnswersCount = _cursor.getInt(_cursorIndexOfWrongAnswersCount);
        final boolean _tmpIsKnown;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsKnown);
        _tmpIsKnown = _tmp != 0;
        _result = new KanaAnswer(_tmpKanaId,_tmpRightAnswersCount,_tmpWrongAnswersCount,_tmpIsKnown);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}

/*
 * Implements the school-record operations against the schoolList table, pairing each method with a
 * prepared SQL statement or query. Inserts and updates go through adapters that bind the four bean
 * fields in column order. The delete reuses one shared statement, and the two reads map cursor
 * rows back into new SchoolBean objects. Every write runs inside a transaction begun and ended on
 * the shared database. Every read closes its cursor and releases its query object in a finally
 * block.
 */
package com.zenreren.base.authentication.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zenreren.base.authentication.bean.SchoolBean;

import java.util.ArrayList;
import java.util.List;

public final class SchoolListDao_Impl implements SchoolListDao {
  /**
   * This is the database that every statement and transaction in this class runs against.
   */
  private final RoomDatabase __db;

  /**
   * Because the statement is INSERT OR REPLACE, a bean whose SchoolCode (the table's primary key)
   * already exists overwrites the stored row instead of failing. Inserting a refreshed list
   * therefore acts as an upsert keyed on SchoolCode.
   */
  private final EntityInsertionAdapter __insertionAdapterOfSchoolBean;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfSchoolBean;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSchoolListAll;

  public SchoolListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSchoolBean = new EntityInsertionAdapter<SchoolBean>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `schoolList`(`SchoolCode`,`SchoolName`,`SchoolMainSvrAddr`,`SortLetters`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SchoolBean value) {
        if (value.getSchoolCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSchoolCode());
        }
        if (value.getSchoolName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSchoolName());
        }
        if (value.getSchoolMainSvrAddr() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSchoolMainSvrAddr());
        }
        if (value.getSortLetters() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSortLetters());
        }
      }
    };
    // Placeholder 5 binds SchoolCode a second time, for the WHERE clause. The row is found by the
    // bean's code and its key column is rewritten to the same value. A bean whose code matches no
    // row changes nothing.
    this.__updateAdapterOfSchoolBean = new EntityDeletionOrUpdateAdapter<SchoolBean>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `schoolList` SET `SchoolCode` = ?,`SchoolName` = ?,`SchoolMainSvrAddr` = ?,`SortLetters` = ? WHERE `SchoolCode` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SchoolBean value) {
        if (value.getSchoolCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSchoolCode());
        }
        if (value.getSchoolName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSchoolName());
        }
        if (value.getSchoolMainSvrAddr() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSchoolMainSvrAddr());
        }
        if (value.getSortLetters() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSortLetters());
        }
        if (value.getSchoolCode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSchoolCode());
        }
      }
    };
    // One compiled statement is shared through acquire and release, so the delete-all SQL is
    // reused across calls instead of being rebuilt each time.
    this.__preparedStmtOfDeleteSchoolListAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "delete from schoolList";
        return _query;
      }
    };
  }

  @Override
  public void insertSchoolList(SchoolBean... schoolListBeans) {
    // Running the whole batch in one transaction means either every bean is stored or none is. If
    // any insert throws, setTransactionSuccessful is skipped and endTransaction rolls the batch
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSchoolBean.insert(schoolListBeans);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateSchool(SchoolBean beans) {
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, but that count is discarded here. Callers
      // cannot tell an update that matched no row from a successful one.
      __updateAdapterOfSchoolBean.handle(beans);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSchoolListAll() {
    // The statement is acquired before the transaction and released in finally after it ends. It
    // goes back for reuse even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSchoolListAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSchoolListAll.release(_stmt);
    }
  }

  @Override
  public List<SchoolBean> findSchoolListByKey(String key1) {
    // The key is bound unchanged into LIKE. "abc" matches only names equal to "abc", ignoring
    // ASCII case under SQLite's default, while "%abc%" matches any name containing it. A null key
    // matches no rows, because LIKE against NULL yields NULL.
    final String _sql = "select * from schoolList where SchoolName like ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key1);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow fails
      // immediately if a column is missing, instead of returning -1.
      final int _cursorIndexOfSchoolCode = _cursor.getColumnIndexOrThrow("SchoolCode");
      final int _cursorIndexOfSchoolName = _cursor.getColumnIndexOrThrow("SchoolName");
      final int _cursorIndexOfSchoolMainSvrAddr = _cursor.getColumnIndexOrThrow("SchoolMainSvrAddr");
      final int _cursorIndexOfSortLetters = _cursor.getColumnIndexOrThrow("SortLetters");
      // The list is presized to the row count. No matches yields an empty list, never null.
      final List<SchoolBean> _result = new ArrayList<SchoolBean>(_cursor.getCount());
      // Each row becomes a new bean filled through its setters. Columns stored as NULL come back
      // as null strings.
      while(_cursor.moveToNext()) {
        final SchoolBean _item;
        _item = new SchoolBean();
        final String _tmpSchoolCode;
        _tmpSchoolCode = _cursor.getString(_cursorIndexOfSchoolCode);
        _item.setSchoolCode(_tmpSchoolCode);
        final String _tmpSchoolName;
        _tmpSchoolName = _cursor.getString(_cursorIndexOfSchoolName);
        _item.setSchoolName(_tmpSchoolName);
        final String _tmpSchoolMainSvrAddr;
        _tmpSchoolMainSvrAddr = _cursor.getString(_cursorIndexOfSchoolMainSvrAddr);
        _item.setSchoolMainSvrAddr(_tmpSchoolMainSvrAddr);
        final String _tmpSortLetters;
        _tmpSortLetters = _cursor.getString(_cursorIndexOfSortLetters);
        _item.setSortLetters(_tmpSortLetters);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally returns the pooled query object even
      // if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SchoolBean> getAllSchoolList() {
    // Uses the same row mapping as the search, with no bound arguments and no ORDER BY. Rows come
    // back in whatever order SQLite scans them, so any sorting by SortLetters is left to the
    // caller.
    final String _sql = "select * from schoolList";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfSchoolCode = _cursor.getColumnIndexOrThrow("SchoolCode");
      final int _cursorIndexOfSchoolName = _cursor.getColumnIndexOrThrow("SchoolName");
      final int _cursorIndexOfSchoolMainSvrAddr = _cursor.getColumnIndexOrThrow("SchoolMainSvrAddr");
      final int _cursorIndexOfSortLetters = _cursor.getColumnIndexOrThrow("SortLetters");
      final List<SchoolBean> _result = new ArrayList<SchoolBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SchoolBean _item;
        _item = new SchoolBean();
        final String _tmpSchoolCode;
        _tmpSchoolCode = _cursor.getString(_cursorIndexOfSchoolCode);
        _item.setSchoolCode(_tmpSchoolCode);
        final String _tmpSchoolName;
        _tmpSchoolName = _cursor.getString(_cursorIndexOfSchoolName);
        _item.setSchoolName(_tmpSchoolName);
        final String _tmpSchoolMainSvrAddr;
        _tmpSchoolMainSvrAddr = _cursor.getString(_cursorIndexOfSchoolMainSvrAddr);
        _item.setSchoolMainSvrAddr(_tmpSchoolMainSvrAddr);
        final String _tmpSortLetters;
        _tmpSortLetters = _cursor.getString(_cursorIndexOfSortLetters);
        _item.setSortLetters(_tmpSortLetters);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}

/*
 * Loads the rows of tbl_Pray whose categoryId equals the given value, turning each row into a Pray
 * with id, categoryId, ar, fa and sound copied from the cursor. getPray binds the id into the
 * single placeholder, runs the query on the RoomDatabase held since construction, and returns the
 * rows in cursor order. If no rows match, it returns an empty list.
 */
package com.zenromex.doahayesheye.cache.Dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.zenromex.doahayesheye.model.Pray;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PrayDao_Impl implements PrayDao {
  private final RoomDatabase __db;

  public PrayDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<Pray> getPray(int categoryID) {
    final String _sql = "SELECT * FROM tbl_Pray WHERE categoryId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Bind positions start at 1, matching the first ? in the SQL, and the int is stored as a long.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, categoryID);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
      final int _cursorIndexOfAr = _cursor.getColumnIndexOrThrow("ar");
      final int _cursorIndexOfFa = _cursor.getColumnIndexOrThrow("fa");
      final int _cursorIndexOfSound = _cursor.getColumnIndexOrThrow("sound");
      final List<Pray> _result = new ArrayList<Pray>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Pray _item;
        _item = new Pray();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpCategoryId;
        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        _item.setCategoryId(_tmpCategoryId);
        final String _tmpAr;
        _tmpAr = _cursor.getString(_cursorIndexOfAr);
        _item.setAr(_tmpAr);
        final String _tmpFa;
        _tmpFa = _cursor.getString(_cursorIndexOfFa);
        _item.setFa(_tmpFa);
        final String _tmpSound;
        _tmpSound = _cursor.getString(_cursorIndexOfSound);
        _item.setSound(_tmpSound);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}

/*
 * Reads every row of tbl_Category into a list of Category objects through the RoomDatabase given
 * to the constructor. getCategories runs a query with no parameters, finds each column's position
 * once, then walks the cursor copying id, name, icon and en_name into a new Category per row. The
 * cursor and the statement are released together in a finally block.
 */
package com.zenromex.doahayesheye.cache.Dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.zenromex.doahayesheye.model.Category;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CategoryDao_Impl implements CategoryDao {
  private final RoomDatabase __db;

  public CategoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<Category> getCategories() {
    final String _sql = "SELECT * FROM tbl_Category";
    // Takes a pooled statement with zero bind arguments; the release call below hands it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once, before the loop; a missing column throws here, before
      // any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
      final int _cursorIndexOfEnName = _cursor.getColumnIndexOrThrow("en_name");
      final List<Category> _result = new ArrayList<Category>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Category _item;
        _item = new Category();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        _item.setIcon(_tmpIcon);
        final String _tmpEn_name;
        _tmpEn_name = _cursor.getString(_cursorIndexOfEnName);
        _item.setEn_name(_tmpEn_name);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}

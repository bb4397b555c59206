package com.welsano.chargerunplug.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.b0;
import androidx.room.c0;
import androidx.room.o0;
import androidx.room.r0;
import androidx.room.v0;
import androidx.room.y0.c_2;

import b.p.a.f;

import com.welsano.chargerunplug.ui.model.DBModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class DBModelDaoImpl implements DBModelDao {
  private final o0 database;

  private final c0<DBModel> insertionAdapter;

  private final b0<DBModel> deletionAdapter;

  private final b0<DBModel> updateAdapter;

  private final v0 updateFavoriteQuery;

  public DBModelDaoImpl(o0 database) {
    this.database = database;
    this.insertionAdapter = new c0<DBModel>(database) {
      @Override
      public String d() {
        // nullif(?, 0) inserts an id of 0 as NULL; OR ABORT makes a conflicting row fail the
        // insert.
        return "INSERT OR ABORT INTO `DBModel` (`id`,`name`,`Favorite`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void g(f stmt, DBModel value) {
        stmt.C(1, value.id);
        // A null name is bound as SQL NULL instead of a string.
        if (value.name == null) {
          stmt.r(2);
        } else {
          stmt.m(2, value.name);
        }
        final int _tmp;
        // Favorite is stored as 1 or 0, which getFavorites relies on with Favorite=1.
        _tmp = value.favorite ? 1 : 0;
        stmt.C(3, _tmp);
      }
    };
    this.deletionAdapter = new b0<DBModel>(database) {
      @Override
      public String d() {
        return "DELETE FROM `DBModel` WHERE `id` = ?";
      }
    };
    this.updateAdapter = new b0<DBModel>(database) {
      @Override
      public String d() {
        return "UPDATE OR ABORT `DBModel` SET `id` = ?,`name` = ?,`Favorite` = ? WHERE `id` = ?";
      }
    };
    this.updateFavoriteQuery = new v0(database) {
      @Override
      public String d() {
        final String _query = "update  DBModel set Favorite=? where id=?  ";
        return _query;
      }
    };
  }

  /**
   * This DAO uses no type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(DBModel DBModelModel) {
    database.b();
    database.c();
    // A() runs only when the insert does not throw; g() runs in every case.
    try {
      insertionAdapter.h(DBModelModel);
      database.A();
    } finally {
      database.g();
    }
  }
  @Override
  public LiveData<List<DBModel>> getFavorites() {
    // Matches only rows whose Favorite is exactly 1; every writer here stores 1 or 0.
    final String _sql = "Select * from DBModel where Favorite=1";
    final r0 _statement = r0.T(_sql, 0);
    // The table name "DBModel" is passed with the query.
    return database.i().e(new String[]{"DBModel"}, false, new Callable<List<DBModel>>() {
      @Override
      public List<DBModel> call() {
        final Cursor _cursor = c_2.c(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = androidx.room.y0.b_2.e(_cursor, "id");
          final int _cursorIndexOfName = androidx.room.y0.b_2.e(_cursor, "name");
          final int _cursorIndexOfFavorite = androidx.room.y0.b_2.e(_cursor, "Favorite");
          // The list is sized by the cursor's row count, so an empty table gives an empty list.
          final List<DBModel> _result = new ArrayList<DBModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DBModel _item;
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final boolean _tmpFavorite;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFavorite);
            // Any nonzero stored value reads back as true.
            _tmpFavorite = _tmp != 0;
            // The constructor takes only name and favorite, so id is assigned afterwards.
            _item = new DBModel(_tmpName,_tmpFavorite);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.id = _tmpId;
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally releases the cursor even if a read throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.W();
      }
    });
  }

  @Override
  public LiveData<List<DBModel>> getAll() {
    final String _sql = "SELECT * FROM DBModel";
    final r0 _statement = r0.T(_sql, 0);
    // Same mapping as getFavorites, without the Favorite filter.
    return database.i().e(new String[]{"DBModel"}, false, new Callable<List<DBModel>>() {
      @Override
      public List<DBModel> call() {
        final Cursor _cursor = c_2.c(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = androidx.room.y0.b_2.e(_cursor, "id");
          final int _cursorIndexOfName = androidx.room.y0.b_2.e(_cursor, "name");
          final int _cursorIndexOfFavorite = androidx.room.y0.b_2.e(_cursor, "Favorite");
          final List<DBModel> _result = new ArrayList<DBModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DBModel _item;
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final boolean _tmpFavorite;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFavorite);
            _tmpFavorite = _tmp != 0;
            _item = new DBModel(_tmpName,_tmpFavorite);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.id = _tmpId;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.W();
      }
    });
  }

  @Override
  public void setFavorite(int id, boolean favorite) {
    database.b();
    final f _stmt = updateFavoriteQuery.a();
    final int _tmp;
    _tmp = favorite ? 1 : 0;
    // Parameter 1 is Favorite and parameter 2 is id, matching the order in the SQL text.
    _stmt.C(1, _tmp);
    _stmt.C(2, id);
    database.c();
    try {
      _stmt.o();
      database.A();
    } finally {
      database.g();
      updateFavoriteQuery.f(_stmt);
    }
  }
}

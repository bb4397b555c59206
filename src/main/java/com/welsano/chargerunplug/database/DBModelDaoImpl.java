/*
 * Implements the four DBModelDao operations over a Room database using bound SQL. Writes run
 * inside a transaction that is marked successful only when the statement does not throw. Reads
 * return LiveData that re-runs its query whenever the DBModel table is invalidated, mapping each
 * cursor row to a DBModel. The favorite flag is stored as 1 or 0 in the Favorite column.
 */
package com.welsano.chargerunplug.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.welsano.chargerunplug.ui.model.DBModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class DBModelDaoImpl implements DBModelDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<DBModel> insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<DBModel> deletionAdapter;

  private final EntityDeletionOrUpdateAdapter<DBModel> updateAdapter;

  /**
   * Compiled statement reused by setFavorite. Each acquire is paired with a release so the next
   * call can reuse it.
   */
  private final SharedSQLiteStatement updateFavoriteQuery;

  public DBModelDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<DBModel>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds NULL instead of an id of 0, so an unsaved model's 0 is not written as
        // its key. A nonzero id that already exists makes OR ABORT fail the insert.
        return "INSERT OR ABORT INTO `DBModel` (`id`,`name`,`Favorite`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DBModel value) {
        stmt.bindLong(1, value.id);
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        final int _tmp;
        _tmp = value.favorite ? 1 : 0;
        stmt.bindLong(3, _tmp);
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<DBModel>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `DBModel` WHERE `id` = ?";
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<DBModel>(database) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `DBModel` SET `id` = ?,`name` = ?,`Favorite` = ? WHERE `id` = ?";
      }
    };
    this.updateFavoriteQuery = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "update  DBModel set Favorite=? where id=?  ";
      }
    };
  }

  /**
   * Returns an empty list: every column here is an int, text, or a boolean bound as an integer.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(DBModel model) {
    // Rejects calls made inside a suspending transaction, since this write blocks the calling
    // thread.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    // setTransactionSuccessful runs only when the insert does not throw; endTransaction runs in
    // every case.
    try {
      insertionAdapter.insert(model);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
  @Override
  public LiveData<List<DBModel>> getFavorites() {
    // Favorite=1 matches the value that insert and setFavorite write for true.
    final String _sql = "Select * from DBModel where Favorite=1";
    // The query has no bind arguments, so it is acquired with 0 parameters.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false flag runs the query outside a transaction. Observers get a freshly built list
    // after each change to DBModel.
    return database.getInvalidationTracker().createLiveData(new String[]{"DBModel"}, false, new Callable<List<DBModel>>() {
      @Override
      public List<DBModel> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "Favorite");
          // Presized to the row count. An empty result yields an empty list, not null.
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
            // Any nonzero stored value reads as true.
            _tmpFavorite = _tmp != 0;
            // Only name and favorite go through the constructor. The id is written to the field
            // afterward.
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

      // Returns the pooled query to Room when the callable is finalized, because the query must
      // live as long as the LiveData that re-runs it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<DBModel>> getAll() {
    // Same row mapping as getFavorites but without a filter. There is no ORDER BY, so rows come
    // back in whatever order SQLite returns.
    final String _sql = "SELECT * FROM DBModel";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return database.getInvalidationTracker().createLiveData(new String[]{"DBModel"}, false, new Callable<List<DBModel>>() {
      @Override
      public List<DBModel> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "Favorite");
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
        _statement.release();
      }
    });
  }

  @Override
  public void setFavorite(int id, boolean favorite) {
    // Example: setFavorite(5, true) binds 1 and 5 and runs the update for id 5. An id with no
    // matching row changes nothing and does not throw.
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateFavoriteQuery.acquire();
    final int _tmp;
    _tmp = favorite ? 1 : 0;
    _stmt.bindLong(1, _tmp);
    _stmt.bindLong(2, id);
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // Released in finally so the shared statement goes back to the pool even when the update
      // throws.
      updateFavoriteQuery.release(_stmt);
    }
  }
}

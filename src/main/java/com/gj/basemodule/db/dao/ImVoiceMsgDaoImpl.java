/*
 * Stores and looks up one voice-message companion per message id, with its owner uid, file path,
 * URL, read state and download time. Writes run in a Room transaction that commits only after the
 * statement completes. Reads take a pooled query and release it together with the cursor. Both
 * deletes go through one helper that binds a single argument by its runtime type.
 */
package com.gj.basemodule.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.gj.basemodule.db.model.IMVoiceMsgCompanion;

/**
 * Room access to the im_voice_msg_cmp table. Every call blocks the calling thread.
 */
public final class ImVoiceMsgDaoImpl implements ImVoiceMsgDao {
  private final RoomDatabase __db;

  /**
   * Binds a companion to the insert statement below; the adapter is built once in the constructor
   * and reused by every insert call.
   */
  private final EntityInsertionAdapter<IMVoiceMsgCompanion> __insertionAdapterOfIMVoiceMsgCompanion;

  public ImVoiceMsgDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIMVoiceMsgCompanion = new EntityInsertionAdapter<IMVoiceMsgCompanion>(__db) {
      @Override
      public String createQuery() {
        // A conflicting row is replaced. nullif turns an id of 0 into NULL, so a companion whose
        // id was never set is not stored under key 0.
        return "INSERT OR REPLACE INTO `im_voice_msg_cmp` (`id`,`mid`,`uid`,`path`,`url`,`read`,`downloadTimeMills`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IMVoiceMsgCompanion value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getMid());
        stmt.bindString(3, value.getUid());
        stmt.bindString(4, value.getPath());
        stmt.bindString(5, value.getUrl());
        stmt.bindLong(6, value.getRead());
        stmt.bindLong(7, value.getDownloadTimeMills());
      }
    };
  }

  @Override
  public void insert(final IMVoiceMsgCompanion... msgs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All varargs go in one transaction; without setTransactionSuccessful, endTransaction rolls
      // back, so an exception from any row undoes the whole batch.
      __insertionAdapterOfIMVoiceMsgCompanion.insert(msgs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public IMVoiceMsgCompanion getByMid(final int msgId) {
    // A pooled query with one bind slot; the finally below must release it, or the pool entry is
    // never returned.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM im_voice_msg_cmp WHERE mid = ? LIMIT 1", 1);
    _statement.bindLong(1, msgId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // No matching row gives null; if several rows share a mid, LIMIT 1 returns only one of them.
      if (!_cursor.moveToFirst()) {
        return null;
      }
      return new IMVoiceMsgCompanion(
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "id")),
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "mid")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "uid")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "path")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "url")),
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "read")),
          _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "downloadTimeMills")));
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByMid(final int msgId) {
    execute("DELETE FROM im_voice_msg_cmp WHERE mid = ?", msgId);
  }

  @Override
  public void deleteByUid(final String uid) {
    execute("DELETE FROM im_voice_msg_cmp WHERE uid = ?", uid);
  }

  /**
   * Runs a one-parameter DELETE: an Integer is bound as a number and null as NULL, and any other
   * value is cast to String, so other types throw ClassCastException.
   */
  private void execute(String sql, Object arg) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement(sql);
    if (arg instanceof Integer) {
      _stmt.bindLong(1, (Integer) arg);
    } else if (arg == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, (String) arg);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}

/*
 * Implements ChatMessageDao with Room's statement helpers. insert() and delete() each run in their
 * own transaction, and queryMessages() maps each cursor row to a new ChatMessageEntity in the
 * order the SQL sorts them. The insertion adapter and the delete statement are built once per DAO
 * and reused through Room's acquire and release.
 */
package com.gj.basemodule.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.gj.basemodule.db.model.ChatMessageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Room access to the chat_message table, in the form Room's compiler gives. Every call blocks the
 * calling thread.
 */
public final class ChatMessageDaoImpl implements ChatMessageDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ChatMessageEntity> __insertionAdapterOfChatMessageEntity;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public ChatMessageDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChatMessageEntity = new EntityInsertionAdapter<ChatMessageEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns the next autoincrement id: an
        // entity with id 0 gets a fresh id, while one with id 7 is stored as 7.
        return "INSERT OR ABORT INTO `chat_message` (`id`,`uid`,`conversationType`,`messageId`,`sentTime`,`targetId`,`content`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatMessageEntity value) {
        stmt.bindLong(1, value.id);
        // Text fields go through bindString(), which binds NULL instead of handing null to the
        // statement.
        bindString(stmt, 2, value.uid);
        stmt.bindLong(3, value.conversationType);
        bindString(stmt, 4, value.messageId);
        stmt.bindLong(5, value.sentTime);
        bindString(stmt, 6, value.targetId);
        bindString(stmt, 7, value.content);
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The key fills two of the three placeholders, once for messageId and once for uid.
        return "DELETE FROM chat_message WHERE targetId = ? AND (messageId = ? OR uid = ?)";
      }
    };
  }

  /**
   * Used for every text parameter, including the query's targetId and uid. A null argument binds
   * NULL, and since "= NULL" matches no row in SQL, queryMessages() then returns an empty list.
   */
  private static void bindString(SupportSQLiteProgram stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insert(final ChatMessageEntity entity) {
    __db.assertNotSuspendingTransaction();
    // The single insert commits only on setTransactionSuccessful and is rolled back if the adapter
    // throws.
    __db.beginTransaction();
    try {
      __insertionAdapterOfChatMessageEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ChatMessageEntity> queryMessages(final String targetId, final String uid) {
    final String _sql = "SELECT * FROM chat_message WHERE targetId = ? AND uid = ? ORDER BY sentTime DESC, id DESC";
    // The query comes from Room's pool and must be released, which the finally block does even
    // when reading fails.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    bindString(_statement, 1, targetId);
    bindString(_statement, 2, uid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfConversationType = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationType");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
      final int _cursorIndexOfSentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sentTime");
      final int _cursorIndexOfTargetId = CursorUtil.getColumnIndexOrThrow(_cursor, "targetId");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      // Sized to the row count; no rows gives an empty list, never null.
      final List<ChatMessageEntity> _result = new ArrayList<ChatMessageEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ChatMessageEntity _item = new ChatMessageEntity();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.uid = _cursor.getString(_cursorIndexOfUid);
        _item.conversationType = _cursor.getInt(_cursorIndexOfConversationType);
        _item.messageId = _cursor.getString(_cursorIndexOfMessageId);
        _item.sentTime = _cursor.getInt(_cursorIndexOfSentTime);
        _item.targetId = _cursor.getString(_cursorIndexOfTargetId);
        _item.content = _cursor.getString(_cursorIndexOfContent);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void delete(final String targetId, final String key) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    bindString(_stmt, 1, targetId);
    bindString(_stmt, 2, key);
    bindString(_stmt, 3, key);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement goes back to the shared holder after the transaction ends, so the next
      // delete() can reuse it.
      __preparedStmtOfDelete.release(_stmt);
    }
  }
}

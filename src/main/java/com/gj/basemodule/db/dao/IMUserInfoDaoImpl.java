/*
 * Stores and reads chat-contact records in the SQLite table im_user_info through Room, mapping
 * each IMUserInfo field to one column and back. Writes use prepared statements built once in the
 * constructor. Each write is wrapped in its own transaction that commits only after the statement
 * succeeds. Reads acquire a pooled query, bind its arguments, then copy each cursor row into a new
 * IMUserInfo by looking up column positions by name. Every cursor and query object is released in
 * a finally block, so a failed read or write does not leak them.
 */
package com.gj.basemodule.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.gj.basemodule.db.model.IMUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Every public method checks first that it is not running inside a suspending transaction and then
 * works synchronously on the calling thread, so callers must keep these calls off threads where
 * blocking database work is not allowed.
 */
public final class IMUserInfoDaoImpl implements IMUserInfoDao {
  /**
   * The database every adapter and statement below is tied to; it also supplies the transaction
   * calls each write uses.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole entities with INSERT OR REPLACE; it serves both insertAll and insertList.
   */
  private final EntityInsertionAdapter<IMUserInfo> __insertionAdapterOfIMUserInfo;

  /**
   * Rewrites all columns of the row whose id equals the entity's row id; it serves update.
   */
  private final EntityDeletionOrUpdateAdapter<IMUserInfo> __updateAdapterOfIMUserInfo;

  /**
   * Statement objects like this one keep a compiled statement for reuse across calls. Each acquire
   * must be paired with a release, which is why every method that uses one releases it in finally.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByUid;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfUpdateIntimacy;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLastMsgTime;

  public IMUserInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Column order in the query below and bind indexes 1 to 20 must match one to one. Adding a
    // column means changing the query, this bind method, the update adapter and all four row
    // readers together.
    this.__insertionAdapterOfIMUserInfo = new EntityInsertionAdapter<IMUserInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a row id of 0 into NULL, so an entity with row id 0 never writes 0
        // into id; any other id is written as given. With OR REPLACE, an existing row that
        // conflicts on a unique or primary key is deleted and replaced instead of failing the
        // insert.
        return "INSERT OR REPLACE INTO `im_user_info` (`uid`,`nickname`,`attention`,`level`,`headPic`,`sex`,`locationCity`,`verified`,`moderatorLevel`,`type`,`messageCardAvailable`,`isAttentionTogether`,`systemId`,`age`,`intimacy`,`lastMsgTimeMills`,`info_type`,`canRead`,`canChat`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IMUserInfo value) {
        // Nullable string fields are bound with bindNull when null, because bindString cannot take
        // a null value; the row then holds SQL NULL.
        if (value.uid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uid);
        }
        if (value.nickname == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.nickname);
        }
        final int _tmp;
        // Booleans are stored as integers, true as 1 and false as 0; the readers turn any non-zero
        // value back into true.
        _tmp = value.attention ? 1 : 0;
        stmt.bindLong(3, _tmp);
        if (value.level == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.level);
        }
        if (value.headPic == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.headPic);
        }
        if (value.sex == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.sex);
        }
        if (value.locationCity == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.locationCity);
        }
        final int _tmp_1;
        _tmp_1 = value.verified ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        if (value.moderatorLevel == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.moderatorLevel);
        }
        // Primitive int and long fields have no null case and are bound as they are.
        stmt.bindLong(10, value.type);
        final int _tmp_2;
        _tmp_2 = value.messageCardAvailable ? 1 : 0;
        stmt.bindLong(11, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.attentionTogether ? 1 : 0;
        stmt.bindLong(12, _tmp_3);
        stmt.bindLong(13, value.systemId);
        stmt.bindLong(14, value.age);
        stmt.bindLong(15, value.intimacy);
        stmt.bindLong(16, value.lastMsgTimeMills);
        stmt.bindLong(17, value.infoType);
        final int _tmp_4;
        // The field muted is stored in column canRead, and blocked (below) in column canChat; the
        // readers use the same pairing, so values round-trip unchanged.
        _tmp_4 = value.muted ? 1 : 0;
        stmt.bindLong(18, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.blocked ? 1 : 0;
        stmt.bindLong(19, _tmp_5);
        // The row id goes through nullif in the SQL, so 0 here means the id column receives NULL.
        stmt.bindLong(20, value.getRowId());
      }
    };
    // The UPDATE binds the same twenty columns in the same order as the insert, plus a
    // twenty-first argument used only in the WHERE clause.
    this.__updateAdapterOfIMUserInfo = new EntityDeletionOrUpdateAdapter<IMUserInfo>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail this statement, and the enclosing transaction
        // in update is then ended without being marked successful. If no row has the given id,
        // nothing changes and no error is raised.
        return "UPDATE OR ABORT `im_user_info` SET `uid` = ?,`nickname` = ?,`attention` = ?,`level` = ?,`headPic` = ?,`sex` = ?,`locationCity` = ?,`verified` = ?,`moderatorLevel` = ?,`type` = ?,`messageCardAvailable` = ?,`isAttentionTogether` = ?,`systemId` = ?,`age` = ?,`intimacy` = ?,`lastMsgTimeMills` = ?,`info_type` = ?,`canRead` = ?,`canChat` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IMUserInfo value) {
        if (value.uid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uid);
        }
        if (value.nickname == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.nickname);
        }
        final int _tmp;
        _tmp = value.attention ? 1 : 0;
        stmt.bindLong(3, _tmp);
        if (value.level == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.level);
        }
        if (value.headPic == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.headPic);
        }
        if (value.sex == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.sex);
        }
        if (value.locationCity == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.locationCity);
        }
        final int _tmp_1;
        _tmp_1 = value.verified ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        if (value.moderatorLevel == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.moderatorLevel);
        }
        stmt.bindLong(10, value.type);
        final int _tmp_2;
        _tmp_2 = value.messageCardAvailable ? 1 : 0;
        stmt.bindLong(11, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.attentionTogether ? 1 : 0;
        stmt.bindLong(12, _tmp_3);
        stmt.bindLong(13, value.systemId);
        stmt.bindLong(14, value.age);
        stmt.bindLong(15, value.intimacy);
        stmt.bindLong(16, value.lastMsgTimeMills);
        stmt.bindLong(17, value.infoType);
        final int _tmp_4;
        _tmp_4 = value.muted ? 1 : 0;
        stmt.bindLong(18, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.blocked ? 1 : 0;
        stmt.bindLong(19, _tmp_5);
        // Index 20 writes the id back unchanged, while index 21 selects the row to update; both
        // come from getRowId, so an entity's id is never moved by update.
        stmt.bindLong(20, value.getRowId());
        stmt.bindLong(21, value.getRowId());
      }
    };
    this.__preparedStmtOfDeleteByUid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A null uid is bound as NULL, and uid = NULL is never true in SQL, so that call deletes
        // no rows.
        final String _query = "DELETE FROM im_user_info WHERE uid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row in the table is removed.
        final String _query = "DELETE FROM im_user_info";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateIntimacy = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholders run intimacy, lastMsgTimeMills, uid, which is not the order of
        // updateIntimacy's parameters; the binding there follows this SQL order.
        final String _query = "UPDATE im_user_info SET intimacy = ?, lastMsgTimeMills = ? WHERE uid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastMsgTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only the timestamp changes; intimacy and all other columns of matching rows stay as they
        // were.
        final String _query = "UPDATE im_user_info SET lastMsgTimeMills = ? WHERE uid = ?";
        return _query;
      }
    };
  }

  /**
   * Inserts every given entity in one transaction, so either all rows are written or, if one
   * insert throws, none are kept. An empty argument still opens and commits an empty transaction.
   */
  @Override
  public void insertAll(IMUserInfo... users) {
    // Room's check that this blocking call is not made inside a suspending transaction; it runs
    // before any work so nothing is left half done.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each entity is bound and executed in turn with the same compiled insert, all inside the
      // transaction opened above.
      __insertionAdapterOfIMUserInfo.insert(users);
      // Marks the transaction for commit; it is reached only if every insert returned normally, so
      // an exception skips it and the finally rolls the work back.
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits or rolls back depending on whether setTransactionSuccessful ran,
      // and it runs on both the normal and the exception path.
      __db.endTransaction();
    }
  }

  /**
   * Same as insertAll but takes a List; both share one adapter, so the insert SQL and bindings are
   * identical.
   */
  @Override
  public void insertList(List<IMUserInfo> users) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfIMUserInfo.insert(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates the single row whose id matches user's row id. The count of changed rows from handle
   * is dropped, so a caller cannot tell here whether any row matched.
   */
  @Override
  public void update(IMUserInfo user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds all twenty-one arguments from user and runs the UPDATE once.
      __updateAdapterOfIMUserInfo.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes the rows whose uid equals the argument; the count removed is not returned.
   */
  @Override
  public void deleteByUid(String uid) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction starts; release happens in
    // finally after endTransaction, so it returns even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUid.acquire();
    if (uid == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, uid);
    }
    // Beginning the transaction after binding means a binding failure never leaves a transaction
    // open.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByUid.release(_stmt);
    }
  }

  /**
   * Empties the table in one transaction; the number of rows removed is not returned.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // No arguments to bind, so the shared statement is executed as prepared.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Sets intimacy and lastMsgTimeMills on the rows whose uid matches, returning how many rows
   * changed: 0 when none matched or uid is null. A null lastMsgTime stores SQL NULL in the
   * timestamp column.
   */
  @Override
  public int updateIntimacy(String uid, int intimacy, Long lastMsgTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateIntimacy.acquire();
    int _argIndex = 1;
    // Index 1 is intimacy, matching the first placeholder in the SQL, even though uid is this
    // method's first parameter.
    _stmt.bindLong(_argIndex, intimacy);
    _argIndex = 2;
    if (lastMsgTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, lastMsgTime);
    }
    _argIndex = 3;
    // Index 3 is the uid in the WHERE clause; null binds NULL, which matches no row.
    if (uid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uid);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows changed, which is captured before commit
      // and returned once the finally has ended the transaction and released the statement.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateIntimacy.release(_stmt);
    }
  }

  /**
   * Sets only lastMsgTimeMills on rows whose uid matches and returns how many rows changed; 0
   * means no row had that uid.
   */
  @Override
  public int updateLastMsgTime(String uid, long lastMsgTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastMsgTime.acquire();
    int _argIndex = 1;
    // Index 1 is the new time and index 2 the uid, again following the SQL placeholder order
    // rather than the parameter order.
    _stmt.bindLong(_argIndex, lastMsgTime);
    _argIndex = 2;
    if (uid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uid);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLastMsgTime.release(_stmt);
    }
  }

  /**
   * Returns the number of rows in the table. This read runs without a transaction.
   */
  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM im_user_info";
    // RoomSQLiteQuery.acquire takes a pooled query object sized for zero arguments; release in
    // finally returns it to the pool after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks for the cursor as is rather than a copy, and null means no cancellation signal is
    // passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) yields one row even for an empty table, so the else branch covers only a cursor
      // that has no rows at all.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Loads every row into a new list, in whatever order SQLite returns them, since there is no
   * ORDER BY; an empty table gives an empty list, not null.
   */
  @Override
  public List<IMUserInfo> getAll() {
    final String _sql = "SELECT * FROM im_user_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, so the mapping does not
      // depend on the order SELECT * returns columns. A missing column throws here, before any row
      // is read.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
      final int _cursorIndexOfAttention = CursorUtil.getColumnIndexOrThrow(_cursor, "attention");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfHeadPic = CursorUtil.getColumnIndexOrThrow(_cursor, "headPic");
      final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
      final int _cursorIndexOfLocationCity = CursorUtil.getColumnIndexOrThrow(_cursor, "locationCity");
      final int _cursorIndexOfVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "verified");
      final int _cursorIndexOfModeratorLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "moderatorLevel");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfMessageCardAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "messageCardAvailable");
      final int _cursorIndexOfAttentionTogether = CursorUtil.getColumnIndexOrThrow(_cursor, "isAttentionTogether");
      final int _cursorIndexOfSystemId = CursorUtil.getColumnIndexOrThrow(_cursor, "systemId");
      final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
      final int _cursorIndexOfIntimacy = CursorUtil.getColumnIndexOrThrow(_cursor, "intimacy");
      final int _cursorIndexOfLastMsgTimeMills = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMsgTimeMills");
      final int _cursorIndexOfInfoType = CursorUtil.getColumnIndexOrThrow(_cursor, "info_type");
      final int _cursorIndexOfMuted = CursorUtil.getColumnIndexOrThrow(_cursor, "canRead");
      final int _cursorIndexOfBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "canChat");
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // The list is presized to the cursor's row count to avoid regrowing while rows are added.
      final List<IMUserInfo> _result = new ArrayList<IMUserInfo>(_cursor.getCount());
      // moveToNext starts before the first row, so each pass reads exactly one row and the loop
      // ends after the last.
      while (_cursor.moveToNext()) {
        final IMUserInfo _item;
        _item = new IMUserInfo();
        _item.uid = _cursor.getString(_cursorIndexOfUid);
        _item.nickname = _cursor.getString(_cursorIndexOfNickname);
        final int _tmp;
        // A stored integer becomes a boolean by comparing with 0; for example 1 and 2 both read as
        // true.
        _tmp = _cursor.getInt(_cursorIndexOfAttention);
        _item.attention = _tmp != 0;
        _item.level = _cursor.getString(_cursorIndexOfLevel);
        _item.headPic = _cursor.getString(_cursorIndexOfHeadPic);
        _item.sex = _cursor.getString(_cursorIndexOfSex);
        _item.locationCity = _cursor.getString(_cursorIndexOfLocationCity);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfVerified);
        _item.verified = _tmp_1 != 0;
        _item.moderatorLevel = _cursor.getString(_cursorIndexOfModeratorLevel);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfMessageCardAvailable);
        _item.messageCardAvailable = _tmp_2 != 0;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfAttentionTogether);
        _item.attentionTogether = _tmp_3 != 0;
        _item.systemId = _cursor.getInt(_cursorIndexOfSystemId);
        _item.age = _cursor.getInt(_cursorIndexOfAge);
        _item.intimacy = _cursor.getInt(_cursorIndexOfIntimacy);
        _item.lastMsgTimeMills = _cursor.getLong(_cursorIndexOfLastMsgTimeMills);
        _item.infoType = _cursor.getInt(_cursorIndexOfInfoType);
        final int _tmp_4;
        // Column canRead fills muted, and canChat fills blocked below, the same pairing the insert
        // and update use.
        _tmp_4 = _cursor.getInt(_cursorIndexOfMuted);
        _item.muted = _tmp_4 != 0;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfBlocked);
        _item.blocked = _tmp_5 != 0;
        final int _tmpRowId;
        // The id column is read with getInt and passed to setRowId, so each returned entity can be
        // handed back to update to target its own row.
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        _item.setRowId(_tmpRowId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the first row whose uid matches, or null when none does. If several rows share the
   * uid, which one comes first is not fixed, because the query has no ORDER BY.
   */
  @Override
  public IMUserInfo getByUid(String uid) {
    final String _sql = "SELECT * FROM im_user_info WHERE uid = ?";
    // Sized for one argument, the uid bound just below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null uid binds NULL, and uid = NULL never holds, so the method then returns null.
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
      final int _cursorIndexOfAttention = CursorUtil.getColumnIndexOrThrow(_cursor, "attention");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfHeadPic = CursorUtil.getColumnIndexOrThrow(_cursor, "headPic");
      final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
      final int _cursorIndexOfLocationCity = CursorUtil.getColumnIndexOrThrow(_cursor, "locationCity");
      final int _cursorIndexOfVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "verified");
      final int _cursorIndexOfModeratorLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "moderatorLevel");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfMessageCardAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "messageCardAvailable");
      final int _cursorIndexOfAttentionTogether = CursorUtil.getColumnIndexOrThrow(_cursor, "isAttentionTogether");
      final int _cursorIndexOfSystemId = CursorUtil.getColumnIndexOrThrow(_cursor, "systemId");
      final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
      final int _cursorIndexOfIntimacy = CursorUtil.getColumnIndexOrThrow(_cursor, "intimacy");
      final int _cursorIndexOfLastMsgTimeMills = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMsgTimeMills");
      final int _cursorIndexOfInfoType = CursorUtil.getColumnIndexOrThrow(_cursor, "info_type");
      final int _cursorIndexOfMuted = CursorUtil.getColumnIndexOrThrow(_cursor, "canRead");
      final int _cursorIndexOfBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "canChat");
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final IMUserInfo _result;
      // Only the first row is read; moveToFirst returns false on an empty result, which leads to
      // the null return.
      if (_cursor.moveToFirst()) {
        _result = new IMUserInfo();
        _result.uid = _cursor.getString(_cursorIndexOfUid);
        _result.nickname = _cursor.getString(_cursorIndexOfNickname);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAttention);
        _result.attention = _tmp != 0;
        _result.level = _cursor.getString(_cursorIndexOfLevel);
        _result.headPic = _cursor.getString(_cursorIndexOfHeadPic);
        _result.sex = _cursor.getString(_cursorIndexOfSex);
        _result.locationCity = _cursor.getString(_cursorIndexOfLocationCity);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfVerified);
        _result.verified = _tmp_1 != 0;
        _result.moderatorLevel = _cursor.getString(_cursorIndexOfModeratorLevel);
        _result.type = _cursor.getInt(_cursorIndexOfType);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfMessageCardAvailable);
        _result.messageCardAvailable = _tmp_2 != 0;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfAttentionTogether);
        _result.attentionTogether = _tmp_3 != 0;
        _result.systemId = _cursor.getInt(_cursorIndexOfSystemId);
        _result.age = _cursor.getInt(_cursorIndexOfAge);
        _result.intimacy = _cursor.getInt(_cursorIndexOfIntimacy);
        _result.lastMsgTimeMills = _cursor.getLong(_cursorIndexOfLastMsgTimeMills);
        _result.infoType = _cursor.getInt(_cursorIndexOfInfoType);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfMuted);
        _result.muted = _tmp_4 != 0;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfBlocked);
        _result.blocked = _tmp_5 != 0;
        final int _tmpRowId;
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        _result.setRowId(_tmpRowId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns rows with info_type 0 whose nickname contains keyword anywhere, sorted by uid
   * descending. An empty keyword gives the pattern '%%', which matches every non-null nickname. A
   * null keyword makes the whole pattern NULL, so no row matches.
   */
  @Override
  public List<IMUserInfo> searchByNickname(String keyword) {
    // The % wildcards are joined in SQL with ||, so the caller passes the bare keyword. Any % or _
    // inside keyword still acts as a wildcard. SQLite's LIKE ignores case for ASCII letters by
    // default. If uid values are stored as text, uid DESC sorts them as strings; for example "9",
    // "100" and "10" come out in that order.
    final String _sql = "SELECT * FROM im_user_info WHERE info_type=0 AND nickname LIKE '%' || ? || '%' ORDER BY uid DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bound as a single argument, so the keyword is never spliced into the SQL text.
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
      final int _cursorIndexOfAttention = CursorUtil.getColumnIndexOrThrow(_cursor, "attention");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfHeadPic = CursorUtil.getColumnIndexOrThrow(_cursor, "headPic");
      final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
      final int _cursorIndexOfLocationCity = CursorUtil.getColumnIndexOrThrow(_cursor, "locationCity");
      final int _cursorIndexOfVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "verified");
      final int _cursorIndexOfModeratorLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "moderatorLevel");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfMessageCardAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "messageCardAvailable");
      final int _cursorIndexOfAttentionTogether = CursorUtil.getColumnIndexOrThrow(_cursor, "isAttentionTogether");
      final int _cursorIndexOfSystemId = CursorUtil.getColumnIndexOrThrow(_cursor, "systemId");
      final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
      final int _cursorIndexOfIntimacy = CursorUtil.getColumnIndexOrThrow(_cursor, "intimacy");
      final int _cursorIndexOfLastMsgTimeMills = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMsgTimeMills");
      final int _cursorIndexOfInfoType = CursorUtil.getColumnIndexOrThrow(_cursor, "info_type");
      final int _cursorIndexOfMuted = CursorUtil.getColumnIndexOrThrow(_cursor, "canRead");
      final int _cursorIndexOfBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "canChat");
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<IMUserInfo> _result = new ArrayList<IMUserInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final IMUserInfo _item;
        _item = new IMUserInfo();
        _item.uid = _cursor.getString(_cursorIndexOfUid);
        _item.nickname = _cursor.getString(_cursorIndexOfNickname);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAttention);
        _item.attention = _tmp != 0;
        _item.level = _cursor.getString(_cursorIndexOfLevel);
        _item.headPic = _cursor.getString(_cursorIndexOfHeadPic);
        _item.sex = _cursor.getString(_cursorIndexOfSex);
        _item.locationCity = _cursor.getString(_cursorIndexOfLocationCity);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfVerified);
        _item.verified = _tmp_1 != 0;
        _item.moderatorLevel = _cursor.getString(_cursorIndexOfModeratorLevel);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfMessageCardAvailable);
        _item.messageCardAvailable = _tmp_2 != 0;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfAttentionTogether);
        _item.attentionTogether = _tmp_3 != 0;
        _item.systemId = _cursor.getInt(_cursorIndexOfSystemId);
        _item.age = _cursor.getInt(_cursorIndexOfAge);
        _item.intimacy = _cursor.getInt(_cursorIndexOfIntimacy);
        _item.lastMsgTimeMills = _cursor.getLong(_cursorIndexOfLastMsgTimeMills);
        _item.infoType = _cursor.getInt(_cursorIndexOfInfoType);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfMuted);
        _item.muted = _tmp_4 != 0;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfBlocked);
        _item.blocked = _tmp_5 != 0;
        final int _tmpRowId;
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        _item.setRowId(_tmpRowId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns one page of rows with intimacy at or above the given value, newest lastMsgTimeMills
   * first. For example intimacy 10, offset 20, limit 10 skips the first 20 matches and returns the
   * next 10 or fewer, which are matches 21 to 30.
   */
  @Override
  public List<IMUserInfo> getByIntimacy(int intimacy, int offset, int limit) {
    // Ties in lastMsgTimeMills have no second sort key, so their relative order is not fixed and
    // may differ between pages.
    final String _sql = "SELECT * FROM im_user_info WHERE intimacy >= ? ORDER BY lastMsgTimeMills DESC LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, intimacy);
    _argIndex = 2;
    // LIMIT comes before OFFSET in the SQL, so limit is bound at index 2 and offset at index 3,
    // the reverse of the parameter order. In SQLite a negative limit means no upper bound.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 3;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
      final int _cursorIndexOfAttention = CursorUtil.getColumnIndexOrThrow(_cursor, "attention");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfHeadPic = CursorUtil.getColumnIndexOrThrow(_cursor, "headPic");
      final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
      final int _cursorIndexOfLocationCity = CursorUtil.getColumnIndexOrThrow(_cursor, "locationCity");
      final int _cursorIndexOfVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "verified");
      final int _cursorIndexOfModeratorLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "moderatorLevel");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfMessageCardAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "messageCardAvailable");
      final int _cursorIndexOfAttentionTogether = CursorUtil.getColumnIndexOrThrow(_cursor, "isAttentionTogether");
      final int _cursorIndexOfSystemId = CursorUtil.getColumnIndexOrThrow(_cursor, "systemId");
      final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
      final int _cursorIndexOfIntimacy = CursorUtil.getColumnIndexOrThrow(_cursor, "intimacy");
      final int _cursorIndexOfLastMsgTimeMills = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMsgTimeMills");
      final int _cursorIndexOfInfoType = CursorUtil.getColumnIndexOrThrow(_cursor, "info_type");
      final int _cursorIndexOfMuted = CursorUtil.getColumnIndexOrThrow(_cursor, "canRead");
      final int _cursorIndexOfBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "canChat");
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<IMUserInfo> _result = new ArrayList<IMUserInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final IMUserInfo _item;
        _item = new IMUserInfo();
        _item.uid = _cursor.getString(_cursorIndexOfUid);
        _item.nickname = _cursor.getString(_cursorIndexOfNickname);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAttention);
        _item.attention = _tmp != 0;
        _item.level = _cursor.getString(_cursorIndexOfLevel);
        _item.headPic = _cursor.getString(_cursorIndexOfHeadPic);
        _item.sex = _cursor.getString(_cursorIndexOfSex);
        _item.locationCity = _cursor.getString(_cursorIndexOfLocationCity);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfVerified);
        _item.verified = _tmp_1 != 0;
        _item.moderatorLevel = _cursor.getString(_cursorIndexOfModeratorLevel);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfMessageCardAvailable);
        _item.messageCardAvailable = _tmp_2 != 0;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfAttentionTogether);
        _item.attentionTogether = _tmp_3 != 0;
        _item.systemId = _cursor.getInt(_cursorIndexOfSystemId);
        _item.age = _cursor.getInt(_cursorIndexOfAge);
        _item.intimacy = _cursor.getInt(_cursorIndexOfIntimacy);
        _item.lastMsgTimeMills = _cursor.getLong(_cursorIndexOfLastMsgTimeMills);
        _item.infoType = _cursor.getInt(_cursorIndexOfInfoType);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfMuted);
        _item.muted = _tmp_4 != 0;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfBlocked);
        _item.blocked = _tmp_5 != 0;
        final int _tmpRowId;
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        _item.setRowId(_tmpRowId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same paging as getByIntimacy, but also keeps only rows whose lastMsgTimeMills is at or before
   * beforeTimeMillis, so a caller can page backwards from a time. With beforeTimeMillis 5000, a
   * row at 5000 is included and one at 5001 is not.
   */
  @Override
  public List<IMUserInfo> getByIntimacyAndLastMsgTime(int intimacy, int offset, int limit,
      long beforeTimeMillis) {
    // Four placeholders in order: intimacy, time bound, limit, offset; the bind indexes below
    // follow this order, not the method's parameter order.
    final String _sql = "SELECT * FROM im_user_info WHERE intimacy >= ? AND lastMsgTimeMills <= ? ORDER BY lastMsgTimeMills DESC LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, intimacy);
    _argIndex = 2;
    // The bound is compared inclusively (<=), so a row whose time equals the last time seen on a
    // previous page is returned again if this value is reused unchanged.
    _statement.bindLong(_argIndex, beforeTimeMillis);
    _argIndex = 3;
    _statement.bindLong(_argIndex, limit);
    _argIndex = 4;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
      final int _cursorIndexOfAttention = CursorUtil.getColumnIndexOrThrow(_cursor, "attention");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfHeadPic = CursorUtil.getColumnIndexOrThrow(_cursor, "headPic");
      final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
      final int _cursorIndexOfLocationCity = CursorUtil.getColumnIndexOrThrow(_cursor, "locationCity");
      final int _cursorIndexOfVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "verified");
      final int _cursorIndexOfModeratorLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "moderatorLevel");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfMessageCardAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "messageCardAvailable");
      final int _cursorIndexOfAttentionTogether = CursorUtil.getColumnIndexOrThrow(_cursor, "isAttentionTogether");
      final int _cursorIndexOfSystemId = CursorUtil.getColumnIndexOrThrow(_cursor, "systemId");
      final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
      final int _cursorIndexOfIntimacy = CursorUtil.getColumnIndexOrThrow(_cursor, "intimacy");
      final int _cursorIndexOfLastMsgTimeMills = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMsgTimeMills");
      final int _cursorIndexOfInfoType = CursorUtil.getColumnIndexOrThrow(_cursor, "info_type");
      final int _cursorIndexOfMuted = CursorUtil.getColumnIndexOrThrow(_cursor, "canRead");
      final int _cursorIndexOfBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "canChat");
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<IMUserInfo> _result = new ArrayList<IMUserInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final IMUserInfo _item;
        _item = new IMUserInfo();
        _item.uid = _cursor.getString(_cursorIndexOfUid);
        _item.nickname = _cursor.getString(_cursorIndexOfNickname);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAttention);
        _item.attention = _tmp != 0;
        _item.level = _cursor.getString(_cursorIndexOfLevel);
        _item.headPic = _cursor.getString(_cursorIndexOfHeadPic);
        _item.sex = _cursor.getString(_cursorIndexOfSex);
        _item.locationCity = _cursor.getString(_cursorIndexOfLocationCity);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfVerified);
        _item.verified = _tmp_1 != 0;
        _item.moderatorLevel = _cursor.getString(_cursorIndexOfModeratorLevel);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfMessageCardAvailable);
        _item.messageCardAvailable = _tmp_2 != 0;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfAttentionTogether);
        _item.attentionTogether = _tmp_3 != 0;
        _item.systemId = _cursor.getInt(_cursorIndexOfSystemId);
        _item.age = _cursor.getInt(_cursorIndexOfAge);
        _item.intimacy = _cursor.getInt(_cursorIndexOfIntimacy);
        _item.lastMsgTimeMills = _cursor.getLong(_cursorIndexOfLastMsgTimeMills);
        _item.infoType = _cursor.getInt(_cursorIndexOfInfoType);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfMuted);
        _item.muted = _tmp_4 != 0;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfBlocked);
        _item.blocked = _tmp_5 != 0;
        final int _tmpRowId;
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        _item.setRowId(_tmpRowId);
        _result.add(_item);
      }
      // The list holds one new IMUserInfo per matching row and is empty, not null, when nothing
      // matches.
      return _result;
    } finally {
      // The cursor is closed before the query object is released, on both the normal and the
      // exception path.
      _cursor.close();
      _statement.release();
    }
  }
}

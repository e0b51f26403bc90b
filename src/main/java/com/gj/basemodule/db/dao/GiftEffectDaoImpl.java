/*
 * Implements GiftEffectDao for gift effect rows. Each read and write is wrapped in an RxJava
 * Completable or Single, so nothing touches the database until subscription. COLUMNS lists the
 * thirteen text columns in the order the insert binds them and the read passes them to the
 * GiftEffectBean constructor, so all three must stay in step. Inserts replace a row with the same
 * id, reads return at most 300 rows for one target_id, and deletes remove every row matching a
 * target_id or a gift_id.
 */
package com.gj.basemodule.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.gj.basemodule.db.model.GiftEffectBean;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * Room access to the gift_effect_bean table. The statements run when the returned Completable or
 * Single is subscribed to, on the subscribing thread.
 */
public final class GiftEffectDaoImpl implements GiftEffectDao {
  private static final String[] COLUMNS = {"target_id", "gift_num", "gift_effect", "gift_combo_num", "gift_id",
      "gift_name", "gift_price", "gift_icon", "from_uid", "from_nick_name", "from_avatar", "to_nickname", "to_uid"};

  private final RoomDatabase __db;

  private final EntityInsertionAdapter<GiftEffectBean> __insertionAdapterOfGiftEffectBean;

  public GiftEffectDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGiftEffectBean = new EntityInsertionAdapter<GiftEffectBean>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites any row with the same id, and nullif(?, 0) gives a bean with id 0
        // a new autoincrement id.
        return "INSERT OR REPLACE INTO `gift_effect_bean` (`target_id`,`gift_num`,`gift_effect`,`gift_combo_num`,`gift_id`,`gift_name`,`gift_price`,`gift_icon`,`from_uid`,`from_nick_name`,`from_avatar`,`to_nickname`,`to_uid`,`received_time`,`showType`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GiftEffectBean value) {
        String[] texts = {value.getTargetId(), value.getGiftNum(), value.getGiftEffect(), value.getGiftComboNum(),
            value.getGiftId(), value.getGiftName(), value.getGiftPrice(), value.getGiftIcon(), value.getFromUid(),
            value.getFromNickname(), value.getFromAvatar(), value.getToNickname(), value.getToUid()};
        // Parameters 1 to 13 are the text fields in COLUMNS order, null-aware; 14 to 16 are
        // received_time, showType and id, matching the INSERT's column list.
        for (int i = 0; i < texts.length; i++) {
          if (texts[i] == null) {
            stmt.bindNull(i + 1);
          } else {
            stmt.bindString(i + 1, texts[i]);
          }
        }
        stmt.bindLong(14, value.getReceivedTime());
        stmt.bindLong(15, value.getShowType());
        stmt.bindLong(16, value.getId());
      }
    };
  }

  @Override
  public Completable insertGifts(final GiftEffectBean... effectBean) {
    // All the varargs beans are inserted in one transaction at subscription, so either all are
    // stored or, if one fails, none is.
    return Completable.fromAction(() -> {
      __db.beginTransaction();
      try {
        __insertionAdapterOfGiftEffectBean.insert(effectBean);
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    });
  }

  @Override
  public Single<List<GiftEffectBean>> getGiftsByTargetId(final String targetId) {
    return Single.fromCallable(() -> {
      // There is no ORDER BY, so which 300 rows come back, and in what order, is left to SQLite.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM gift_effect_bean WHERE target_id = ? LIMIT 300", 1);
      _statement.bindString(1, targetId);
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Column indexes are looked up once per query rather than per row; index[i] is the cursor
        // position of COLUMNS[i].
        final int[] index = new int[COLUMNS.length];
        for (int i = 0; i < COLUMNS.length; i++) {
          index[i] = CursorUtil.getColumnIndexOrThrow(_cursor, COLUMNS[i]);
        }
        final int _cursorIndexOfReceivedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "received_time");
        final int _cursorIndexOfShowType = CursorUtil.getColumnIndexOrThrow(_cursor, "showType");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final List<GiftEffectBean> _result = new ArrayList<GiftEffectBean>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final GiftEffectBean _item = new GiftEffectBean(_cursor.getString(index[0]), _cursor.getString(index[1]),
              _cursor.getString(index[2]), _cursor.getString(index[3]), _cursor.getString(index[4]),
              _cursor.getString(index[5]), _cursor.getString(index[6]), _cursor.getString(index[7]),
              _cursor.getString(index[8]), _cursor.getString(index[9]), _cursor.getString(index[10]),
              _cursor.getString(index[11]), _cursor.getString(index[12]), _cursor.getLong(_cursorIndexOfReceivedTime),
              _cursor.getInt(_cursorIndexOfShowType));
          // id is not a constructor argument, so it is set after the bean is built.
          _item.setId(_cursor.getLong(_cursorIndexOfId));
          _result.add(_item);
        }
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    });
  }

  @Override
  public Completable deleteByTargetId(final String targetId) {
    return delete("DELETE FROM gift_effect_bean WHERE target_id = ?", targetId);
  }

  @Override
  public Completable deleteByGiftId(final String giftId) {
    return delete("DELETE FROM gift_effect_bean WHERE gift_id = ?", giftId);
  }

  /**
   * Shared by both deletes: each SQL has one placeholder, bound to arg, and the statement runs in
   * a transaction when the Completable is subscribed.
   */
  private Completable delete(final String sql, final String arg) {
    return Completable.fromAction(() -> {
      final SupportSQLiteStatement _stmt = __db.compileStatement(sql);
      _stmt.bindString(1, arg);
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    });
  }
}

/*
 * Supplies the schema and the DAOs for AppDatabase. createOpenHelper() wires a RoomOpenHelper
 * whose delegate does three things: it creates the four tables and Room's master table, it drops
 * them on a destructive migration, and on open it checks that every table exists. Each DAO getter
 * builds its DAO on first use and returns the same one afterwards. TABLES is the one list used for
 * dropping, clearing and change tracking, so a new table must be added there as well as in
 * createAllTables().
 */
package com.gj.basemodule.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.gj.basemodule.db.dao.ChatMessageDao;
import com.gj.basemodule.db.dao.ChatMessageDaoImpl;
import com.gj.basemodule.db.dao.GiftEffectDao;
import com.gj.basemodule.db.dao.GiftEffectDaoImpl;
import com.gj.basemodule.db.dao.IMUserInfoDao;
import com.gj.basemodule.db.dao.IMUserInfoDaoImpl;
import com.gj.basemodule.db.dao.ImVoiceMsgDao;
import com.gj.basemodule.db.dao.ImVoiceMsgDaoImpl;

import java.util.HashMap;

/**
 * The implementation of {@link AppDatabase}, in the form Room's compiler gives: the tables, their
 * check on open, and the DAOs.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Written to room_master_table when the file is created; RoomOpenHelper compares it with the
     * stored value when an existing file is opened.
     */
    private static final String IDENTITY_HASH = "b1f0c0de5a1e4c2a9d3e7f6a0b1c2d3f";
    /**
     * uid is not the key: id is the autoincrement key, and the unique index created right after
     * this table keeps uid distinct.
     */
    private static final String CREATE_IM_USER_INFO = "CREATE TABLE IF NOT EXISTS `im_user_info` (`uid` TEXT, `nickname` TEXT, `attention` INTEGER NOT NULL, `level` TEXT, `headPic` TEXT, `sex` TEXT, `locationCity` TEXT, `verified` INTEGER NOT NULL, `moderatorLevel` TEXT, `type` INTEGER NOT NULL, `messageCardAvailable` INTEGER NOT NULL, `isAttentionTogether` INTEGER NOT NULL, `systemId` INTEGER NOT NULL, `age` INTEGER NOT NULL, `intimacy` INTEGER NOT NULL, `lastMsgTimeMills` INTEGER NOT NULL, `info_type` INTEGER NOT NULL DEFAULT 0, `canRead` INTEGER NOT NULL, `canChat` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)";

    private static final String CREATE_CHAT_MESSAGE = "CREATE TABLE IF NOT EXISTS `chat_message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` TEXT, `conversationType` INTEGER NOT NULL, `messageId` TEXT, `sentTime` INTEGER NOT NULL, `targetId` TEXT, `content` TEXT)";
    private static final String CREATE_GIFT_EFFECT_BEAN = "CREATE TABLE IF NOT EXISTS `gift_effect_bean` (`target_id` TEXT, `gift_num` TEXT, `gift_effect` TEXT, `gift_combo_num` TEXT, `gift_id` TEXT, `gift_name` TEXT, `gift_price` TEXT, `gift_icon` TEXT, `from_uid` TEXT, `from_nick_name` TEXT, `from_avatar` TEXT, `to_nickname` TEXT, `to_uid` TEXT, `received_time` INTEGER NOT NULL, `showType` INTEGER NOT NULL DEFAULT 1, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)";
    /**
     * The DEFAULT clauses fill path, read and downloadTimeMills when an insert leaves those
     * columns out.
     */
    private static final String CREATE_IM_VOICE_MSG_CMP = "CREATE TABLE IF NOT EXISTS `im_voice_msg_cmp` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mid` INTEGER NOT NULL, `uid` TEXT NOT NULL, `path` TEXT NOT NULL DEFAULT '', `url` TEXT NOT NULL, `read` INTEGER NOT NULL DEFAULT 0, `downloadTimeMills` INTEGER NOT NULL DEFAULT -1)";
    private static final String[] TABLES = {"im_user_info", "chat_message", "gift_effect_bean", "im_voice_msg_cmp"};

    /**
     * The DAO fields are volatile so that a DAO written under the lock is seen by a thread reading
     * the field without it, as imUserInfoDao() does.
     */
    private volatile IMUserInfoDao imUserInfoDao;
    private volatile ChatMessageDao chatMessageDao;
    private volatile GiftEffectDao giftEffectDao;
    private volatile ImVoiceMsgDao imVoiceMsgDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate's version 2 matches the @Database version of AppDatabase; the same hash is
        // passed as both the identity hash and the legacy hash.
        final SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL(CREATE_IM_USER_INFO);
                // Makes uid unique across rows; several rows with a NULL uid are still allowed,
                // because SQLite treats NULLs as distinct in a unique index.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_im_user_info_uid` ON `im_user_info` (`uid`)");
                db.execSQL(CREATE_CHAT_MESSAGE);
                db.execSQL(CREATE_GIFT_EFFECT_BEAN);
                db.execSQL(CREATE_IM_VOICE_MSG_CMP);
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Records IDENTITY_HASH so later opens can compare against it; INSERT OR REPLACE
                // keeps one row rather than adding another.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // room_master_table is not dropped here; createAllTables() overwrites its row
                // afterwards.
                for (String table : TABLES) {
                    db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Keeps the opened connection in RoomDatabase's mDatabase, then starts change
                // tracking on it for the tables in TABLES.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                TableInfo found = TableInfo.read(db, "im_user_info");
                // Only uid and id are required of im_user_info; for the other tables any set of
                // columns is accepted.
                if (!found.columns.containsKey("uid") || !found.columns.containsKey("id")) {
                    return new RoomOpenHelper.ValidationResult(false, "im_user_info cannot be read: " + found);
                }
                for (String table : TABLES) {
                    // A table that does not exist reads back with no columns, which is how a
                    // missing table is detected.
                    if (TableInfo.read(db, table).columns.isEmpty()) {
                        return new RoomOpenHelper.ValidationResult(false, table + " is missing");
                    }
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        final SupportSQLiteOpenHelper.Configuration helperConfig = SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context)
                .name(configuration.name)
                .callback(callback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(helperConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No views and no view-to-table mappings are declared; only the tables in TABLES are
        // tracked.
        return new InvalidationTracker(this, new HashMap<String, String>(0),
                new HashMap<String, java.util.Set<String>>(0), TABLES);
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // All deletes share one transaction, so either every table is emptied or, if one
            // delete throws, none is.
            super.beginTransaction();
            for (String table : TABLES) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction, a full WAL checkpoint writes the changes into the main file.
            // VACUUM then shrinks the file, but only when no enclosing transaction is open, since
            // SQLite refuses VACUUM inside one.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public IMUserInfoDao imUserInfoDao() {
        // Fast path without the lock once the DAO exists.
        if (imUserInfoDao != null) {
            return imUserInfoDao;
        }
        synchronized (this) {
            if (imUserInfoDao == null) {
                imUserInfoDao = new IMUserInfoDaoImpl(this);
            }
            return imUserInfoDao;
        }
    }

    @Override
    public ChatMessageDao chatMessageDao() {
        // The other getters always take the lock; each database still gets exactly one DAO of each
        // kind.
        synchronized (this) {
            if (chatMessageDao == null) {
                chatMessageDao = new ChatMessageDaoImpl(this);
            }
            return chatMessageDao;
        }
    }

    @Override
    public GiftEffectDao getGiftEffectDao() {
        synchronized (this) {
            if (giftEffectDao == null) {
                giftEffectDao = new GiftEffectDaoImpl(this);
            }
            return giftEffectDao;
        }
    }

    @Override
    public ImVoiceMsgDao getImVoiceMsgCompanionDao() {
        synchronized (this) {
            if (imVoiceMsgDao == null) {
                imVoiceMsgDao = new ImVoiceMsgDaoImpl(this);
            }
            return imVoiceMsgDao;
        }
    }
}

/*
 * Holds the single Room database "app.db" for chat users, chat messages, gift effects and voice
 * message companions, created lazily from the application context. If the stored version is not 2
 * and there is no migration, the builder drops and rebuilds all tables, so a schema change loses
 * the stored rows. closeDb() closes the database and clears the instance, so the next
 * getInstance() builds a new one.
 */
package com.gj.basemodule.db;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.gj.basemodule.db.dao.ChatMessageDao;
import com.gj.basemodule.db.dao.GiftEffectDao;
import com.gj.basemodule.db.dao.IMUserInfoDao;
import com.gj.basemodule.db.dao.ImVoiceMsgDao;
import com.gj.basemodule.db.model.ChatMessageEntity;
import com.gj.basemodule.db.model.GiftEffectBean;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.db.model.IMVoiceMsgCompanion;

import tv.zenlemex.core.util.ToastUtils;

/**
 * The app's Room database, "app.db". {@link AppDatabase_Impl} holds the schema and the DAOs. The chat screen
 * reads and writes voice message companions from the main thread while it shows the messages.
 */
@Database(entities = {IMUserInfo.class, ChatMessageEntity.class, GiftEffectBean.class, IMVoiceMsgCompanion.class}, version = 2, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private static final String NAME = "app.db";
    private static volatile AppDatabase instance;

    public static AppDatabase getInstance() {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    // Without allowMainThreadQueries, Room rejects DAO calls made on the UI
                    // thread, which the chat screen relies on.
                    instance = Room.databaseBuilder(ToastUtils.getContext(), AppDatabase.class, NAME)
                            .fallbackToDestructiveMigration()
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }

    // Returns the same instance as getInstance().
    public static AppDatabase getAppDataBase() {
        return getInstance();
    }

    public abstract IMUserInfoDao imUserInfoDao();

    public abstract ChatMessageDao chatMessageDao();

    public abstract GiftEffectDao getGiftEffectDao();

    public abstract ImVoiceMsgDao getImVoiceMsgCompanionDao();

    /** Closes the database; the next {@link #getInstance()} opens it again. */
    public void closeDb() {
        // Locks on the class, as getInstance() does, so a getInstance() that finds no instance
        // waits for the close to finish before building a new one.
        synchronized (AppDatabase.class) {
            close();
            instance = null;
        }
    }
}

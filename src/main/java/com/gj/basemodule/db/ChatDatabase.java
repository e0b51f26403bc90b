/*
 * Holds the single Room database "chat.db", whose only table is message, built lazily from the
 * application context. This builder has no allowMainThreadQueries, so Room rejects queries made on
 * the main thread. A version change with no migration drops and recreates the table.
 */
package com.gj.basemodule.db;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.gj.basemodule.db.model.MessageEntity;

import tv.zenlemex.core.util.ToastUtils;

/**
 * The chat cache database, "chat.db", which the main screen empties at each start.
 * {@link ChatDatabase_Impl} holds the schema.
 */
@Database(entities = {MessageEntity.class}, version = 1, exportSchema = false)
public abstract class ChatDatabase extends RoomDatabase {
    private static final String NAME = "chat.db";
    // volatile makes the double-checked creation publish a fully built instance.
    private static volatile ChatDatabase instance;

    public static ChatDatabase getInstance() {
        if (instance == null) {
            synchronized (ChatDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(ToastUtils.getContext(), ChatDatabase.class, NAME)
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return instance;
    }
}

/*
 * Room interface for chat_message rows, filtered by targetId and uid; ChatMessageDaoImpl runs
 * exactly this SQL.
 */
package com.gj.basemodule.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.gj.basemodule.db.model.ChatMessageEntity;

import java.util.List;

/**
 * The stored mentions of the chat rooms.
 */
@Dao
public interface ChatMessageDao {

    /**
     * A row whose id is 0 gets a new autoincrement id; inserting a row with an id already stored
     * aborts.
     */
    @Insert
    void insert(ChatMessageEntity entity);

    /** The room's mentions of the user, newest first. */
    @Query("SELECT * FROM chat_message WHERE targetId = :targetId AND uid = :uid ORDER BY sentTime DESC, id DESC")
    List<ChatMessageEntity> queryMessages(String targetId, String uid);

    /**
     * Deletes the room's mentions that the key names: the one message whose id it is, or all those
     * of the user whose uid it is (the room is cleared for that user).
     */
    @Query("DELETE FROM chat_message WHERE targetId = :targetId AND (messageId = :key OR uid = :key)")
    void delete(String targetId, String key);
}

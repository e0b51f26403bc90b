/*
 * Room stores the inherited AtUserMessage fields as columns, beside the generated key id and the
 * owning uid.
 */
package com.gj.basemodule.db.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A stored mention ({@link AtUserMessage}) of the user uid, in the chat_message table.
 */
@Entity(tableName = "chat_message")
public class ChatMessageEntity extends AtUserMessage {
    @PrimaryKey(autoGenerate = true)
    public long id;

    public String uid;
}

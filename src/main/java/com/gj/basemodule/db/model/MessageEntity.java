package com.gj.basemodule.db.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A cached chat message of {@link com.gj.basemodule.db.ChatDatabase}: the user it was sent to.
 */
@Entity(tableName = "message")
public class MessageEntity {
    @PrimaryKey(autoGenerate = true)
    public long id;

    private String toUid;

    public String getToUid() {
        return toUid;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }
}

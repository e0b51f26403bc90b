package com.gj.basemodule.db.model;

/**
 * A message read in a chat, by the user it came from; the read receipt sends its toUid.
 */
public class MessageEntity {
    private String toUid;

    public String getToUid() {
        return toUid;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }
}

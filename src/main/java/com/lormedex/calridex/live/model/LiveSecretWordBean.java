/*
 * A read-only holder. The fields are private and have only getters, so values come only from
 * deserialization.
 */
package com.lormedex.calridex.live.model;

/** A secret word message shown by the secret word view. */
public class LiveSecretWordBean {
    /**
     * Gson fills these private fields by reflection, since no setters exist.
     */
    private String mid;
    private String content;
    private String level;
    private String nickname;

    public String getMid() { return mid; }
    public String getContent() { return content; }
    public String getLevel() { return level; }
    public String getNickname() { return nickname; }
}

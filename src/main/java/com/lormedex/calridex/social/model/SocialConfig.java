/*
 * Gson model of feature switches for the social section. Each one is a plain boolean, so it is
 * false when the JSON key is absent.
 */
package com.lormedex.calridex.social.model;

import com.google.gson.annotations.SerializedName;

public class SocialConfig {
    /**
     * 允许说话
     */
    @SerializedName("chat_user")
    public boolean chatUser;

    /**
     * Has no SerializedName, so Gson matches the key complete. The auth field matches its own name
     * the same way.
     */
    public boolean complete;

    @SerializedName("edit_sex")
    public boolean editSex;

    /**
     * 允许上传头像
     */
    @SerializedName("upload_head")
    public boolean uploadHead;

    /**
     * Read from the JSON key woman_moderator.
     */
    @SerializedName("woman_moderator")
    public boolean womanModerator;
    /**
     * 允许设置标签
     */
    @SerializedName("set_tag")
    public boolean setTag;

    /**
     * 认证授权
     */
    public boolean auth;

    @Override
    public String toString() {
        // Lists all seven flags, for logging.
        return "SocialConfig{" +
                "chatUser=" + chatUser +
                ", complete=" + complete +
                ", editSex=" + editSex +
                ", uploadHead=" + uploadHead +
                ", womanModerator=" + womanModerator +
                ", setTag=" + setTag +
                ", auth=" + auth +
                '}';
    }
}

package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

public class ImageFileInfo {
    @SerializedName("pic")
    public String pic;    // 聊天图片文件名
    @SerializedName("md5")
    public String md5;    // 聊天图片文件MD5
    /**
     * Has no SerializedName, so it is a local flag and is filled in by the client.
     */
    public boolean enabled;
    /**
     * Extra data the picture carries into the chat room message.
     */
    public String extra;
}

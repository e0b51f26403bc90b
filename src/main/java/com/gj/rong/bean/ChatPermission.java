/*
 * Gson-mapped result saying whether chatting and reading are allowed, plus a message.
 */
package com.gj.rong.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 名称：聊天权限 Bean
 */
public class ChatPermission {

    @SerializedName("canChat")
    public boolean canChat;
    @SerializedName("canRead")
    public boolean canRead;
    @SerializedName("msg")
    public String msg;
}

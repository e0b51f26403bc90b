/*
 * One chat or room line, parsed from socket data or taken from LiveRoomConfig.msgList. Beyond the
 * text, it carries the sender's levels, guard state, mount fields, entry style and online count.
 * The what and obj fields carry an extra code and a payload on the same line.
 */
package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

/** Live socket message bean; fields carry the JSON keys of the message data. */
public class OnSendMsgBean {
    /** The chat line's text. */
    public String msg;
    public String msgId;
    /**
     * The JSON keys uid and nickname map onto these camel-cased names.
     */
    @SerializedName("uid")
    public String uId;
    @SerializedName("nickname")
    public String nickName;
    /**
     * The line's type, sent as an int. It defaults to 0 when the key is missing.
     */
    public int type;
    public int level;
    public int fromLevel;
    public int moderatorLevel;
    public boolean isNew;
    public boolean isGuard;
    public int guardTimeType;
    public String mountId;
    public String mountName;
    public String mountAction;
    public String androidMount;
    public String androidSvgaMount;
    /**
     * The JSON key is lowkeyEnter, so the annotation is needed for the field's different casing.
     */
    @SerializedName("lowkeyEnter")
    public String lowKeyEnter;
    /**
     * The short JSON key oln is read into this descriptive field.
     */
    @SerializedName("oln")
    public int onlineNumber;
    public int what;
    public String obj;
    /** A private line to this user. */
    public boolean isToMe;
    /** Set on lines replayed locally, which are not reported again. */
    public boolean ignoreUpload;
}

/*
 * Room notice registered under "MF:ChatNotice" with flag 1, carrying a RoomNotifyExtra and a
 * top-level content string. Incoming notices arrive as UTF-8 JSON and are parsed into a temporary
 * instance whose two fields are copied. obtain builds a local notice, encode converts emoji
 * placeholders and serializes to JSON, and the Parcel pair moves extra then content.
 */
package com.gj.rong.room.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.zenlemex.core.util.GsonHelper;

/**
 * <p/>
 * 类描述:直播间通知类型
 */
@MessageTag(value = "MF:ChatNotice", flag = 1) //在这个注解里注册了一种消息类型。
public class RoomNotifyMessage extends MessageContent {

    public RoomNotifyExtra extra;
    public String content;

    /**
     * If decoding fails, the exception is printed and both fields stay null.
     */
    public RoomNotifyMessage(byte[] data) {
        try {
            String strInfo = new String(data, "UTF-8");
            RoomNotifyMessage message = GsonHelper.getInstance().fromJson(strInfo, RoomNotifyMessage.class);
            this.content = message.content;
            this.extra = message.extra;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public RoomNotifyMessage() {
    }

    /**
     * Builds a local notice with messageType 0 whose text is in extra.content; the top-level
     * content stays null, and encode() then leaves it null.
     */
    public static RoomNotifyMessage obtain(String content) {

        RoomNotifyExtra notifyExtra = new RoomNotifyExtra();

        notifyExtra.content = content;
        notifyExtra.messageType = 0;

        RoomNotifyMessage notifyObj = new RoomNotifyMessage();
        notifyObj.extra = notifyExtra;

        return notifyObj;
    }

    /**
     * Read order matches writeToParcel: extra, then content.
     */
    protected RoomNotifyMessage(Parcel in) {
        extra = in.readParcelable(RoomNotifyExtra.class.getClassLoader());
        content = in.readString();
    }

    /**
     * 描述:将对象属性换为json格式字符串
     *
     * @return json格式字符串转为的字节数组
     */
    @Override
    public byte[] encode() {
        // Converts emoji placeholders in place before serializing; a null content is left as is.
        if (this.content != null) {
            this.content = getEmotion(this.content);
        }
        // Gson writes the whole object, including extra, under its field names. Only the top-level
        // content is run through getEmotion, not extra.content.
        String str = GsonHelper.getInstance().toJson(this);
        try {
            return str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only if the UTF-8 conversion throws.
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.extra, flags);
        dest.writeString(this.content);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Each "[/u<hex>]" becomes the character at that code point. For example, "ok[/u2764]" parses
     * to 10084 and yields "ok" plus one character, while text without placeholders is returned
     * unchanged. The digits must fit an int for parseInt and form a valid code point for
     * Character.toChars.
     */
    protected String getEmotion(String emotion) {
        Pattern pattern = Pattern.compile("\\[/u([0-9A-Fa-f]+)]");
        Matcher matcher = pattern.matcher(emotion);
        int unicodeInt;
        String unicodeStr;
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            unicodeStr = matcher.group(1);
            unicodeInt = Integer.parseInt(unicodeStr, 16);
            // quoteReplacement stops a "$" or "\" produced here from being read as replacement
            // syntax by appendReplacement.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(Character.toChars(unicodeInt))));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    public static final Creator<RoomNotifyMessage> CREATOR = new Creator<RoomNotifyMessage>() {
        public RoomNotifyMessage createFromParcel(Parcel source) {
            return new RoomNotifyMessage(source);
        }

        public RoomNotifyMessage[] newArray(int size) {
            return new RoomNotifyMessage[size];
        }
    };

    @Override
    public String toString() {
        return "RoomNotifyMessage{" +
                "extra=" + extra +
                ", content='" + content + '\'' +
                '}';
    }
}

/*
 * Room notice registered under "MF:ChatCommonNotice" with flag 16, carrying a structured
 * RoomNotifyExtra plus a content string. It is decoded from UTF-8 JSON by parsing a temporary
 * instance and copying both fields. It is encoded back to JSON after its emoji placeholders are
 * converted, and parcelled as extra then content. Its fields and methods match RoomNotifyMessage
 * apart from the tag, the flag and the null check in encode.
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
@MessageTag(value = "MF:ChatCommonNotice", flag = 16) //在这个注解里注册了一种消息类型。
public class RoomHideMessage extends MessageContent {

    public RoomNotifyExtra extra;
    public String content;

    /**
     * A failed UTF-8 decode is only printed, leaving extra and content null.
     */
    public RoomHideMessage(byte[] data) {
        try {
            String strInfo = new String(data, "UTF-8");
            RoomHideMessage message = GsonHelper.getInstance().fromJson(strInfo, RoomHideMessage.class);
            this.content = message.content;
            this.extra = message.extra;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public RoomHideMessage() {
    }

    /**
     * Reads in the order writeToParcel writes: extra, then content.
     */
    protected RoomHideMessage(Parcel in) {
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
        // Converts the "[/u<hex>]" placeholders in content in place before Gson serializes the
        // object.
        this.content = getEmotion(this.content);
        String str = GsonHelper.getInstance().toJson(this);
        try {
            return str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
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
     * Each placeholder's hex digits become one character. For example, "[/u4F60]" parses to 20320
     * and is replaced by the single character at that code point.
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
            matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(Character.toChars(unicodeInt))));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    public static final Creator<RoomHideMessage> CREATOR = new Creator<RoomHideMessage>() {
        public RoomHideMessage createFromParcel(Parcel source) {
            return new RoomHideMessage(source);
        }

        public RoomHideMessage[] newArray(int size) {
            return new RoomHideMessage[size];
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

/*
 * Carries a moment notification through the RongCloud library under "GJ:Sess:TxtCustom:Moment",
 * with a text content and an optional CustomDynamicNotifyExtra. Unlike the other message types
 * here, its tag flag is 3 rather than 1. encode() replaces [/uXXXX] codes in content and emits the
 * object as UTF-8 JSON via Gson; the byte[] constructor reverses that, and the parcel methods
 * transfer content, then extra.
 */
package com.gj.rong.message;

import android.os.Parcel;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.zenlemex.core.util.GsonHelper;

/**
 * Description : 圈子动态通知消息
 */
@MessageTag(value = "GJ:Sess:TxtCustom:Moment", flag = 3)
public class CustomDynamicNotifyMessage extends MessageContent {
    @Nullable
    @SerializedName("extra")
    private CustomDynamicNotifyExtra extra;
    private String content;

    public CustomDynamicNotifyMessage() {
    }

    public CustomDynamicNotifyMessage(String content, CustomDynamicNotifyExtra extra) {
        this.content = content;
        this.extra = extra;
    }

    protected CustomDynamicNotifyMessage(Parcel in) {
        this.content = in.readString();
        this.extra = in.readParcelable(CustomDynamicNotifyExtra.class.getClassLoader());
    }

    /**
     * Rebuilds a message from the bytes encode produces, taking both fields from the temporary
     * instance Gson returns; had the charset lookup failed, both fields would stay null.
     */
    public CustomDynamicNotifyMessage(byte[] data) {
        try {
            String jsonStr = new String(data, "UTF-8");

            CustomDynamicNotifyMessage cm = GsonHelper.getInstance().fromJson(jsonStr, CustomDynamicNotifyMessage.class);
            this.content = cm.content;
            this.extra = cm.extra;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Nullable
    public CustomDynamicNotifyExtra getExtra() {
        return extra;
    }

    public void setExtra(CustomDynamicNotifyExtra extra) {
        this.extra = extra;
    }

    /**
     * Returns null only if UTF-8 were unsupported, and Java guarantees that it is supported, so
     * callers normally get the JSON bytes.
     */
    public byte[] encode() {
        content = getEmotion(content);
        String data = GsonHelper.getInstance().toJson(this);
        try {
            return data.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.content);
        parcel.writeParcelable(this.extra, i);
    }

    public static final Creator<CustomDynamicNotifyMessage> CREATOR = new Creator<CustomDynamicNotifyMessage>() {
        @Override
        public CustomDynamicNotifyMessage createFromParcel(Parcel source) {
            return new CustomDynamicNotifyMessage(source);
        }

        @Override
        public CustomDynamicNotifyMessage[] newArray(int size) {
            return new CustomDynamicNotifyMessage[size];
        }
    };

    private String getEmotion(String content) {
        String regex = "\\[/u([0-9A-Fa-f]+)]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(content);
        StringBuffer sb = new StringBuffer();
        // Loops over every match; text between and after matches is copied unchanged by
        // appendReplacement and appendTail. A hex run too large for an int makes parseInt throw,
        // and a value past 0x10FFFF makes Character.toChars throw.
        while (matcher.find()) {
            matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(Character.toChars(Integer.parseInt(matcher.group(1), 16)))));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    @Override
    public String toString() {
        return "CustomNotifMessage{" +
                "content='" + content + '\'' +
                ", extra=" + extra +
                '}';
    }
}

/*
 * Wraps a shared moment as a RongCloud message tagged "GJ:Sess:DynamicCustom": a text content plus
 * an optional CustomDynamicExtra. obtainDynamic builds one from an extra, copying the extra's text
 * into content. encode() converts [/uXXXX] codes in content and serializes the object to UTF-8
 * JSON through Gson, with the extra under the "extra" key; the byte[] constructor parses it back,
 * and the parcel methods move content, then extra.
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
 * Description : 圈子动态消息
 */
@MessageTag(value = "GJ:Sess:DynamicCustom", flag = 1)
public class CustomDynamicMessage extends MessageContent {
    @Nullable
    @SerializedName("extra")
    private CustomDynamicExtra extra;
    private String content;

    public CustomDynamicMessage() {
    }

    public CustomDynamicMessage(String content, CustomDynamicExtra extra) {
        this.content = content;
        this.extra = extra;
    }

    protected CustomDynamicMessage(Parcel in) {
        this.content = in.readString();
        this.extra = in.readParcelable(CustomDynamicExtra.class.getClassLoader());
    }

    /**
     * Decodes in two steps: bytes to a UTF-8 string, then Gson into a temporary message whose
     * content and extra are taken over.
     */
    public CustomDynamicMessage(byte[] data) {
        try {
            String jsonStr = new String(data, "UTF-8");

            CustomDynamicMessage cm = GsonHelper.getInstance().fromJson(jsonStr, CustomDynamicMessage.class);
            this.content = cm.content;
            this.extra = cm.extra;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * The extra must not be null, since its content is read first; the message and the caller then
     * share the same CustomDynamicExtra object.
     */
    public static CustomDynamicMessage obtainDynamic(CustomDynamicExtra extra) {
        CustomDynamicMessage cnm = new CustomDynamicMessage();
        cnm.setContent(extra.content);
        cnm.setExtra(extra);
        return cnm;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Nullable
    public CustomDynamicExtra getExtra() {
        return extra;
    }

    public void setExtra(CustomDynamicExtra extra) {
        this.extra = extra;
    }

    public byte[] encode() {
        // Converting before toJson means the JSON carries real characters instead of [/u...]
        // codes, and the field keeps the converted text afterward.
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

    /**
     * Writes content before extra, matching the reads in the Parcel constructor.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.content);
        parcel.writeParcelable(this.extra, i);
    }

    public static final Creator<CustomDynamicMessage> CREATOR = new Creator<CustomDynamicMessage>() {
        @Override
        public CustomDynamicMessage createFromParcel(Parcel source) {
            return new CustomDynamicMessage(source);
        }

        @Override
        public CustomDynamicMessage[] newArray(int size) {
            return new CustomDynamicMessage[size];
        }
    };

    private String getEmotion(String content) {
        String regex = "\\[/u([0-9A-Fa-f]+)]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(content);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            // quoteReplacement keeps a produced dollar sign or backslash from being read as a
            // group reference: [/u24] yields 0x24, which is '$', and would otherwise make
            // appendReplacement throw.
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

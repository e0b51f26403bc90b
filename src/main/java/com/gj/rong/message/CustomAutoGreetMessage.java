/*
 * Carries an auto-greeting chat message for the RongCloud IM library, tagged
 * "GJ:Sess:AutoGreet:TxtCustom": a text content plus an optional CustomExtra. encode() rewrites
 * [/uXXXX] emoji codes in content, then writes both fields as UTF-8 JSON through GsonHelper's
 * instance, and the byte[] constructor reads that JSON back. The Parcel constructor and
 * writeToParcel move the same two fields between processes and must agree on field order.
 */
package com.gj.rong.message;

import android.os.Parcel;

import androidx.annotation.Nullable;

import com.gj.rong.model.CustomExtra;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.zenlemex.core.util.GsonHelper;

/**
 * Description : 自定义消息
 */
@MessageTag(value = "GJ:Sess:AutoGreet:TxtCustom", flag = 1)
public class CustomAutoGreetMessage extends MessageContent {
    @Nullable
    private CustomExtra extra;
    private String content;

    public CustomAutoGreetMessage() {
    }

    /**
     * Gson parses the JSON into a temporary instance whose two fields are then copied over,
     * because a constructor cannot replace this.
     */
    public CustomAutoGreetMessage(byte[] data) {
        try {
            String jsonStr = new String(data, "UTF-8");

            CustomAutoGreetMessage cm = GsonHelper.getInstance().fromJson(jsonStr, CustomAutoGreetMessage.class);
            this.content = cm.content;
            this.extra = cm.extra;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads extra first and content second, the same order writeToParcel writes them; changing one
     * side alone scrambles the parcel.
     */
    protected CustomAutoGreetMessage(Parcel in) {
        this.extra = in.readParcelable(CustomExtra.class.getClassLoader());
        this.content = in.readString();
    }

    @Nullable
    public CustomExtra getExtra() {
        return extra;
    }

    public void setExtra(CustomExtra extra) {
        this.extra = extra;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public byte[] encode() {
        // Overwrites the field itself, so after encode this object holds the converted text;
        // content must be set beforehand, since the matcher needs a non-null string.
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
        parcel.writeParcelable(this.extra, i);
        parcel.writeString(this.content);
    }

    public static final Creator<CustomAutoGreetMessage> CREATOR = new Creator<CustomAutoGreetMessage>() {
        @Override
        public CustomAutoGreetMessage createFromParcel(Parcel source) {
            return new CustomAutoGreetMessage(source);
        }

        @Override
        public CustomAutoGreetMessage[] newArray(int size) {
            return new CustomAutoGreetMessage[size];
        }
    };

    private String getEmotion(String content) {
        String regex = "\\[/u([0-9A-Fa-f]+)]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(content);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            // Each code becomes the character at that hex code point, for example [/u41] gives
            // 0x41 = 65, the letter A.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(Character.toChars(Integer.parseInt(matcher.group(1), 16)))));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    @Override
    public String toString() {
        return "CustomAutoGreetMessage{" +
                "extra=" + extra +
                ", content='" + content + '\'' +
                '}';
    }
}

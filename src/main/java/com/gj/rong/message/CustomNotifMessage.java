/*
 * Defines the general custom text message, tagged "GJ:Sess:TxtCustom", pairing a content string
 * with an optional CustomNotiExtra. Static obtain* factories build ready-made messages, each
 * combining a content choice with one CustomNotiExtra factory method. As in the other message
 * types, encode() converts [/uXXXX] codes in content and serializes to UTF-8 JSON through Gson,
 * the byte[] constructor parses that JSON back, and the parcel methods carry content, then extra.
 */
package com.gj.rong.message;

import android.os.Parcel;

import androidx.annotation.Nullable;

import com.gj.rong.model.CustomNotiExtra;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.zenlemex.core.util.GsonHelper;

/**
 * Description : 自定义消息
 */
@MessageTag(value = "GJ:Sess:TxtCustom", flag = 1)
public class CustomNotifMessage extends MessageContent{
    @Nullable
    private CustomNotiExtra extra;
    private String content;

    public CustomNotifMessage() {
    }

    public CustomNotifMessage(String content,CustomNotiExtra extra) {
        this.content = content;
        this.extra = extra;
    }

    protected CustomNotifMessage(Parcel in) {
        this.content = in.readString();
        this.extra = in.readParcelable(CustomNotiExtra.class.getClassLoader());
    }

    public CustomNotifMessage(byte[] data) {
        try {
            String jsonStr = new String(data, "UTF-8");

            CustomNotifMessage cm = GsonHelper.getInstance().fromJson(jsonStr, CustomNotifMessage.class);
            this.content = cm.content;
            this.extra = cm.extra;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static CustomNotifMessage obtainNone(String content) {
        CustomNotifMessage cnm = new CustomNotifMessage();
        cnm.setContent(content);
        cnm.setExtra(CustomNotiExtra.createNone());
        return cnm;
    }

    /**
     * key goes only into the extra through createWithJumpKey; content is stored as given.
     */
    public static CustomNotifMessage obtainMsg(String content, String key) {
        CustomNotifMessage cnm = new CustomNotifMessage();
        cnm.setContent(content);
        cnm.setExtra(CustomNotiExtra.createWithJumpKey(key));
        return cnm;
    }

    /**
     * Content is the empty string rather than null, so encode's emoji pass has a string to scan
     * and yields empty content.
     */
    public static CustomNotifMessage obtainVerify() {
        CustomNotifMessage cnm = new CustomNotifMessage();
        cnm.setContent("");
        cnm.setExtra(CustomNotiExtra.createVerify());
        return cnm;
    }

    /**
     * The passed text goes into the extra via createRechargeTask, not into content, which stays
     * empty.
     */
    public static CustomNotifMessage obtainRechargeTask(String originContent) {
        CustomNotifMessage cnm = new CustomNotifMessage();
        cnm.setContent("");
        cnm.setExtra(CustomNotiExtra.createRechargeTask(originContent));
        return cnm;
    }

    /**
     * The reverse of obtainRechargeTask: the passed text becomes content, and the extra comes from
     * createBilkTips with no argument.
     */
    public static CustomNotifMessage obtainBilkTips(String originContent) {
        CustomNotifMessage cnm = new CustomNotifMessage();
        cnm.setContent(originContent);
        cnm.setExtra(CustomNotiExtra.createBilkTips());
        return cnm;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Nullable
    public CustomNotiExtra getExtra() {
        return extra;
    }

    public void setExtra(CustomNotiExtra extra) {
        this.extra = extra;
    }

    /**
     * Example: content "ok[/u41]" becomes "okA" (0x41 is 65, the letter A) before Gson writes it
     * into the JSON as the "content" value and the result is turned into UTF-8 bytes.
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

    public static final Creator<CustomNotifMessage> CREATOR = new Creator<CustomNotifMessage>() {
        @Override
        public CustomNotifMessage createFromParcel(Parcel source) {
            return new CustomNotifMessage(source);
        }

        @Override
        public CustomNotifMessage[] newArray(int size) {
            return new CustomNotifMessage[size];
        }
    };

    private String getEmotion(String content) {
        String regex = "\\[/u([0-9A-Fa-f]+)]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(content);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            // Each match's hex digits are parsed in base 16 and turned into one char, or a
            // surrogate pair for code points above 0xFFFF, before being spliced into the output.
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

/*
 * Defines the Rong message content sent and received under the tag GJ:TxtCustom: a content string,
 * an optional CustomExtra carrying message details, and an optional sender MsgUserInfo. Static
 * obtain factories build outgoing voice, audio, video, gift, image and text messages. encode
 * expands [/uXXXX] codes in content and serialises the object to UTF-8 JSON with Gson, and the
 * byte[] constructor reverses that on receipt. Parcel support moves the same three fields between
 * Android components, and the tag routes received messages through Base64MediaMessageHandler.
 */
package com.gj.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import tv.zenlemex.core.log.Logger;
import com.gj.rong.model.CustomExtra;
import com.gj.rong.model.GiftInfo;
import com.gj.rong.model.GiftMsgInfo;
import com.gj.rong.model.MsgUserInfo;
import com.gj.rong.model.ReplyMsgInfo;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.zenlemex.core.util.GsonHelper;

@MessageTag(value = "GJ:TxtCustom", flag = 3, messageHandler = Base64MediaMessageHandler.class)
public class CustomerMessage extends MessageContent {

    /**
     * 自定义三种类型
     */

    public static final int CUSTOM_TYPE_GIFT = 1;
    public static final int CUSTOM_TYPE_TXT = 2;
    public static final int CUSTOM_TYPE_IMAGE = 3;
    @Nullable
    private CustomExtra extra;
    private String content;
    @Nullable
    private MsgUserInfo user;
    /**
     * encode serialises type into the JSON, but neither the byte[] constructor nor the Parcel path
     * restores it, so received or unparcelled messages have type 0.
     */
    public int type;


    public CustomerMessage() {
    }

    public CustomerMessage(String content) {
        this.content = content;
    }

    public CustomerMessage(byte[] data) {
        try {
            // Gson fills a temporary instance, and only content, extra and user are copied from
            // it. On any parse failure, including empty input for which Gson returns null, the
            // exception is logged with a fallback text when it has no message, and all three
            // fields stay null.
            String jsonStr = new String(data, "UTF-8");
            CustomerMessage customMessage = GsonHelper.getInstance().fromJson(jsonStr, CustomerMessage.class);
            content = customMessage.content;
            extra = customMessage.extra;
            user = customMessage.user;
        } catch (Exception e) {
            Logger.error(e, e.getMessage() == null ? "解析失败" : e.getMessage());
        }
    }

    public static CustomerMessage obtain(String content) {
        return new CustomerMessage(content);
    }

    /**
     * Builds a voice message: GiftMsgInfo.createAudio receives the record time and ring path, and
     * vipLevel and mbId are set before the extra wraps the msgInfo. type stays 0, because only the
     * gift, image and text factories set it.
     */
    public static CustomerMessage obtainVoice(String content, Long recordTime, String ringPath, int vipLevel,int mbId) {
        CustomerMessage customerMessage = new CustomerMessage();
        customerMessage.content = content;

        GiftMsgInfo giftMsgInfo = GiftMsgInfo.createAudio(content, recordTime, ringPath);
        giftMsgInfo.vipLevel = vipLevel;
        giftMsgInfo.mbId = mbId;
        CustomExtra customExtra = CustomExtra.createWithGiftAndReplies(null, giftMsgInfo, null);
        customerMessage.setExtra(customExtra);
        return customerMessage;
    }

    public static CustomerMessage obtainAudio(String content, int intimacy, boolean updateIntimacy, int newIntimacyLevel, int upNextIntimacyLevel,int vipLevel,int mbId) {
        CustomerMessage customerMessage = new CustomerMessage();
        customerMessage.content = content;

        GiftMsgInfo giftMsgInfo = GiftMsgInfo.createAudio(content);
        CustomExtra customExtra = CustomExtra.createWithGiftAndReplies(null, giftMsgInfo, null);
        customerMessage.setExtra(customExtra);
        // The intimacy fields are written onto the extra returned by getExtra(), which is the one
        // set just above.
        customerMessage.getExtra().intimacy = intimacy;
        customerMessage.getExtra().updateIntimacy = updateIntimacy;
        customerMessage.getExtra().newIntimacyLevel = newIntimacyLevel;
        customerMessage.getExtra().upNextIntimacyLevel = upNextIntimacyLevel;
        giftMsgInfo.vipLevel = vipLevel;
        giftMsgInfo.mbId = mbId;
        return customerMessage;
    }

    /**
     * Same shape as obtainAudio, except that the msgInfo comes from GiftMsgInfo.createVideo.
     */
    public static CustomerMessage obtainVideo(String content, int intimacy, boolean updateIntimacy, int newIntimacyLevel, int upNextIntimacyLevel,int vipLevel,int mbId) {
        CustomerMessage customerMessage = new CustomerMessage();
        customerMessage.content = content;

        GiftMsgInfo giftMsgInfo = GiftMsgInfo.createVideo(content);
        CustomExtra customExtra = CustomExtra.createWithGiftAndReplies(null, giftMsgInfo, null);
        customerMessage.setExtra(customExtra);
        customerMessage.getExtra().intimacy = intimacy;
        customerMessage.getExtra().updateIntimacy = updateIntimacy;
        customerMessage.getExtra().newIntimacyLevel = newIntimacyLevel;
        customerMessage.getExtra().upNextIntimacyLevel = upNextIntimacyLevel;
        giftMsgInfo.vipLevel = vipLevel;
        giftMsgInfo.mbId = mbId;
        return customerMessage;
    }

    /**
     * 视频 匹配到匹配间
     */
    public static CustomerMessage obtainVideoMsg(String content, boolean isMatchVideoMsg, int vipLevel,int mbId) {
        CustomerMessage customerMessage = new CustomerMessage();
        customerMessage.content = content;

        GiftMsgInfo giftMsgInfo = GiftMsgInfo.createVideo(content);
        CustomExtra customExtra = CustomExtra.createWithGiftAndReplies(null, giftMsgInfo, null);
        customerMessage.setExtra(customExtra);
        // isVideoCallMsg and CustomMessageTypes.isVideoCallExtra read videoMatch to decide whether
        // this is a video call message.
        customerMessage.getExtra().videoMatch = isMatchVideoMsg;
        giftMsgInfo.vipLevel = vipLevel;
        giftMsgInfo.mbId = mbId;
        return customerMessage;
    }

    /**
     * 发送礼物
     *
     * @param giftInfo 礼物信息
     * @param userInfo 用户信息
     * @return 信息实体
     */
    public static CustomerMessage obtainGift(GiftInfo giftInfo, GiftMsgInfo userInfo) {
        CustomerMessage customerMessage = new CustomerMessage();
        // An empty content keeps encode working: getEmotion passes content to Pattern.matcher,
        // which throws on null.
        customerMessage.content = "";
        customerMessage.extra = CustomExtra.createWithGift(giftInfo, userInfo);
        customerMessage.type = CUSTOM_TYPE_GIFT;
        return customerMessage;
    }

    /**
     * 发送图片
     *
     * @param giftInfo 礼物信息 可为空
     * @param userInfo 用户信息 可为空
     * @return 信息实体
     */
    public static CustomerMessage obtainImage(GiftInfo giftInfo, GiftMsgInfo userInfo, List<ReplyMsgInfo> replyMsgInfos) {
        CustomerMessage customerMessage = new CustomerMessage();
        customerMessage.content = "";
        // Image and text differ only in the type code. Both pass possibly null gift info, user
        // info and reply list straight to CustomExtra.createWithGiftAndReplies.
        customerMessage.extra = CustomExtra.createWithGiftAndReplies(giftInfo, userInfo, replyMsgInfos);
        customerMessage.type = CUSTOM_TYPE_IMAGE;
        return customerMessage;
    }

    /**
     * 发送文本信息
     *
     * @param giftInfo 礼物信息 可为空
     * @param userInfo 用户信息 可为空
     * @return 消息实体
     */
    public static CustomerMessage obtainText(GiftInfo giftInfo, GiftMsgInfo userInfo, List<ReplyMsgInfo> replyMsgInfos) {
        CustomerMessage customerMessage = new CustomerMessage();
        customerMessage.content = "";
        customerMessage.extra = CustomExtra.createWithGiftAndReplies(giftInfo, userInfo, replyMsgInfos);
        customerMessage.type = CUSTOM_TYPE_TXT;
        return customerMessage;
    }

    @Nullable
    public CustomExtra getExtra() {
        return extra;
    }

    public void setExtra(CustomExtra extra) {
        this.extra = extra;
    }

    @Nullable
    public MsgUserInfo getUser() {
        return user;
    }

    public void setUser(MsgUserInfo user) {
        this.user = user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public byte[] encode() {
        // The expansion overwrites the content field itself, so after encode the object holds the
        // converted text and the JSON carries that text.
        content = getEmotion(content);
        String json = GsonHelper.getInstance().toJson(this);
        try {
            return json.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when UTF-8 is reported as unsupported; the caller then gets null.
        return null;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order extra, content, user must match the read order in the Parcel
        // constructor; type is not written.
        dest.writeParcelable(this.extra, flags);
        dest.writeString(this.content);
        dest.writeParcelable(this.user, flags);
    }

    protected CustomerMessage(Parcel in) {
        this.extra = in.readParcelable(CustomExtra.class.getClassLoader());
        this.content = in.readString();
        this.user = in.readParcelable(MsgUserInfo.class.getClassLoader());
    }

    public static final Creator<CustomerMessage> CREATOR = new Creator<CustomerMessage>() {
        @Override
        public CustomerMessage createFromParcel(Parcel source) {
            return new CustomerMessage(source);
        }

        @Override
        public CustomerMessage[] newArray(int size) {
            return new CustomerMessage[size];
        }
    };

    private String getEmotion(String content) {
        // Matches codes such as [/u41]. Group 1 holds the hex digits, which are parsed in base 16
        // and turned into that code point's chars, so [/u41] becomes A and [/u1F600] becomes a
        // surrogate pair.
        String reg = "\\[/u([0-9A-Fa-f]+)]";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(content);
        StringBuffer sb = new StringBuffer();
        while (matcher.find())
            matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(Character.toChars(Integer.parseInt(matcher.group(1), 16)))));

        // appendTail copies the text after the last match, so with no match the result equals the
        // input.
        matcher.appendTail(sb);

        return sb.toString();
    }

    /**
     * 是否是视频通话消息
     */
    public boolean isVideoCallMsg() {
        // Same test as CustomMessageTypes.isVideoCallExtra, without its logging.
        return extra != null && extra.videoMatch;
    }

    @Override
    public String toString() {
        return "CustomerMessage{" +
                "extra=" + extra +
                ", content='" + content + '\'' +
                ", user=" + user +
                ", type=" + type +
                '}';
    }
}

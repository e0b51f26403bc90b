/*
 * Chat-room message sent through the io.rong.imlib messaging library under the "MF:ChatMsg" tag,
 * and used for text, gift, red-package, image and live-share entries. It arrives either as UTF-8
 * JSON bytes or through a Parcel. For bytes, Gson parses a temporary instance and its four fields
 * are copied over. It leaves through encode() or writeToParcel. The static obtain methods build
 * outgoing gift and red-package messages with the logged-in user id as sender. The type checks
 * read extra.msgInfo.messageType, contentType and which extra sub-object is set, and
 * getConversationShow combines them into a one-line conversation preview.
 */
package com.gj.rong.room.message;

import android.graphics.Color;
import android.os.Parcel;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.R;
import com.gj.rong.room.RoomMsgManager;
import com.google.gson.annotations.SerializedName;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.GsonHelper;
import tv.zenlemex.core.util.ToastUtils;

/**
 * <p/>
 * 类描述:直播间消息类型，普通文本，@用户，表情，礼物等各种都用这个model
 */
@MessageTag(value = "MF:ChatMsg", flag = 3)
public class RoomCustomerMessage extends MessageContent {

    @SerializedName("extra")
    protected RoomCustomExtra extra;
    protected String content;

    @SerializedName("fromUserId")
    public String fromUserId;

    @SerializedName("toGroupId")
    public String toGroupId;

    /**
     * If the bytes cannot be decoded as UTF-8, the exception is only printed and all four fields
     * stay null. Java requires every platform to support UTF-8, so this branch is not taken in
     * practice.
     */
    public RoomCustomerMessage(byte[] data) {
        try {
            String strInfo = new String(data, "UTF-8");
            RoomCustomerMessage message = GsonHelper.getInstance().fromJson(strInfo, RoomCustomerMessage.class);
            this.content = message.content;
            this.extra = message.extra;
            this.fromUserId = message.fromUserId;
            this.toGroupId = message.toGroupId;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets messageType 3 and attaches the gift info, which is the combination isGiftMsg checks
     * for. Content is the empty string, so encode() finds nothing to convert.
     */
    public static RoomCustomerMessage obtainGiftMsg(String roomId, RoomGiftInfo giftInfo, SimpleUserInfo sendUser, SimpleUserInfo receiveUser) {
        RoomCustomerMessage giftObj = new RoomCustomerMessage();

        giftObj.fromUserId = UserInfoConfig.getInstance().id;
        giftObj.toGroupId = roomId;
        giftObj.content = "";

        RoomCustomExtra extra = new RoomCustomExtra();
        RoomMessageInfo msgInfo = new RoomMessageInfo();
        msgInfo.messageType = 3;
        extra.user = sendUser;
        extra.msgInfo = msgInfo;
        extra.gift = giftInfo;
        extra.toUser = receiveUser;
        giftObj.extra = extra;

        return giftObj;
    }

    //红包消息
    public static RoomCustomerMessage obtainRedPackageMsg(String roomId, SimpleUserInfo sendUser, int redPackageId, long coin, String title) {
        RoomCustomerMessage giftObj = new RoomCustomerMessage();

        giftObj.fromUserId = UserInfoConfig.getInstance().id;
        giftObj.toGroupId = roomId;
        giftObj.content = "";

        RoomCustomExtra extra = new RoomCustomExtra();
        RoomMessageInfo msgInfo = new RoomMessageInfo();
        RedPackageInfo redPackageInfo = new RedPackageInfo();
        msgInfo.messageType = 1;
        msgInfo.content = "";

        redPackageInfo.coin = coin;
        redPackageInfo.redPackageId = redPackageId;
        redPackageInfo.title = title;

        extra.user = sendUser;
        extra.msgInfo = msgInfo;
        extra.redPackage = redPackageInfo;

        giftObj.extra = extra;

        return giftObj;
    }

    /**
     * Reads extra, content, fromUserId and toGroupId in the order writeToParcel writes them.
     * Changing one order without the other shifts every later field.
     */
    protected RoomCustomerMessage(Parcel in) {
        extra = in.readParcelable(RoomCustomExtra.class.getClassLoader());
        content = in.readString();
        fromUserId = in.readString();
        toGroupId = in.readString();
    }

    public RoomCustomerMessage() {

    }

    /**
     * 描述:将对象属性换为json格式字符串
     *
     * @return json格式字符串转为的字节数组
     */
    @Override
    public byte[] encode() {
        // content is rewritten in place, so after encode the object holds the converted text, and
        // a second call finds no placeholders left.
        this.content = getEmotion(this.content);
        // Gson serializes the whole object, including the nested extra, using the @SerializedName
        // keys where given and field names otherwise.
        String str = GsonHelper.getInstance().toJson(this);
        try {
            return str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only if the UTF-8 conversion throws.
        return null;
    }

    /**
     * Replaces each "[/u<hex>]" placeholder with the character at that code point. For
     * "hi[/u1F600]" the group is "1F600", parseInt gives 128512, and Character.toChars returns a
     * surrogate pair, so the result is "hi" followed by one emoji. Text outside matches is copied
     * unchanged by appendReplacement and appendTail.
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
            // quoteReplacement keeps a produced "$" or "\" literal. For example, "[/u24]" gives
            // code point 36, "$", which appendReplacement would otherwise read as a group
            // reference.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(Character.toChars(unicodeInt))));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    public RoomCustomExtra getExtra() {
        return extra;
    }

    public String getContent() {
        return content;
    }

    /**
     * 描述:群聊界面的消息列表转化文本
     */
    public CharSequence getConversationShow(String groupId) {
        SpannableStringBuilder style = new SpannableStringBuilder();
        // The red "[有人@我]" prefix is added only when RoomMsgManager reports a pending mention for
        // this group id.
        if (RoomMsgManager.Companion.getInstance().hasMessage(groupId)) {
            SpannableString hasAt = new SpannableString("[有人@我]");
            hasAt.setSpan(new ForegroundColorSpan(Color.parseColor("#FA5644")), 0, hasAt.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            style.append(hasAt);
        }
        //如果是自己发出的消息
        if (TextUtils.equals(UserInfoConfig.getInstance().id, extra.user.uid)) {
            Logger.log("TAG", "getConversationShow: ------己方发出------");
            // Checks run in order: gift, image, red package, live share, then plain text. A
            // message matching two checks is shown as the first one.
            if (isGiftMsg()) {
                style.append("送出[" + getGiftName() + "]");
            } else if (isImageMsg()) {
                style.append("[图片]");
            } else if (isRedPackageMsg()) {
                style.append(extra.user.nickname + "派发了[" + extra.redPackage.coin + "金币红包]");
            } else if (isOpenLiveMsg()) {
                // Live-share types other than 1 and 2 append nothing, so the preview may hold only
                // the mention prefix or be empty.
                if (extra.liveShare.type == 1) {
                    style.append(ToastUtils.getString(R.string.zb_open_live_preview_content));
                } else if (extra.liveShare.type == 2) {
                    style.append(ToastUtils.getString(R.string.user_open_live_preview_content));
                }
            } else {
                style.append(extra.msgInfo.getDisplayContent());
            }
        } else {
            Logger.log("TAG", "getConversationShow: ------对方发出------");
            // Full-width colon separating the sender nickname from the preview text.
            String yr = "：";
            if (isGiftMsg()) {
                style.append(extra.user.nickname + yr + "送出[" + getGiftName() + "]");
            } else if (isImageMsg()) {
                style.append(extra.user.nickname + yr + "[图片]");
            } else if (isRedPackageMsg()) {
                style.append(extra.user.nickname + "派发了[" + extra.redPackage.coin + "金币红包]");
            } else if (isOpenLiveMsg()) {
                if (extra.liveShare.type == 1) {
                    style.append(extra.user.nickname + yr + ToastUtils.getString(R.string.zb_open_live_preview_content));
                } else if (extra.liveShare.type == 2) {
                    style.append(extra.user.nickname + yr + ToastUtils.getString(R.string.user_open_live_preview_content));
                }
            } else {
                style.append(extra.user.nickname + yr)
                        .append(extra.msgInfo.getDisplayContent());
            }
        }
        return style;
    }

    private boolean isImageMsg() {
        if (extra == null || extra.msgInfo == null) return false;
        if ("ImgMsg".equals(extra.msgInfo.contentType) || "EmoMsg".equals(extra.msgInfo.contentType)) {
            return true;
        }
        return false;
    }

    /**
     * True only for "TxtMsg" content with at least one jump entry. A missing extra or msgInfo
     * gives false.
     */
    public boolean isAtMsg() {
        if (this.extra == null || this.extra.msgInfo == null) return false;
        if ("TxtMsg".equals(this.extra.msgInfo.contentType)) {
            return extra.msgInfo.jumpInfos != null && extra.msgInfo.jumpInfos.size() > 0;
        }
        return false;
    }

    /**
     * Returns the empty string when no gift is attached, so the preview reads "送出[]".
     */
    public String getGiftName() {
        if (extra != null && extra.gift != null) {
            return extra.gift.giftName;
        }
        return "";
    }

    public boolean isGiftMsg() {
        return extra != null && extra.msgInfo != null && extra.msgInfo.messageType == 3 && extra.gift != null;
    }

    public boolean isImgMsg() {
        return extra != null && extra.msgInfo != null && extra.msgInfo.messageType == 1 && extra.msgInfo.imageUri != null &&
                !extra.msgInfo.imageUri.isEmpty();
    }

    /**
     * Shares messageType 1 with ordinary text and images, so the presence of the redPackage object
     * is what tells it apart.
     */
    public boolean isRedPackageMsg() {
        return extra != null && extra.msgInfo != null && extra.msgInfo.messageType == 1 && extra.redPackage != null;
    }

    /**
     * Any message with a liveShare object counts, whatever its messageType.
     */
    public boolean isOpenLiveMsg() {
        return extra != null && extra.msgInfo != null && extra.liveShare != null;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor.
        dest.writeParcelable(this.extra, flags);
        dest.writeString(this.content);
        dest.writeString(this.fromUserId);
        dest.writeString(this.toGroupId);
    }

    public static final Creator<RoomCustomerMessage> CREATOR = new Creator<RoomCustomerMessage>() {
        public RoomCustomerMessage createFromParcel(Parcel source) {
            return new RoomCustomerMessage(source);
        }

        public RoomCustomerMessage[] newArray(int size) {
            return new RoomCustomerMessage[size];
        }
    };

    @Override
    public String toString() {
        return "RoomCustomerMessage{" +
                "extra=" + extra +
                ", content='" + content + '\'' +
                ", fromUserId='" + fromUserId + '\'' +
                ", toGroupId='" + toGroupId + '\'' +
                '}';
    }
}

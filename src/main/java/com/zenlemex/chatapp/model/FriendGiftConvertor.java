/*
 * Turns a FriendGiftModel broadcast into one styled SpannableStringBuilder line for display.
 * convert picks a layout from broadType and showType. Each private builder then makes coloured
 * SpannableString pieces, appends them in reading order, and may add a VIP badge, a gift image and
 * a coin-value section. The VIP badge passes through the static sVip field: isHaveVipLogo writes
 * it and the caller appends it straight after, so those two calls must stay together. Nickname
 * clicks are sent out as UidHolder events on the default EventBus.
 */
package com.zenlemex.chatapp.model;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.fourwy.mlynf.R;
import com.gj.basemodule.utils.ImageSpanHelper;
import com.zenlemex.chatapp.ChatApp;
import com.zenlemex.chatapp.holders.UidHolder;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.ToastUtils;

public class FriendGiftConvertor {
    /**
     * Holds the last VIP badge built by isHaveVipLogo. Every call shares it, and it is replaced
     * only when the level maps to a badge, so it is read only right after a true result.
     */
    private static SpannableString sVip;

    /**
     * Builds a fixed sample model. broadType, showType, totalCoin and vipLevel stay 0, so convert
     * sends it to convertSocialGift with no value section and no VIP badge.
     */
    public static FriendGiftModel generateTest() {
        FriendGiftModel friendGiftModel = new FriendGiftModel();
        friendGiftModel.uid = "1389143";
        friendGiftModel.uNickname = "From1389143";
        friendGiftModel.toUid = "1389149";
        friendGiftModel.tNickname = "To1389149";
        friendGiftModel.giftName = "爱的魔力转圈圈";
        friendGiftModel.num = "2";
        friendGiftModel.img = "http://static.example/mf/gift/msg/2.png";
        return friendGiftModel;
    }

    /**
     * Fills and returns a new builder, so each call gives the caller its own result; spanCallback
     * is handed on to every image span built for it.
     */
    public static SpannableStringBuilder convert(FriendGiftModel model, ImageSpanHelper.SpanCallback spanCallback) {
        SpannableStringBuilder content = new SpannableStringBuilder();
        // Java tries the case labels before default, whatever their order in the source. So
        // broadType 2 goes to convertLiveGift and 3 to convertBoxGift, whatever showType is. Any
        // other value, including BROADCAST_TYPE_SOCIAL_GIFT (1) and an unset 0, takes default.
        // There, showType 2 picks the lucky-box text (for example broadType 1 with showType 2),
        // and every other showType picks the social text.
        switch (model.broadType) {
            default: {
                if (model.showType == 2) {
                    convertLuckyBoxGift(model, spanCallback, content);
                } else {
                    convertSocialGift(model, spanCallback, content);
                }
                break;
            }
            case FriendGiftModel.BROADCAST_TYPE_LIVE_GIFT:
                convertLiveGift(model, spanCallback, content);
                break;
            case FriendGiftModel.BROADCAST_TYPE_BOX_GIFT:
                convertBoxGift(model, spanCallback, content);
                break;
        }
        return content;
    }

    /**
     * Appends the sender, badge, count text, gift name, gift image, optional value section and
     * closing text, in that order. Nickname lengths are read directly, so a null uNickname or
     * tNickname throws a NullPointerException. A null num is concatenated as the text null.
     */
    private static void convertLuckyBoxGift(FriendGiftModel model, ImageSpanHelper.SpanCallback spanCallback, SpannableStringBuilder content) {
        SpannableString from = new SpannableString(model.uNickname);
        // The colour and click spans cover exactly the nickname's characters;
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps them from spreading onto text appended after it.
        from.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.color_5564ff)), 0, model.uNickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The anonymous span captures model, so a click posts the sender's uid as a UidHolder on
        // the default EventBus. MyURLSpan removes the underline ClickableSpan would otherwise
        // draw.
        from.setSpan(new MyURLSpan() {
            @Override
            public void onClick(View widget) {
                EventBus.getDefault().post(new UidHolder(model.uid));
            }
        }, 0, model.uNickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString sended = new SpannableString("送了");
        // The span end 2 is the length of the two-character literal, so changing the literal means
        // changing this end as well.
        sended.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.a_text_color_333333)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString to = new SpannableString(model.tNickname);
        to.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.color_5564ff)), 0, model.tNickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        to.setSpan(new MyURLSpan() {
            @Override
            public void onClick(View widget) {
                EventBus.getDefault().post(new UidHolder(model.toUid));
            }
        }, 0, model.tNickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        String tempString;
        // The count and the following literal share one piece, so a single grey span colours both.
        // The end comes from tempString.length(), so a num of any length is covered.
        tempString = model.num + "个盲盒，爆出";
        SpannableString num = new SpannableString(tempString);
        num.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.a_text_color_333333)), 0, tempString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tempString = model.giftName;
        SpannableString giftName = new SpannableString(tempString);
        giftName.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.color_5564ff)), 0, tempString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The gift image comes from model.img at 25 by 25 dp, and spanCallback is passed to
        // ImageSpanHelper unchanged.
        SpannableString giftIcon = ImageSpanHelper.getImageSpan(ChatApp.appContext, model.img, ToastUtils.dp2px(25), ToastUtils.dp2px(25), spanCallback);

        content.append(from);

        // isHaveVipLogo must run before sVip is read, because it stores the badge there. On false,
        // sVip may still hold an older badge, so it is appended only on true.
        boolean isHaveVipIcon = isHaveVipLogo(model, spanCallback);
        if (isHaveVipIcon) {
            content.append(sVip);
        }

        content.append(sended);
        content.append(num);
        content.append(giftName);
        content.append(giftIcon);

        // The value section appears only when totalCoin is at least 200: 199 leaves it out, while
        // 200 adds the bracketed coin amount.
        if (model.ifNeedToShowGiftValue()) {
            SpannableString valueLog = new SpannableString("（价值");
            // The end 3 matches the three characters of the opening literal, and the end 1 below
            // matches the single closing bracket.
            valueLog.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.a_text_color_333333)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            tempString = model.totalCoin + "金币";
            SpannableString price = new SpannableString(tempString);
            price.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.color_5564ff)), 0, tempString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString valueEnd = new SpannableString("）");
            valueEnd.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.a_text_color_333333)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            content.append(valueLog);
            content.append(price);
            content.append(valueEnd);
        }

        tempString = "，赠送盲盒有机会爆出酷炫礼物哦~";
        SpannableString suffix = new SpannableString(tempString);
        suffix.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.a_text_color_333333)), 0, tempString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        content.append(suffix);
    }

    /**
     * Maps vipLevel to a 23 by 13 dp badge and stores it in sVip. Levels 1 and 4 share one
     * drawable, while 2 and 3 each get their own. Any other level, such as 0, returns false and
     * leaves sVip untouched.
     */
    private static boolean isHaveVipLogo(FriendGiftModel model, ImageSpanHelper.SpanCallback spanCallback) {
        if (model.vipLevel == 1 || model.vipLevel == 4) {
            sVip = ImageSpanHelper.getImageSpan(ChatApp.appContext, R.drawable.icon_vip_month, ToastUtils.dp2px(23), ToastUtils.dp2px(13), spanCallback);
            return true;
        } else if (model.vipLevel == 2) {
            sVip = ImageSpanHelper.getImageSpan(ChatApp.appContext, R.drawable.icon_vip_season, ToastUtils.dp2px(23), ToastUtils.dp2px(13), spanCallback);
            return true;
        } else if (model.vipLevel == 3) {
            sVip = ImageSpanHelper.getImageSpan(ChatApp.appContext, R.drawable.icon_vip_year, ToastUtils.dp2px(23), ToastUtils.dp2px(13), spanCallback);
            return true;
        }
        return false;
    }

    /**
     * Same order and colours as convertLuckyBoxGift; only the text after the count and the closing
     * literal differ. The same null rules for the nickname fields apply.
     */
    private static void convertSocialGift(final FriendGiftModel model, ImageSpanHelper.SpanCallback spanCallback, SpannableStringBuilder content) {
        SpannableString from = new SpannableString(model.uNickname);
        from.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.color_5564ff)), 0, model.uNickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        from.setSpan(new MyURLSpan() {
            @Override
            public void onClick(View widget) {
                EventBus.getDefault().post(new UidHolder(model.uid));
            }
        }, 0, model.uNickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString sended = new SpannableString("送了");
        sended.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.a_text_color_333333)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString to = new SpannableString(model.tNickname);
        to.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.color_5564ff)), 0, model.tNickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        to.setSpan(new MyURLSpan() {
            @Override
            public void onClick(View widget) {
                EventBus.getDefault().post(new UidHolder(model.toUid));
            }
        }, 0, model.tNickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        String tempString;
        tempString = model.num + "个";
        SpannableString num = new SpannableString(tempString);
        num.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.a_text_color_333333)), 0, tempString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tempString = model.giftName;
        SpannableString giftName = new SpannableString(tempString);
        giftName.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.color_5564ff)), 0, tempString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString giftIcon = ImageSpanHelper.getImageSpan(ChatApp.appContext, model.img, ToastUtils.dp2px(25), ToastUtils.dp2px(25), spanCallback);

        content.append(from);

        boolean isHaveVipIcon = isHaveVipLogo(model, spanCallback);
        if (isHaveVipIcon) {
            content.append(sVip);
        }

        content.append(sended);
        content.append(num);
        content.append(giftName);
        content.append(giftIcon);

        if (model.ifNeedToShowGiftValue()) {
            SpannableString valueLog = new SpannableString("（价值");
            valueLog.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.a_text_color_333333)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            tempString = model.totalCoin + "金币";
            SpannableString price = new SpannableString(tempString);
            price.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.color_5564ff)), 0, tempString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString valueEnd = new SpannableString("）");
            valueEnd.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.a_text_color_333333)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            content.append(valueLog);
            content.append(price);
            content.append(valueEnd);
        }

        // The escaped characters count toward tempString.length(), so the grey span covers them as
        // well.
        tempString = "，关系更加亲密了哟\u2764\ufe0f\u2764\ufe0f\u2764\ufe0f\u2764\ufe0f";
        SpannableString suffix = new SpannableString(tempString);
        suffix.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.a_text_color_333333)), 0, tempString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        content.append(suffix);
    }

    /**
     * Builds a live-room line: sender, badge, a connector, the receiver, another connector, an
     * underlined room label, count text, gift name, image, optional value section and closing
     * text. Here tNickname is appended, and no piece carries a click span.
     */
    private static void convertLiveGift(final FriendGiftModel model, ImageSpanHelper.SpanCallback spanCallback, SpannableStringBuilder content) {
        SpannableString from = new SpannableString(model.uNickname);
        from.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.color_5564ff)), 0, model.uNickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString zai = new SpannableString("在");
        zai.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.a_text_color_333333)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString to = new SpannableString(model.tNickname);
        to.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.color_5564ff)), 0, model.tNickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString de = new SpannableString("的");
        de.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.a_text_color_333333)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString live = new SpannableString("直播间");
        // The room label gets the R.color.color_ee45ff colour and an UnderlineSpan over its full
        // length, but no click handling.
        live.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.color_ee45ff)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        live.setSpan(new UnderlineSpan(),0,live.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        String tempString;
        tempString = "送了" + model.num + "个";
        SpannableString num = new SpannableString(tempString);
        num.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.a_text_color_333333)), 0, tempString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tempString = model.giftName;
        SpannableString giftName = new SpannableString(tempString);
        giftName.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.color_5564ff)), 0, tempString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString giftIcon = ImageSpanHelper.getImageSpan(ChatApp.appContext, model.img, ToastUtils.dp2px(25), ToastUtils.dp2px(25), spanCallback);

        content.append(from);

        boolean isHaveVipIcon = isHaveVipLogo(model, spanCallback);
        if (isHaveVipIcon) {
            content.append(sVip);
        }

        content.append(zai);
        content.append(to);
        content.append(de);
        content.append(live);
        content.append(num);
        content.append(giftName);
        content.append(giftIcon);

        if (model.ifNeedToShowGiftValue()) {
            SpannableString valueLog = new SpannableString("（价值");
            valueLog.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.a_text_color_333333)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            tempString = model.totalCoin + "金币";
            SpannableString price = new SpannableString(tempString);
            price.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.color_5564ff)), 0, tempString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // This closing piece carries a second escaped character, so its span ends at 2 rather
            // than 1.
            SpannableString valueEnd = new SpannableString("）\ufe0f");
            valueEnd.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.a_text_color_333333)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            content.append(valueLog);
            content.append(price);
            content.append(valueEnd);
        }

        tempString = "，霸气侧漏\u2764\ufe0f\u2764\ufe0f\u2764\ufe0f\u2764\ufe0f";
        SpannableString suffix = new SpannableString(tempString);
        suffix.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.a_text_color_333333)), 0, tempString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        content.append(suffix);

    }

    /**
     * Uses the live layout's sender, badge, receiver and room label, but colours the connectors
     * with R.color.a_text_color_a53107. It has no gift name, image, value section or closing text,
     * and it ends with one piece holding the count.
     */
    private static void convertBoxGift(final FriendGiftModel model, ImageSpanHelper.SpanCallback spanCallback, SpannableStringBuilder content) {
        SpannableString from = new SpannableString(model.uNickname);
        from.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.color_5564ff)), 0, model.uNickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString zai = new SpannableString("在");
        zai.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.a_text_color_a53107)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString to = new SpannableString(model.tNickname);
        to.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.color_5564ff)), 0, model.tNickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString de = new SpannableString("的");
        de.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.a_text_color_a53107)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString live = new SpannableString("直播间");
        live.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.color_ee45ff)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        live.setSpan(new UnderlineSpan(),0,live.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        String tempString;
        tempString = "派发了" + model.num + "个宝箱，快来抢礼物和座驾吧！";
        SpannableString num = new SpannableString(tempString);
        num.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.a_text_color_a53107)), 0, tempString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        content.append(from);

        boolean isHaveVipIcon = isHaveVipLogo(model, spanCallback);
        if (isHaveVipIcon) {
            content.append(sVip);
        }

        content.append(zai);
        content.append(to);
        content.append(de);
        content.append(live);
        content.append(num);

    }

    /**
     * Base click span for nicknames. ClickableSpan.updateDrawState applies the link colour and an
     * underline, so calling super first lets the next line turn the underline back off. Subclasses
     * supply onClick.
     */
    public abstract static class MyURLSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Base click span that draws its text in R.color.color_ee45ff with an underline. linkColor
     * must be set before super, because ClickableSpan.updateDrawState copies linkColor into the
     * paint colour.
     */
    public abstract static class LiveRoomUrlSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.linkColor = ToastUtils.getColor(R.color.color_ee45ff);
            super.updateDrawState(ds);
            ds.setUnderlineText(true);
        }
    }
}

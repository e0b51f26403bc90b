/*
 * Renders one chat row for a message (text, image, voice, gift or custom system notice) inside a
 * RecyclerView and turns taps and long presses on it into ClickMessage dispatches, voice playback
 * or a long-press menu. bind stores the message in the message field, resets every optional
 * sub-view to GONE and then picks a show method by content type; the click handlers set up in the
 * constructor and in bind read that field when they fire, so they always act on the message
 * currently bound. Time headers need the full list from setMessageList to look at the previous
 * row. MeMessageHolder, a subclass, reuses the same code and is detected with instanceof to show
 * the local user's avatar and profile.
 */
package com.gj.rong.itembinder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lormedex.calridex.d.util.AnalyticsLogger;
import com.calridex.audiochat.onevone.common.ChatCallManager;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.db.model.IMVoiceMsgCompanion;
import com.gj.basemodule.image.DrawableTarget;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.LocalBean;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.ui.LiveStatusHelper;
import com.gj.basemodule.ui.widget.SpeakerView;
import com.gj.basemodule.utils.ImageHelper;
import com.gj.rong.R;
import com.gj.rong.bean.ClickMessage;
import com.gj.rong.config.GiftConfigs;
import com.gj.rong.emoji.EmojiParser;
import com.gj.rong.event.MessageBaseEvent;
import com.gj.rong.message.CustomAutoGreetMessage;
import com.gj.rong.message.CustomMessageTypes;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.message.IMVoiceMsgRepository;
import com.gj.rong.message.MessageJumpInfo;
import com.gj.rong.message.VoiceMsgDownloader;
import com.gj.rong.message.IMVoiceMsgPlayer;
import com.gj.rong.model.CustomExtra;
import com.gj.rong.model.GiftInfo;
import com.gj.rong.model.GiftMsgInfo;
import com.gj.rong.room.mention.AtUserInputHelper;
import com.gj.rong.room.mention.MessageJumpListener;
import com.gj.rong.utils.ClickDispatcher;
import com.gj.rong.utils.EmojiImageGetter;
import com.gj.rong.utils.SpannableUtils;
import com.gj.basemodule.utils.TimeUtils;
import tv.zenlemex.core.log.Logger;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import tv.zenlemex.core.image.ImageLoaderManager;
import tv.zenlemex.core.log.LogUtils;
import tv.zenlemex.core.util.ToastUtils;

/**
 * Holder for a row whose views must carry the ids looked up in the constructor; voiceStatusView
 * and coinView may be missing from the layout, so their uses are null-checked.
 */
public class OthersMessageHolder extends RecyclerView.ViewHolder {

    /**
     * Gap in milliseconds passed to TimeUtils.isWithinGap when deciding the time header: 3 × 60 ×
     * 1000 = 180000.
     */
    private static final int MESSAGE_TIME_GAP = 180000; // 3分钟

    /**
     * The adapter's full list, used only to read the previous row's sent time; if it is never set,
     * updateTimeVisibility throws internally and hides the time.
     */
    private List<Message> messageList;
    private Context context;
    private ImageView avatarView;
    private TextView messageView;
    private TextView subMessageView;
    private ImageView imageView;
    private ImageView giftView;
    private TextView timeView;
    private TextView coinView;
    private ViewGroup contentGroup;
    private ImageView vipLogoView;
    protected SpeakerView speakerView;
    private View voiceStatusView;
    protected ProgressBar progressBar;

    /**
     * Message last passed to bind; click handlers, showText, showVoiceMessage and the async bubble
     * callback all read it, so it must be set before any of them run.
     */
    protected Message message;

    /**
     * 绑定基础视图
     *
     * @param itemView itemView
     */
    public OthersMessageHolder(final View itemView, final LongClickCallback longClickCallback) {
        // Listeners attached here stay for the holder's life, while the click listeners on
        // messageView and contentGroup are replaced on every bind.
        super(itemView);

        context = itemView.getContext();
        avatarView = itemView.findViewById(R.id.iv_avatar);
        messageView = itemView.findViewById(R.id.tv_message);
        subMessageView = itemView.findViewById(R.id.tvSubMessage);
        imageView = itemView.findViewById(R.id.iv_image);
        giftView = itemView.findViewById(R.id.iv_gift);
        timeView = itemView.findViewById(R.id.tv_time);
        coinView = itemView.findViewById(R.id.tvCoin);
        contentGroup = itemView.findViewById(R.id.group_content);
        vipLogoView = itemView.findViewById(R.id.ivVipLogo);
        speakerView = itemView.findViewById(R.id.vVoiceSpeaker);
        voiceStatusView = itemView.findViewById(R.id.vVoiceStatus);
        progressBar = itemView.findViewById(R.id.progressbar);

        // The image tap always goes through openMedia, which reads the bound message at click time
        // rather than at construction.
        imageView.setOnClickListener((v) -> openMedia(v));

        // One shared listener for text, image and bubble, so a long press anywhere on the content
        // raises the same menu.
        View.OnLongClickListener onLongClickListener = (v) -> onLongClickCallback(longClickCallback, v);
        messageView.setOnLongClickListener(onLongClickListener);
        imageView.setOnLongClickListener(onLongClickListener);
        contentGroup.setOnLongClickListener(onLongClickListener);
    }

    /**
     * Builds the link for the image viewer and dispatches it as an "image" ClickMessage; content
     * that is neither an ImageMessage nor a CustomerMessage is dispatched with an empty link.
     */
    private void openMedia(View v) {
        String link = "";
        MessageContent messageContent = message.getContent();
        if (messageContent instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) messageContent;
            // A ".gif" in the extra, remote URI or media URL ends the tap with no dispatch at all.
            if ((imageMessage.getExtra() != null && imageMessage.getExtra().contains(".gif")) ||
                    (imageMessage.getRemoteUri() != null && imageMessage.getRemoteUri().toString().contains(".gif")) ||
                    (imageMessage.getMediaUrl() != null && imageMessage.getMediaUrl().toString().contains(".gif"))) {
                return;
            }

            // The local file is preferred and the remote URI is the fallback; with both null the
            // link becomes null.
            Uri localUri = imageMessage.getLocalUri();
            if (localUri == null) {
                localUri = imageMessage.getRemoteUri();
            }
            link = localUri == null ? null : localUri.toString();
        } else if (messageContent instanceof CustomerMessage) {
            CustomerMessage customerMessage = (CustomerMessage) messageContent;

            // Base64 image data is resolved to its cached file path; otherwise the remote imageUri
            // is used unless it names a gif; msgInfo is assumed present here.
            if (!TextUtils.isEmpty(customerMessage.getExtra().msgInfo.imageData)) {
                link = ImageHelper.getCachedFilePath(customerMessage.getExtra().msgInfo.imageData);
            } else {
                if (customerMessage.getExtra().msgInfo.imageUri.contains(".gif")) {
                    return;
                }
                link = customerMessage.getExtra().msgInfo.imageUri;
            }
        }

        ClickMessage clickMessage = new ClickMessage("image");
        clickMessage.imgMessageUrl = link;
        ClickDispatcher.getInstance().dispatch(clickMessage);
    }


    /**
     * The view argument is ignored; the menu depends only on the bound message and its visible
     * text.
     */
    private boolean onLongClickCallback(LongClickCallback longClickCallback, View view) {
        return showLongClickMenu(longClickCallback);
    }

    /**
     * 展示长按菜单
     */
    private boolean showLongClickMenu(LongClickCallback longClickCallback) {
        // Returning false before any message is bound lets the long press fall through to other
        // handlers.
        if (message == null) {
            return false;
        }

        // 是否显示复制选项
        final boolean canCopy = imageView.getVisibility() != View.VISIBLE && !CustomMessageTypes.hasMediaUrlMessage(message);
        // Order is fixed: copy first, then delete, so callers can rely on index positions for the
        // entries present.
        List<String> names = new ArrayList<>();

        // 复制
        if (canCopy) {
            names.add(ToastUtils.getString(R.string.im_copy));
        }
        // 删除
        if (isDeletable(message)) {
            names.add(ToastUtils.getString(R.string.im_delete));
        }

        // The press is consumed (true) even when no callback was given.
        if (longClickCallback != null) {
            longClickCallback.onLongClick(contentGroup, names, canCopy, message, messageView.getText().toString().trim());
        }
        return true;
    }

    /**
     * Decides whether "delete" is offered; only private conversations qualify, and a message type
     * not handled below defaults to deletable.
     */
    private boolean isDeletable(Message message) {
        if (message.getConversationType() != Conversation.ConversationType.PRIVATE) {
            return false;
        } else if (message.getContent() instanceof CustomerMessage) {
            LogUtils.log("OthersMessageHolder", "------CustomerMessage------");
            CustomExtra customExtra = ((CustomerMessage) message.getContent()).getExtra();
            // Video-match messages are deletable even if their msgInfo would say otherwise, and
            // messages lacking extra or msgInfo are deletable too.
            if (customExtra != null && customExtra.videoMatch) {
                return true;
            } else if (customExtra == null || customExtra.msgInfo == null) {
                return true;
            }
            // messageType -1 or -2 (both treated as call records in handleJumpClick) and msgCat
            // "CardMsg" cannot be deleted.
            return !(customExtra.msgInfo.messageType == -2 ||
                    customExtra.msgInfo.messageType == -1 ||
                    TextUtils.equals("CardMsg", customExtra.msgCat));
        } else if (message.getContent() instanceof TextMessage) {
            LogUtils.log("OthersMessageHolder", "------TextMessage------");
            // A plain text message is deletable only when it has no extra string attached.
            return TextUtils.isEmpty(((TextMessage) message.getContent()).getExtra());
        }

        // 默认可
        return true;
    }

    /**
     * Must be called with the adapter's backing list before bind so the time header can compare
     * with the previous position.
     */
    public void setMessageList(List<Message> messageList) {
        this.messageList = messageList;
    }

    /**
     * Rebinds this recycled row; every optional view is reset before the type-specific show method
     * runs, so state from the previous message cannot leak into this one.
     */
    public void bind(final Message message, final IMUserInfo imUserInfo, boolean linksClickable) {
        this.message = message;
        messageView.setLinksClickable(linksClickable);
        MessageContent content = message.getContent();

        // vip and bubble levels stay 0 unless the message carries them; 0 disables the vip logo
        // and the custom bubble later on.
        int mbLevel = 0;
        int vipLevel = 0;

        if (message.getContent() instanceof CustomerMessage) {
            CustomerMessage customerMessage = ((CustomerMessage) message.getContent());
            // Custom messages carry both levels in msgInfo, where mbId is the bubble level.
            if (customerMessage.getExtra() != null && customerMessage.getExtra().msgInfo != null) {
                vipLevel = customerMessage.getExtra().msgInfo.vipLevel;
                mbLevel = customerMessage.getExtra().msgInfo.mbId;
            }
        } else {
            if (message.getContent().getUserInfo() != null &&
                    message.getContent().getUserInfo().getExtra() != null &&
                    !message.getContent().getUserInfo().getExtra().isEmpty()) {
                // Other content expects the user extra as "vip,bubble", for example "2,5" gives
                // vipLevel 2 and mbLevel 5; a single field or a non-number throws out of bind.
                vipLevel = Integer.parseInt(message.getContent().getUserInfo().getExtra().split(",")[0]);
                mbLevel = Integer.parseInt(message.getContent().getUserInfo().getExtra().split(",")[1]);
            }
        }

        // 设置用户头像
        loadAvatar(imUserInfo);
        // 时间显示逻辑
        updateTimeVisibility(message);

        // 隐藏子布局
        subMessageView.setVisibility(View.GONE);
        // Reset of every optional sub-view; each show method below turns on only the views it
        // needs.
        imageView.setVisibility(View.GONE);
        giftView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        speakerView.setVisibility(View.GONE);
        if (voiceStatusView != null)
            voiceStatusView.setVisibility(View.GONE);
        // 隐藏金币
        setCoinVisible(false);
        // 点击文字跳转
        messageView.setOnClickListener((v) -> handleJumpClick(message, v));
        // 点击语音
        contentGroup.setOnClickListener((v) -> onVoiceClick(message, v));

        // 文字
        if (content instanceof TextMessage) {
            // The second argument is passed as the message id.
            showTextMessage((TextMessage) content, message.getMessageId());
        } else if (content instanceof ImageMessage) {
            showImageMessage((ImageMessage) content);
        } else if (content instanceof CustomerMessage) {
            CustomerMessage customerMessage = (CustomerMessage) content;
            // The real direction is passed so gift rows can decide whether to show the received
            // coin label.
            showCustomMessage(customerMessage.getContent(), customerMessage.getExtra(), message.getMessageDirection(), vipLevel, mbLevel);
        } else if (content instanceof CustomAutoGreetMessage) {
            CustomAutoGreetMessage greetMessage = (CustomAutoGreetMessage) content;
            // 自动问候消息，单独显示时间
            long addTime = greetMessage.getExtra().msgInfo.addTime;
            if (addTime > 0) {
                message.setSentTime(addTime * 1000L);
                updateTimeVisibility(message);
            }
            // Auto-greet messages are drawn as if sent, so the coin label for received gifts never
            // appears on them.
            showCustomMessage(greetMessage.getContent(), greetMessage.getExtra(), Message.MessageDirection.SEND, vipLevel, mbLevel);
        }

        // 点击用户头像，跳转用户信息页面
        avatarView.setOnClickListener((v) -> openUserInfo(imUserInfo, v));
    }

    /**
     * Maps the custom message's jumpKey to a ClickMessage and dispatches it; it reads the bound
     * message field, not the parameter.
     */
    private void handleJumpClick(Message message, View view) {
        Log.d("TAG", "bind: ----serrr---只点到了文本--------");
        try {
            MessageContent content = this.message.getContent();
            // The cast throws for text, image and auto-greet content, which lands in the catch
            // below; that catch still forwards media messages to the voice handler.
            String jumpKey = ((CustomerMessage) content).getExtra().jumpKey;
            ClickMessage clickMessage = null;

            // Keys are tested in this order, so the messageType -1 and -2 checks only apply when
            // jumpKey matched none of the keys before them, and "user" and later keys are reached
            // only after those checks fail.
            if ("familyAnn".equals(jumpKey)) {
                clickMessage = new ClickMessage("familyAnn", null, ((CustomerMessage) content).getExtra().fid, false);
            } else if ("family".equals(jumpKey)) {
                clickMessage = new ClickMessage("family", null, ((CustomerMessage) content).getExtra().fid, false);
            } else if ("createFamily".equals(jumpKey)) {
                clickMessage = new ClickMessage("createFamily", null, null, false);
            } else if ("familyPlaza".equals(jumpKey)) {
                clickMessage = new ClickMessage("familyPlaza", null, null, false);
            } else if ("familyRoom".equals(jumpKey)) {
                clickMessage = new ClickMessage("familyRoom", null, ((CustomerMessage) content).getExtra().fid, false);
            } else if ("familyApply".equals(jumpKey)) {
                clickMessage = new ClickMessage("familyApply", null, null, false);
            } else if ("url".equals(jumpKey)) {
                clickMessage = new ClickMessage("url", ((CustomerMessage) content).getExtra().url, null, false);
                // The event is posted even when the fast-click guard below suppresses the
                // dispatch.
                if (((CustomerMessage) content).getExtra().notifyCheckout) {
                    EventBus.getDefault().post(new MessageBaseEvent());
                }
            } else if ("uploadUserHeaderPic".equals(jumpKey)) {
                clickMessage = new ClickMessage("uploadUserHeaderPic", null, null, false);
            } else if ("truePersonAuth".equals(jumpKey)) {
                clickMessage = new ClickMessage("truePersonAuth", null, null, false);
            } else if ("videoDating".equals(jumpKey)) {
                clickMessage = new ClickMessage("videoDating", null, null, false);
            } else if ("uploadRecord".equals(jumpKey)) {
                clickMessage = new ClickMessage("uploadRecord", null, null, false);
            } else if (((CustomerMessage) content).getExtra().msgInfo.messageType == -1) {
                clickMessage = new ClickMessage("audio");
            } else if (((CustomerMessage) content).getExtra().msgInfo.messageType == -2) {
                // A -2 record that came from video match dispatches nothing.
                if (!((CustomerMessage) content).getExtra().videoMatch) {
                    clickMessage = new ClickMessage("video");
                }
            } else if ("user".equals(jumpKey)) {
                clickMessage = new ClickMessage("user", null, ((CustomerMessage) content).getExtra().jumpUid, false);
            } else if ("mfChat".equals(jumpKey)) {
                CustomExtra customExtra = ((CustomerMessage) content).getExtra();
                clickMessage = new ClickMessage("mfChat", customExtra.jumpUid, customExtra.nickname, customExtra.headPic);
            } else if ("mfChatGift".equals(jumpKey)) {
                CustomExtra customExtra = ((CustomerMessage) content).getExtra();
                clickMessage = new ClickMessage("mfChatGift", customExtra.jumpUid, customExtra.nickname, customExtra.headPic);
            } else if ("mfOfflineRemind".equals(jumpKey)) {
                clickMessage = new ClickMessage("mfOfflineRemind");
            } else if ("videoDatingList".equals(jumpKey)) {
                clickMessage = new ClickMessage("videoDatingList");
            } else if ("vip_center".equals(jumpKey)) {
                clickMessage = new ClickMessage("vip_center");
            } else if ("personal_dress".equals(jumpKey)) {
                clickMessage = new ClickMessage("personal_dress");
            } else if (CustomMessageTypes.hasMediaUrlMessage(message) || CustomMessageTypes.hasAutoGreetMediaMessage(message)) {
                contentGroup.performClick();
                return;
            }

            if (clickMessage != null) {
                // 针对点击对象有跳转，减少快速点击
                if (!ToastUtils.isFastClick()) {
                    ClickDispatcher.getInstance().dispatch(clickMessage);
                }
            }
            AnalyticsLogger.log("mmmm", "jumpKey is"+jumpKey);
        } catch (Exception e) {
            AnalyticsLogger.log("mmmm", "点击失败:"+e);
            if (CustomMessageTypes.hasMediaUrlMessage(message) || CustomMessageTypes.hasAutoGreetMediaMessage(message)) {
                contentGroup.performClick();
            }
        }
    }

    /**
     * Toggles playback of the voice attached to the bound message, or for an unread received voice
     * marks it read and hands it on as a "voice_click" dispatch; other content does nothing.
     */
    private void onVoiceClick(Message message, View view) {
        try {
            // Playback is refused while in a live room or during a call, with a toast and no state
            // change.
            if (LiveStatusHelper.isInLiveRoom()) {
                ToastUtils.showToast("直播间内无法使用此功能");
                return;
            }

            if (ChatCallManager.getInstance().isPlaying()) {
                ToastUtils.showToast("通话中，无法使用此功能");
                return;
            }

            ClickMessage clickMessage = null;
            if (CustomMessageTypes.hasMediaUrlMessage(message) || CustomMessageTypes.hasAutoGreetMediaMessage(message)) {

                // The voice info sits in msgInfo of either a CustomerMessage (media URL) or a
                // CustomAutoGreetMessage.
                GiftMsgInfo giftMsgInfo = CustomMessageTypes.hasMediaUrlMessage(message) ?
                        ((CustomerMessage) message.getContent()).getExtra().msgInfo :
                        ((CustomAutoGreetMessage) message.getContent()).getExtra().msgInfo;
                // Messages sent by the local user and every auto-greet share this branch, where
                // the companion is created as already read (1).
                if (TextUtils.equals(message.getSenderUserId(), UserInfoConfig.getInstance().id) || CustomMessageTypes.hasAutoGreetMediaMessage(message)) {
                    if (giftMsgInfo.voiceMsgCmp == null) {
                        // Both path and remote URL start as audioUri; -1 is passed as the first
                        // argument.
                        giftMsgInfo.voiceMsgCmp = new IMVoiceMsgCompanion(-1,
                                message.getMessageId(),
                                message.getSenderUserId(),
                                giftMsgInfo.audioUri,
                                giftMsgInfo.audioUri,
                                1,
                                message.getReceivedTime()
                        );
                    } else {
                        // 本地路径为空时，使用非网络地址作为路径
                        if (CustomMessageTypes.hasMediaUrlMessage(message) && TextUtils.isEmpty(giftMsgInfo.voiceMsgCmp.getPath())) {
                            // Only a non-http audioUri is copied into an empty path, since it
                            // already names a local file.
                            if (!TextUtils.isEmpty(giftMsgInfo.audioUri) && !giftMsgInfo.audioUri.contains("http")) {
                                giftMsgInfo.voiceMsgCmp.setPath(giftMsgInfo.audioUri);
                            }
                        }
                    }

                    if (giftMsgInfo.voiceMsgCmp.isPlaying()) {
                        IMVoiceMsgPlayer.getInstance().stop();
                    } else {
                        // The player queue is replaced with just this voice, so a tap never
                        // continues into other messages.
                        IMVoiceMsgPlayer.getInstance().resetQueueWith(new IMVoiceMsgCompanion[]{giftMsgInfo.voiceMsgCmp});
                        String path = giftMsgInfo.voiceMsgCmp.getPath();
                        // Read as (media-url message and empty path) or a path without "wav"; such
                        // a path is cleared and the companion is queued for download and
                        // listening.
                        if (CustomMessageTypes.hasMediaUrlMessage(message) && TextUtils.isEmpty(path) || !path.contains("wav")) {
                            giftMsgInfo.voiceMsgCmp.setPath("");
                            List<IMVoiceMsgCompanion> cl = new ArrayList<>();
                            cl.add(giftMsgInfo.voiceMsgCmp);
                            VoiceMsgDownloader.enqueueListening(cl, false);
                        }
                    }
                } else {
                    // Received voices rely on the companion created by showVoiceMessage during
                    // bind; a read one toggles playback and is queued again for download and
                    // listening.
                    if (giftMsgInfo.voiceMsgCmp.getRead() != 0) {
                        Log.d("TAG", "bind() called with: 点击了一条已读读语音消息");
                        if (giftMsgInfo.voiceMsgCmp.isPlaying()) {
                            IMVoiceMsgPlayer.getInstance().stop();
                        } else {
                            IMVoiceMsgPlayer.getInstance().resetQueueWith(new IMVoiceMsgCompanion[]{giftMsgInfo.voiceMsgCmp});
                            List<IMVoiceMsgCompanion> cl = new ArrayList<>();
                            cl.add(giftMsgInfo.voiceMsgCmp);
                            VoiceMsgDownloader.enqueueListening(cl, false);
                        }
                    } else {
                        Log.d("TAG", "bind() called with: 点击了一条未读语音消息");
                        // Marking it loaded before re-rendering hides the unread dot straight
                        // away.
                        giftMsgInfo.voiceMsgCmp.setLoaded(true);
                        showVoiceMessage(giftMsgInfo);

                        // A duplicate with read = 1 is stored so the in-memory companion is left
                        // untouched while the database records the read state.
                        IMVoiceMsgCompanion readImVoiceMsgDb = giftMsgInfo.voiceMsgCmp.duplicate();
                        readImVoiceMsgDb.setRead(1);
                        new IMVoiceMsgRepository().insert(readImVoiceMsgDb);

                        // The row's adapter position goes with the dispatch so the receiver can
                        // locate this row.
                        clickMessage = new ClickMessage("voice_click", message.getUId(), getAdapterPosition(), giftMsgInfo);
                    }
                }
            }

            if (clickMessage != null) {
                // 针对点击对象有跳转，减少快速点击
                if (!ToastUtils.isFastClick()) {
                    ClickDispatcher.getInstance().dispatch(clickMessage);
                }
            }
        } catch (Exception e) {
            AnalyticsLogger.log("mmmm", "点击失败:"+e);
        }
    }

    /**
     * Only private conversations open a profile; the Me holder opens the local user's own profile,
     * others open the sender's uid.
     */
    private void openUserInfo(IMUserInfo imUserInfo, View v) {
        if (message.getConversationType() != Conversation.ConversationType.PRIVATE) {
            return;
        }

        if (this instanceof MeMessageHolder) {
            ARouter.getInstance().build("/chat/OtherInfoActivity").withString("USER_ID", UserInfoConfig.getInstance().id).navigation();
        } else {
            ARouter.getInstance().build("/chat/OtherInfoActivity").withString("USER_ID", imUserInfo.uid).navigation();
        }
    }

    /**
     * 获取气泡背景图片
     *
     * @return 气泡背景图片
     */
    protected Drawable getBubbleBackground(boolean clear) {
        if (clear) {
            return new ColorDrawable(Color.TRANSPARENT);
        } else {
            return ToastUtils.getContext().getDrawable(R.drawable.bg_talk_others);
        }
    }

    //---- content layer - margin and visible ---------------------------------
    private void setDefaultContentLayout() {
        RelativeLayout.LayoutParams contentGroupLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentGroupLp.setMargins(ToastUtils.dpToPx(3), ToastUtils.dpToPx(3), 0, 0);
        contentGroupLp.addRule(RelativeLayout.RIGHT_OF, R.id.rlAvatar);
        contentGroup.setLayoutParams(contentGroupLp);
        contentGroup.setPadding(0, ToastUtils.dpToPx(3), 0, ToastUtils.dpToPx(3));
    }
    /**
     * 只在有自定义文字颜色的情况才调用
     */
    private void setCompactContentLayout() {
        RelativeLayout.LayoutParams contentGroupLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentGroupLp.setMargins(ToastUtils.dpToPx(1), ToastUtils.dpToPx(1), 0, 0);
        contentGroupLp.addRule(RelativeLayout.RIGHT_OF, R.id.rlAvatar);
        contentGroup.setLayoutParams(contentGroupLp);
        contentGroup.setPadding(ToastUtils.dpToPx(5),ToastUtils.dpToPx(3), ToastUtils.dpToPx(5),ToastUtils.dpToPx(3));
    }

    //---- time visible -------------------------------------------------------
    private void updateTimeVisibility(Message message) {
        try {
            Message curMsg = null;
            if (getAdapterPosition() == 0) {
                curMsg = null;
            } else {
                curMsg = messageList.get(getAdapterPosition() - 1);
            }
            if (curMsg != null) {
                if (TimeUtils.isWithinGap(message.getSentTime(), curMsg.getSentTime(), MESSAGE_TIME_GAP)) {
                    timeView.setVisibility(View.VISIBLE);
                    timeView.setText(TimeUtils.formatTime(message.getSentTime(), ToastUtils.getLocale()));
                } else {
                    timeView.setVisibility(View.GONE);
                }
            } else {
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(TimeUtils.formatTime(message.getSentTime(), ToastUtils.getLocale()));
            }
        } catch (Exception e) {
            timeView.setVisibility(View.GONE);
        }
    }

    //---- avatar -------------------------------------------------------------
    private void loadAvatar(IMUserInfo imUserInfo) {
        String avatarUrl = null;
        try {
            if (this instanceof MeMessageHolder) {
                avatarUrl = UserInfoConfig.getInstance().headPic;
            } else {
                avatarUrl = imUserInfo.headPic;
            }
        } catch (Exception e) {
        }

        if (avatarUrl != null) {
            avatarView.setVisibility(View.VISIBLE);
            ImageLoaderManager.getInstance().newBuilder()
                    .placeholder(R.drawable.user_default_round)
                    .error(R.drawable.user_default_round)
                    .load(avatarUrl).into(context, avatarView);
        } else {
            avatarView.setImageResource(R.drawable.user_default_round);
        }

    }

    /**
     * Shows an image from msgInfo in place of the text; base64 data is decoded into the parameter
     * view while a URL loads into the field, and callers here pass the field, so both draw into
     * the same view.
     */
    private void showGiftImage(GiftMsgInfo giftMsgInfo, ImageView imageView) {
        if (giftMsgInfo != null) {
            LogUtils.log("Base64ImageHandler", "当前 UI 显示的图片，imageData : " + giftMsgInfo.imageData);
            LogUtils.log("Base64ImageHandler", "当前 UI 显示的图片，imageUri : " + giftMsgInfo.imageUri);
            this.imageView.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(giftMsgInfo.imageData)) {
                ImageHelper.showBase64(context, giftMsgInfo.imageData, imageView);
            } else {
                ImageLoader.getInstance().showImage(context, this.imageView, giftMsgInfo.imageUri, R.drawable.icon_loading, R.drawable.icon_loading);
            }
        } else {
            this.imageView.setVisibility(View.GONE);
            messageView.setVisibility(View.GONE);
        }
    }

    //---- message Show -------------------------------------------------------

    /**
     * 显示图片消息
     *
     * @param content 图片消息
     */
    private void showImageMessage(ImageMessage content) {
        // A local file wins over the remote URI; with neither, both image and text stay hidden and
        // the row shows nothing.
        Uri imageUrl = content.getLocalUri();
        Uri imageUri = content.getRemoteUri();
        if (imageUrl != null) {
            imageView.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.GONE);
            ImageLoaderManager.getInstance().newBuilder().load(imageUrl.toString()).placeholder(R.drawable.icon_loading).into(context, imageView);
        } else if (imageUri != null) {
            imageView.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.GONE);
            ImageLoaderManager.getInstance().newBuilder().load(imageUri.toString()).placeholder(R.drawable.icon_loading).into(context, imageView);
        } else {
            // 缺少图片地址，不会显示
            LogUtils.log("showImageMessage", "缺少图片地址，不会显示", true);
            imageView.setVisibility(View.GONE);
            messageView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示文本消息
     *
     * @param content 文本消息
     */
    private void showTextMessage(TextMessage content, int messageHashCode) {
        // Text rows hide the image explicitly in case the holder last showed one.
        messageView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        showText(content.getContent());
    }

    /**
     * Decides how a custom notice looks: vip logo, bubble style, then a branch on
     * msgInfo.messageType where each handled type returns early; anything thrown inside falls back
     * to plain text.
     */
    private void showCustomMessage(String mimicContent, CustomExtra customExtra,
                                   Message.MessageDirection messageDirection,
                                   int vipLevel,
                                   int mbLevel) {
        messageView.setVisibility(View.VISIBLE);

        AnalyticsLogger.log("mmmm", "系统消息："+mimicContent+" , extra: "+customExtra);
        if (customExtra != null) {
            try {
                if (customExtra.msgInfo != null) {
                    // In check mode the vip logo is left as it was; otherwise level 1 or 4 shows
                    // the month icon, 2 the season icon, 3 the year icon and any other value hides
                    // it.
                    if (!AppConfig.getInstance().isCheckMode()) {
                        if (vipLevel == 1 || vipLevel == 4) {
                            vipLogoView.setVisibility(View.VISIBLE);
                            vipLogoView.setImageResource(R.drawable.icon_vip_month);
                        } else if (vipLevel == 2) {
                            vipLogoView.setVisibility(View.VISIBLE);
                            vipLogoView.setImageResource(R.drawable.icon_vip_season);
                        } else if (vipLevel == 3) {
                            vipLogoView.setVisibility(View.VISIBLE);
                            vipLogoView.setImageResource(R.drawable.icon_vip_year);
                        } else {
                            vipLogoView.setVisibility(View.GONE);
                        }
                    }

                    // Bubble levels start at 1, so mbLevel 1 maps to index 0; a level of 0 asks
                    // for index -1.
                    LocalBean.MbListDTO mbItem = GiftConfigs.getBubble(mbLevel - 1);

                    // 自定义文字颜色
                    if (vipLevel != 0 && mbLevel > 0 && (customExtra.msgInfo.imageUri == null || customExtra.msgInfo.imageUri.isEmpty()) && mbItem != null) {
                        // Captured so the async callback can tell whether this holder has since
                        // been rebound to another message.
                        final Message boundMessage = message;
                        ImageLoader.getInstance().loadTarget(context,
                                mbItem.leftImg9,
                                Integer.MIN_VALUE, Integer.MIN_VALUE, new DrawableTarget() {
                                    @Override
                                    public void onResourceReady(Drawable resource) {
                                        super.onResourceReady(resource);
                                        // A rebound holder or a null drawable is ignored so a late
                                        // load cannot paint another message's bubble; the compact
                                        // layout is applied only when the bitmap arrives.
                                        if (resource != null && OthersMessageHolder.this.message == boundMessage) {
                                            if (resource instanceof BitmapDrawable) {
                                                Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                                setCompactContentLayout();
                                                contentGroup.setBackgroundDrawable(new android.graphics.drawable.BitmapDrawable(ToastUtils.getResources(), bitmap));
                                            }
                                        }
                                    }
                                });

                        // 文字颜色
                        messageView.setTextColor(Color.parseColor(mbItem.color));
                        // Text and speaker share the bubble colour; a malformed colour string
                        // throws into the catch below.
                        speakerView.setColor(Color.parseColor(mbItem.color));
                    } else {
                        messageView.setTextColor(ToastUtils.getColor(R.color.rong_text_color_333333));
                        speakerView.setColor(ToastUtils.getColor(R.color.rong_text_color_333333));
                        setDefaultContentLayout();
                        // The transparent background is chosen when the message carries an image
                        // URI.
                        contentGroup.setBackgroundDrawable(getBubbleBackground((customExtra.msgInfo.imageUri != null && !customExtra.msgInfo.imageUri.isEmpty())));
                    }

                    // 语音消息
                    if (customExtra.msgInfo.messageType == 3 && customExtra.msgInfo.hasAudio()) {
                        showVoiceMessage(customExtra.msgInfo);
                        return;
                    }

                    // 带跳转的文字消息
                    if (customExtra.msgInfo.messageType == 22) {
                        // Type 22 takes its jump targets from msgInfo.jumps.
                        showJumpText(mimicContent, customExtra.msgInfo.jumps);
                        return;
                    }

                    // Type 6 prefers audio, then text when there is no image, then the image.
                    if (customExtra.msgInfo.messageType == 6) {
                        if (customExtra.msgInfo.hasAudio()) {
                            showVoiceMessage(customExtra.msgInfo);
                        } else if (customExtra.msgInfo.isImageEmpty()) {
                            showText(customExtra.msgInfo.content);
                        } else {
                            showGiftImage(customExtra.msgInfo, imageView);
                        }
                        return;
                    }

                    // 礼物消息
                    if (customExtra.msgInfo.messageType == 5) {
                        if(customExtra.msgInfo.hasAudio()) {
                            showVoiceMessage(customExtra.msgInfo);
                        } else if (customExtra.msgInfo.isImageEmpty()){
                            showText(customExtra.msgInfo.content);
                        } else{
                            showGiftImage(customExtra.msgInfo, imageView);
                        }
                        if (messageDirection == Message.MessageDirection.RECEIVE) {
                            if (!AppConfig.getInstance().isKsChannel) {
                                setCoinVisible(true);
                                if (coinView != null) {
                                    // mfBean is parsed as a float; "12" shows "+12" followed by
                                    // the gold bean text, while "0" or a negative value hides the
                                    // label, and a non-number throws into the catch.
                                    if(Float.valueOf(customExtra.msgInfo.mfBean)<=0){
                                        setCoinVisible(false);
                                    }else{
                                        coinView.setText("+" + customExtra.msgInfo.mfBean + context.getResources().getString(R.string.gold_bean));
                                        // Status -1 swaps in the expired bean icon.
                                        if (customExtra.msgInfo.mfCoinStatus == -1) {
                                            coinView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_talk_beans_guoqi, 0, 0, 0);
                                        }else {
                                            coinView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_talk_beans_nor, 0, 0, 0);
                                        }
                                    }
                                }
                            }
                        }
                        return;
                    }

                    // The remaining types never show the coin label.
                    setCoinVisible(false);

                    // These gifts show a 25dp icon before the text; the tag stores the chosen
                    // drawable id as a string, so other code can read which icon is shown.
                    if (CustomMessageTypes.isFirstTypeExtra(customExtra)) {
                        giftView.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams giftLpg = (RelativeLayout.LayoutParams) giftView.getLayoutParams();
                        giftLpg.width = ToastUtils.dpToPx(25);
                        giftLpg.height = ToastUtils.dpToPx(25);
                        giftView.setLayoutParams(giftLpg);
                        if (customExtra.msgInfo.mfCoinStatus == -1) {
                            giftView.setTag(R.drawable.icon_talk_gift_guoqi + "");
                            giftView.setImageResource(R.drawable.icon_talk_gift_guoqi);
                        } else {
                            giftView.setTag(R.drawable.btn_talk_gift_nor + "");
                            giftView.setImageResource(R.drawable.btn_talk_gift_nor);
                        }
                        showText(customExtra.msgInfo.content);
                        return;
                    } else {
                        // The tag is cleared so a recycled row does not report the icon of an
                        // earlier message.
                        giftView.setTag(null);
                    }

                    // Type 11 with gift data shows a 39dp preview image and the gift text; the
                    // gift background applies only without a vip bubble, so it never overrides
                    // one.
                    if (customExtra.msgInfo.messageType == 11 && customExtra.gift != null) {
                        if (!TextUtils.isEmpty(customExtra.gift.androidEffect) && vipLevel == 0) {
                            contentGroup.setBackgroundDrawable(ToastUtils.getContext().getDrawable(
                                    messageDirection == Message.MessageDirection.RECEIVE
                                            ? R.drawable.bg_talk_others_gift
                                            : R.drawable.bg_talk_me_gift));
                        }
                        // The old drawable is cleared first so a recycled row does not flash the
                        // previous gift while the preview loads.
                        giftView.setImageDrawable(null);
                        RelativeLayout.LayoutParams giftLpg = (RelativeLayout.LayoutParams)giftView.getLayoutParams();
                        giftLpg.width = ToastUtils.dpToPx(39);
                        giftLpg.height = ToastUtils.dpToPx(39);
                        giftView.setLayoutParams(giftLpg);
                        giftView.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().showImage(giftView.getContext(), giftView, customExtra.gift.imgPreview);
                        showGiftMessage(customExtra.gift, vipLevel, mbLevel);
                    } else {
                        if (giftView.getVisibility() == View.VISIBLE) {
                        }
                        // Empty message content falls back to msgInfo.content.
                        showText(TextUtils.isEmpty(mimicContent) ? customExtra.msgInfo.content : mimicContent);
                    }
                } else {
                    // Without msgInfo, an empty content leaves the text view as it was; jumps
                    // switch to clickable jump text.
                    if (!TextUtils.isEmpty(mimicContent)) {
                        if (customExtra.jumps != null) {
                            showJumpText(mimicContent, customExtra.jumps);
                        } else {
                            showText(mimicContent);
                        }
                    }
                }
            } catch (Exception e) {
                // getMessage may be null, so a fixed placeholder is logged instead.
                Logger.error(e, e.getMessage()==null ? "null":e.getMessage());
                showText(mimicContent);
            }
        } else {
            showText(mimicContent);
        }
    }

    /**
     * Shows the speaker, playback state, unread dot and a duration label whose padding widens the
     * bubble in proportion to the length.
     */
    private void showVoiceMessage(GiftMsgInfo giftMsgInfo) {
        // 语音消息
        speakerView.setVisibility(View.VISIBLE);
        if (giftMsgInfo.voiceMsgCmp == null) {
            // A companion is created on first display; it starts read (1) when the local user sent
            // it and unread (0) otherwise.
            giftMsgInfo.voiceMsgCmp = new IMVoiceMsgCompanion(-1,
                    message.getMessageId(),
                    message.getSenderUserId(),
                    giftMsgInfo.audioUri,
                    giftMsgInfo.audioUri,
                    TextUtils.equals(message.getSenderUserId(), UserInfoConfig.getInstance().id) ? 1 : 0,
                    message.getReceivedTime()
            );
        } else {
            // 本地路径为空时，使用非网络地址作为路径
            if (CustomMessageTypes.hasMediaUrlMessage(message) && TextUtils.isEmpty(giftMsgInfo.voiceMsgCmp.getPath())) {
              if (!TextUtils.isEmpty(giftMsgInfo.audioUri) && !giftMsgInfo.audioUri.contains("http")) {
                  giftMsgInfo.voiceMsgCmp.setPath(giftMsgInfo.audioUri);
              }
            }
        }

        // The speaker animation follows the companion's playing flag, so rebinding during playback
        // keeps it animating.
        if (giftMsgInfo.voiceMsgCmp.isPlaying()) {
            speakerView.start();
        } else {
            speakerView.stop();
        }

        // The progress bar is tied to the paused flag of the companion.
        if (giftMsgInfo.voiceMsgCmp.isPaused()) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }

        if (voiceStatusView != null) {
            // The unread dot shows until the voice is loaded or recorded as read (1).
            if (!giftMsgInfo.voiceMsgCmp.isLoaded() && giftMsgInfo.voiceMsgCmp.getRead() != 1) {
                voiceStatusView.setVisibility(View.VISIBLE);
            } else {
                voiceStatusView.setVisibility(View.GONE);
            }
        }

        messageView.setVisibility(View.VISIBLE);

        // The label is the length plus a double-quote seconds mark, e.g. audioLength "3" gives 3"
        // padded with three spaces; a non-numeric length throws here.
        StringBuilder sb = new StringBuilder(new StringBuilder(giftMsgInfo.audioLength + "\""));
        for (int i = 0; i < Integer.parseInt(giftMsgInfo.audioLength); i++) {
            // Local-user and auto-greet voices pad on the left and others on the right, so the
            // padding extends the bubble away from its anchored side.
            if (TextUtils.equals(message.getSenderUserId(), UserInfoConfig.getInstance().id) || CustomMessageTypes.hasAutoGreetMediaMessage(message)) {
                sb.insert(0, " ");
            } else {
                sb.append(" ");
            }
        }
        messageView.setText(sb.toString());
    }

    /**
     * No-op when the layout has no coin view.
     */
    private void setCoinVisible(boolean isVisible) {
        if (coinView != null) {
            if (isVisible) {
                coinView.setVisibility(View.VISIBLE);
            } else {
                coinView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 赠送礼物消息
     *
     * @param gift 礼物
     */
    private void showGiftMessage(GiftInfo gift, int vipLevel, int mbLevel) {
        LogUtils.log("TAG", "showGiftMessage: ----sdfsddddf----------" + vipLevel + "," + mbLevel);
        // Uses the same 1-based bubble lookup as showCustomMessage.
        LocalBean.MbListDTO mbItem = GiftConfigs.getBubble(mbLevel - 1);
        // showType 2 is a lucky box: the main text becomes the lucky-box title and the gift line
        // moves to the sub-message view.
        if (gift.showType == 2) {
            messageView.setText(ToastUtils.getString(R.string.send_msg_lucky_box));
            String str = ToastUtils.getString(R.string.send_lucky_box_gift2);
            String content = str + gift.name + " x" + gift.num;
            SpannableString spannableString = new SpannableString(content);
            // With a bubble both spans use the bubble colour; otherwise the prefix is dark grey
            // and the gift part uses the gift list colour.
            if (vipLevel != 0 && mbLevel > 0 && mbItem != null) {
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(mbItem.color)), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(mbItem.color)), str.length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                subMessageView.setTextColor(Color.parseColor(mbItem.color));
            } else {
                spannableString.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.rong_text_color_333333)), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.rong_list_gift)), str.length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            subMessageView.setText(spannableString);
            subMessageView.setVisibility(View.VISIBLE);
        } else {
            String str = ToastUtils.getString(R.string.send_out);
            String content = str + gift.name + " x" + gift.num;
            SpannableString spannableString = new SpannableString(content);
            if (vipLevel != 0 && mbLevel > 0 && mbItem != null) {
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(mbItem.color)), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(mbItem.color)), str.length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                subMessageView.setTextColor(Color.parseColor(mbItem.color));
            } else {
                spannableString.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.rong_text_color_333333)), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(ToastUtils.getColor(R.color.rong_list_gift)), str.length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            messageView.setText(spannableString);
        }
    }

    /**
     * With exactly one jump the whole text is one click target; otherwise each jump becomes its
     * own clickable span.
     */
    private void showJumpText(String mimicContent, List<MessageJumpInfo> list) {
        if (list.size() == 1) {
            showText(mimicContent);
            messageView.setOnClickListener((view) -> onJumpClick(list, view));
        } else {
            // The whole-view listener set in bind is removed so only the spans react.
            messageView.setOnClickListener(null);
            CharSequence charSequence = AtUserInputHelper.INSTANCE.formatText(
                    mimicContent,
                    list,
                    messageView,
                    0,
                    new MessageJumpListener() {
                        @Override
                        public void onClick(@NotNull MessageJumpInfo info) {
                            // Only the keys listed here dispatch; any other jumpKey in a span does
                            // nothing, and these taps bypass the fast-click guard.
                            ClickMessage clickMessage = null;
                            if (info.jumpKey.equals("family")) {
                                clickMessage = new ClickMessage("family", null, info.fid, false);
                            } else if (info.jumpKey.equals("familyRoom")) {
                                clickMessage = new ClickMessage("familyRoom", null, info.fid, false);
                            } else if ("truePersonAuth".equals(info.jumpKey)) {
                                clickMessage = new ClickMessage("truePersonAuth", null, null, false);
                            } else if ("videoDating".equals(info.jumpKey)) {
                                clickMessage = new ClickMessage("videoDating", null, null, false);
                            } else if (info.jumpKey.equals("familyAnn")) {
                                clickMessage = new ClickMessage("familyAnn", null, info.fid, false);
                            } else if (info.jumpKey.equals("familyInvite")) {
                                // Invite id and uid go in the constructor, while the family id
                                // rides in extraUrl.
                                clickMessage = new ClickMessage("familyInvite", info.inviteId, info.uid, false);
                                clickMessage.extraUrl = info.fid;
                            } else if ("videoDatingList".equals(info.jumpKey)) {
                                clickMessage = new ClickMessage("videoDatingList", null, null, false);
                            }

                            if (clickMessage != null) {
                                ClickDispatcher.getInstance().dispatch(clickMessage);
                            }
                        }
                    }
            );

            messageView.setText(charSequence);
        }
    }

    /**
     * A "user" jump carries the uid; any other key is dispatched with the key alone.
     */
    private static void onJumpClick(List list, View view) {
        MessageJumpInfo messageJumpInfo = (MessageJumpInfo) list.get(0);
        ClickMessage clickMessage = "user".equals(messageJumpInfo.jumpKey) ?
                new ClickMessage("user", null, messageJumpInfo.uid, false) :
                new ClickMessage(messageJumpInfo.jumpKey);
        ClickDispatcher.getInstance().dispatch(clickMessage);
    }

    /**
     * 显示文字
     *
     * @param text 文字
     */
    private void showText(String text) {
        // Private chats use the emoji parser; other conversations build a spannable whose emoji
        // images are sized at 120dp.
        if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
            messageView.setText(EmojiParser.parse(text));
        } else {
            SpannableString span = SpannableUtils.buildSpannable(
                    context, // context
                    text, // text
                    new EmojiImageGetter(messageView, ToastUtils.dpToPx(120)),
                    null
            );
            messageView.setText(span);
        }
    }

    /**
     * Receives the bubble as the menu anchor, the entry names in order (copy, then delete, each
     * present only when allowed), whether copy is present, the message and its trimmed visible
     * text.
     */
    public interface LongClickCallback {

        void onLongClick(View contentGroup, List<String> names, boolean canCopy, Message message, final String originText);
    }

}

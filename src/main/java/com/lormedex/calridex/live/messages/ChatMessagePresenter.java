/*
 * Turns live-room socket events into chat lines for a ChatView. attach() registers this object
 * with EventBus and with the shared MessageBus for every name in EVENT_NAMES. onMessage() checks
 * the result's errno and dispatches by event name to a show method, which asks the view to build a
 * spannable and then appends it. detach() undoes both registrations and drops queued Handler
 * callbacks. A room config event schedules timed push texts on the Handler and stores a list of
 * chat messages that is flushed only once three timed texts have shown. When the constructor's
 * showNewTag flag is false, the isNew mark is cleared or suppressed on logins, gifts, attentions
 * and chat messages.
 */
package com.lormedex.calridex.live.messages;

import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.lormedex.calridex.R;
import com.lormedex.calridex.util.text.StringUtils;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.live.contract.chat.ChatContract;
import com.lormedex.calridex.live.contract.chat.ChatView;
import com.lormedex.calridex.live.model.OnBanBean;
import com.lormedex.calridex.live.model.OnLoginBean;
import com.lormedex.calridex.live.model.OnPKPunish;
import com.lormedex.calridex.live.model.OnSendGifBean;
import com.lormedex.calridex.live.model.OnSendMsgBean;
import com.lormedex.calridex.live.model.OnSetAdminBean;
import com.lormedex.calridex.live.model.OnSysMessageBean;
import com.lormedex.calridex.live.model.OnTiBean;
import com.lormedex.calridex.live.model.OnTiModeratorBean;
import com.lormedex.calridex.live.model.OnUnBanBean;
import com.lormedex.calridex.live.model.OnUnSetAdminBean;
import com.lormedex.calridex.live.model.OnUserAttentionBean;
import com.lormedex.calridex.live.model.OnUserShareBean;
import com.lormedex.calridex.live.model.SetCtrlAdminBean;
import com.lormedex.calridex.live.model.SocialLiveConfig;
import com.lormedex.calridex.live.model.UnSetCtrlAdminBean;
import com.lormedex.calridex.live.model.UserLevelUpBean;
import com.lormedex.calridex.live.model.WebSocketErrorBean;
import com.lormedex.calridex.live.model.event.LiveRoomConfigEvent;
import com.lormedex.calridex.live.model.event.UserLevelChangeEvent;
import com.gj.basemodule.api.JsonUtil;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.NetWorkChangeManger;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.config.AppPrefs;
import com.gj.basemodule.model.Result;
import com.gj.basemodule.model.ResultBean;
import com.gj.basemodule.model.UserInfoConfig;
import tv.zenlemex.core.log.LogUtils;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import tv.zenlemex.core.message.MessageBus;
import tv.zenlemex.core.message.MessageListener;
import tv.zenlemex.core.message.MessageManager;
import tv.zenlemex.core.message.MessageSource;
import tv.zenlemex.core.util.GsonHelper;
import tv.zenlemex.core.util.ToastUtils;

/**
 * 接收后台发送的消息，并转换为CharSequence
 */
public class ChatMessagePresenter implements ChatContract, MessageListener {
    /**
     * Tag passed to every LogUtils call in this class.
     */
    private static final String LOG_TAG = "b";

    /** 消息的事件名称。 */
    private final String[] EVENT_NAMES = new String[]{
            "onSendMsg", "onPkPunish", "ON_WEBSOCKET_ERROR", "onLogin", "onSystemMsg",
            "onUserLevelIncrease", "onUserLevelUp", "onSendGift",
            "onUserAttention", "onUserShare", "onBan",
            "onUnBan", "onSetAdmin", "onUnsetAdmin",
            "onTi", "onTiModerator", "onSysMessage",
            "onSendFlower", "setCtrlAdmin", "unsetCtrlAdmin", "onFirstSendFlower"
    };

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs the presenter, and delayed push texts run there. detach() removes all of them
     * with removeCallbacksAndMessages(null).
     */
    private Handler handler = new Handler();
    private ChatView view;

    /* 是否显示新手标记 */
    private boolean showNewTag;
    /* 全民星推送消息出现的计数器 */
    private int pendingCount;

    /* 全民星推送要按规则发出的消息，需要放在初始化的消息之后 */
    private List<OnSendMsgBean> pendingMessages;

    /*消息处理器*/
    MessageManager messageManager;

    /**
     * 参数说明
     * @param view              接受消息的monitor
     * @param showNewTag        是否显示新手标记
     */
    public ChatMessagePresenter(ChatView view, boolean showNewTag) {
        this.view = view;
        this.showNewTag = showNewTag;
        // Only the MessageBus singleton is fetched here; no event names are registered until
        // attach().
        initMessageManager();
    }

    private void initMessageManager() {
        messageManager = MessageBus.getInstance();
    }

    /**
     * Can be called without a prior attach(), because EventBus unregister is guarded by
     * isRegistered. Clearing the Handler also cancels push texts from roomConfigEvent that have
     * not fired yet, so they cannot reach the view afterwards.
     */
    public void detach() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        handler.removeCallbacksAndMessages(null);
        messageManager.unregister(EVENT_NAMES, this);
    }

    /**
     * Must be paired with detach(). EventBus register is not guarded here, and greenrobot EventBus
     * throws if the same subscriber registers twice, so two attach() calls without a detach()
     * fail.
     */
    @Override
    public void attach() {
        EventBus.getDefault().register(this);
        messageManager.register(EVENT_NAMES, this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void netWorkChange(NetWorkChangeManger.NetWorkChangeEvent netWorkChange) {
        // netType 1 shows a toast and passes the same string resource to buildPlainText. netType 3
        // passes a fixed text to buildPlainText. Any other value does nothing.
        if (netWorkChange.netType == 1) {
            ToastUtils.showToast(R.string.network_2G_msg_2);
            view.buildPlainText(ToastUtils.getString(R.string.network_2G_msg_2));
        } else if (netWorkChange.netType == 3) {
            view.buildPlainText("网络不给力");
        }
    }

    /**
     * 回调监听的消息。
     * 基本消息都是这里返回
     */
    @Override
    public void onMessage(MessageSource messageSource) {
        // Entry point for all events registered in attach(). A "-100" result clears the login
        // state; any other result whose errno is not "0" is shown as a plain message.
        if (null == messageSource) {
            return;
        }
        if (null == messageSource.result) {
            return;
        }

        // Every registered event's result is cast to Result to read errno, so each event's result
        // object must extend Result. The ON_WEBSOCKET_ERROR branch later casts the same object to
        // WebSocketErrorBean.
        Result baseData = (Result) messageSource.result;
        if ("-100".equals(baseData.errno)) {
            AppPrefs.getInstance().setLoggedIn(false);
            return;
        }

        if (!"0".equals(baseData.errno)) {
            SpannableString spannableString = view.buildPlainText(baseData.msg);
            view.addMessage(spannableString);
            return;
        }

        // The "data" object is parsed from rawJson for every event, but only onSystemMsg and
        // onUserLevelIncrease read it. If parsing fails, jsonObject stays null; showSystemMsg
        // checks for that.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(messageSource.rawJson).getJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if ("onSendMsg".equals(messageSource.eventName)) {//聊天消息
            ResultBean<OnSendMsgBean> onSendMsgBean = (ResultBean) messageSource.result;
            if (onSendMsgBean.data == null) {
                return;
            }
            OnSendMsgBean mOnSendMsgBean = onSendMsgBean.data;
            LogUtils.d(LOG_TAG, "ON_SEND_MSG onSendMsgBean --- :" + mOnSendMsgBean.toString());
            //收集显示
            showChatMessage(mOnSendMsgBean);
        } else if ("onPkPunish".equals(messageSource.eventName)) {//pk消息
            ResultBean<OnPKPunish> pkPunish = (ResultBean) messageSource.result;
            showPkPunish(pkPunish.data);
        } else if ("ON_WEBSOCKET_ERROR".equals(messageSource.eventName)) {//连接错误
            WebSocketErrorBean webSocketError = (WebSocketErrorBean) messageSource.result;
            SpannableString spannableString = view.buildPlainText(webSocketError.errorMessage);
            view.addMessage(spannableString);
        } else if ("onLogin".equals(messageSource.eventName)) {//登录消息
            ResultBean<OnLoginBean> onLoginBean = (ResultBean) messageSource.result;
            if (onLoginBean.data == null) {
                return;
            }
            // type is concatenated with "" so this check works whatever type's declared type is.
            // For example, a type of -1 stops here and no login line is shown.
            if("-1".equals(onLoginBean.data.type + "")){
                return;
            }
            showLogin(onLoginBean.data);
        } else if ("onSystemMsg".equals(messageSource.eventName)) {//系统消息
            showSystemMsg(jsonObject);
        } else if ("onUserLevelIncrease".equals(messageSource.eventName)) {//用户级别提高
            showLevelIncrease(jsonObject);
        } else if ("onUserLevelUp".equals(messageSource.eventName)) {//等级提升
            ResultBean<UserLevelUpBean> levelUpBean = (ResultBean) messageSource.result;
            // Only the current user's cached level is replaced. UserLevelChangeEvent then tells
            // EventBus subscribers to reread it; no chat line is added for this event.
            if(!TextUtils.isEmpty(levelUpBean.data.uid) && levelUpBean.data.uid.equals(UserInfoConfig.getInstance().id)) {
                UserInfoConfig.getInstance().level = levelUpBean.data.level;
                EventBus.getDefault().post(new UserLevelChangeEvent());
            }
        } else if ("onSendGift".equals(messageSource.eventName)) {//送礼物
            ResultBean<OnSendGifBean> onSendGifBean = (ResultBean) messageSource.result;
            if (onSendGifBean.data == null) {
                return;
            }
            showGift(onSendGifBean.data);
        } else if ("onUserAttention".equals(messageSource.eventName)) {//用户关注事件
            ResultBean<OnUserAttentionBean> onUserAttentionBean = (ResultBean) messageSource.result;
            if (onUserAttentionBean.data == null) {
                return;
            }
            OnUserAttentionBean mOnUserAttentionBean = onUserAttentionBean.data;
            // The new-user mark appears only when both the constructor flag and the bean's isNew
            // are true. Medals are serialized to JSON text, and the numeric fields are turned into
            // strings before they are passed on.
            showAttention(showNewTag && mOnUserAttentionBean.isNew, mOnUserAttentionBean.uId, mOnUserAttentionBean.nickName,
                    mOnUserAttentionBean.level + "", mOnUserAttentionBean.type + "", GsonHelper.getInstance().toJson(mOnUserAttentionBean.medals)
                    , mOnUserAttentionBean.guardType + "", mOnUserAttentionBean.familyMedal);
        } else if ("onUserShare".equals(messageSource.eventName)) {//用户分享事件
            ResultBean<OnUserShareBean> userShareBean = (ResultBean) messageSource.result;
            if (userShareBean.data == null) {
                return;
            }
            showShare(userShareBean.data);
        } else if ("onBan".equals(messageSource.eventName)) {//禁言事件
            ResultBean<OnBanBean> banBean = (ResultBean) messageSource.result;
            if (banBean.data == null) {
                return;
            }
            OnBanBean mOnBanBean = banBean.data;
            showBan(mOnBanBean.operatorUid, mOnBanBean.operatorNickName, mOnBanBean.banUid, mOnBanBean.banNickName, mOnBanBean.expires);
        } else if ("onUnBan".equals(messageSource.eventName)) {//解禁事件
            ResultBean<OnUnBanBean> unBanBean = (ResultBean) messageSource.result;
            if (unBanBean.data == null) {
                return;
            }
            OnUnBanBean mOnUnBanBean = unBanBean.data;
            showUnBan(mOnUnBanBean.operatorUid, mOnUnBanBean.operatorNickName, mOnUnBanBean.unBanUid, mOnUnBanBean.unBanNickName);
        } else if ("onSetAdmin".equals(messageSource.eventName)) {//设置管理员
            ResultBean<OnSetAdminBean> setAdminBean = (ResultBean) messageSource.result;
            if (setAdminBean.data == null) {
                return;
            }
            OnSetAdminBean mOnSetAdminBean = setAdminBean.data;
            showSetAdmin(mOnSetAdminBean.operatorUid, mOnSetAdminBean.operatorNickName, mOnSetAdminBean.setAdminUid, mOnSetAdminBean.setAdminNickName);
        } else if ("onUnsetAdmin".equals(messageSource.eventName)) {//取消管理员
            ResultBean<OnUnSetAdminBean> unSetBean = (ResultBean) messageSource.result;
            if (unSetBean.data == null) {
                return;
            }
            OnUnSetAdminBean mOnUnSetAdminBean = unSetBean.data;
            showUnsetAdmin(mOnUnSetAdminBean.operatorUid, mOnUnSetAdminBean.operatorNickName, mOnUnSetAdminBean.unSetAdminUid, mOnUnSetAdminBean.unsetAdminNickName);
        } else if ("onTi".equals(messageSource.eventName)) {//踢他事件
            ResultBean<OnTiBean> tiBean = (ResultBean) messageSource.result;
            if (tiBean.data == null) {
                return;
            }
            OnTiBean mOnTiBean = tiBean.data;
            showTi(mOnTiBean.operatorUid, mOnTiBean.operatorNickName, mOnTiBean.tiUid, mOnTiBean.tiNickName);
        } else if ("onTiModerator".equals(messageSource.eventName)) {//管理员被踢
            ResultBean<OnTiModeratorBean> tiModerator = (ResultBean) messageSource.result;
            if (tiModerator.data == null) {
                return;
            }
            showTiModerator(tiModerator.data.msg);
        } else if ("onSysMessage".equals(messageSource.eventName)) {//系统消息
            ResultBean<OnSysMessageBean> sysMessageBeanResultBean = (ResultBean) messageSource.result;
            // data is passed through unchecked; showSysMessage returns early on null.
            showSysMessage(sysMessageBeanResultBean.data);
        } else if ("setCtrlAdmin".equals(messageSource.eventName)) {
            ResultBean<SetCtrlAdminBean> ctrlAdminBeanResultBean = (ResultBean) messageSource.result;
            SetCtrlAdminBean adminBean = ctrlAdminBeanResultBean.data;
            showSetCtrlAdmin(adminBean.uid, adminBean.nickname);
        } else if ("unsetCtrlAdmin".equals(messageSource.eventName)) {
            ResultBean<UnSetCtrlAdminBean> unSetCtrlAdmin = (ResultBean) messageSource.result;
            UnSetCtrlAdminBean adminBean = unSetCtrlAdmin.data;
            showUnsetCtrlAdmin(adminBean.uid, adminBean.nickname);
        }
    }

    /**
     * 接收pk消息
     */
    public void showPkPunish(OnPKPunish pKPunishment) {
        // Only type 1 punishments produce a chat line; every other type is ignored.
        if (pKPunishment.type == 1) {
            view.addMessage(view.buildMessageText(pKPunishment.msg));
        }
    }

    /**
     * 接收用户登录消息
     */
    public void showLogin(OnLoginBean onLoginBean) {
        if (!"-1".equals(onLoginBean.type)) {
            // A login flagged lowKeyEnter produces no chat line at all.
            if (Utils.getBooleanFlag(onLoginBean.lowKeyEnter)){
                return;
            }
            // isNew is cleared on the bean object itself before building, so any other holder of
            // this bean also sees false.
            if (!showNewTag) {
                onLoginBean.isNew = false;
            }
            SpannableStringBuilder strBuilder = view.buildLoginMessage(onLoginBean, " 来了");
            // Uses the two-argument addMessage overload with 1, unlike the other show methods.
            view.addMessage(strBuilder, 1);
        }
    }

    /**
     * 接收系统消息
     */
    public void showSystemMsg(JSONObject jsonObject) {
        if (null != jsonObject) {
            // A "1" type goes to showSystemTip instead of the chat list. Any other or missing type
            // is added as a message line with the msg text.
            if ("1".equals(jsonObject.optString("type"))) {
                view.showSystemTip(jsonObject.optString("msg"));
            } else {
                SpannableString spannableString = view.buildMessageText(jsonObject.optString("msg"));
                view.addMessage(spannableString);
            }
        }
    }

    /**
     * 接收礼物信息
     */
    public void showGift(OnSendGifBean onSendGifBean) {
        LogUtils.log(LOG_TAG, "onSendGift-------androidEffect : " + onSendGifBean.androidSvgaEffect, true);

        // Same rule as showLogin: with showNewTag false, isNew is cleared on the bean before the
        // view builds the gift line.
        if (!showNewTag) {
            onSendGifBean.isNew = false;
        }
        SpannableStringBuilder sp = view.buildGiftMessage(onSendGifBean);
        view.addMessage(sp);
    }

    /**
     * 接收用户级别提高提示
     */
    public void showLevelIncrease(JSONObject jsonObject) {
        // The level is passed to the view as the raw text from the JSON, and the third builder
        // argument is null.
        SpannableStringBuilder spannableStringBuilder = view.buildLevelMessage(jsonObject.optString("uid"), jsonObject.optString("nickname"),
                null, jsonObject.optString("level"));
        view.addMessage(spannableStringBuilder);
        // The chat line is added before this update. If the event is for the current user, the
        // cached level is replaced. A non-numeric level makes parseInt throw; the exception is
        // swallowed, so the line stays and the cached level is unchanged.
        try {
            if(jsonObject.optString("uid").equals(UserInfoConfig.getInstance().id)){
                UserInfoConfig.getInstance().level = Integer.parseInt(jsonObject.optString("level"));
            }
        }catch (Exception e){
            //ignore
        }
    }

    /**
     * 关注事件
     *
     * @param isNewUser 是否是新用户
     */
    public void showAttention(boolean isNewUser, String uId, String nickName, String level, String type, String medals, String guard_type, String family_medal) {
        // The argument order differs from this method's own order: type comes before level, and
        // family_medal comes before the fixed suffix. The two nulls fill the moderator-level and
        // fans-medal slots that showShare uses.
        SpannableStringBuilder builder = view.buildAttentionMessage(isNewUser, uId, nickName, type, level, family_medal, " 关注了主播", medals, null, guard_type, null);
        view.addMessage(builder);
    }

    /**
     * 分享事件
     */
    public void showShare(OnUserShareBean bean) {
        // The new-user mark is always false for shares. A moderatorLevel of 0 becomes null, so the
        // view gets no moderator level, while for example 3 is passed as "3". fansMedal fills the
        // last slot, which showAttention leaves null.
        SpannableStringBuilder builder = view.buildAttentionMessage(false, bean.uId, bean.nickName, bean.type, bean.level + "", bean.familyMedal
                , " 分享了这个直播间", GsonHelper.getInstance().toJson(bean.medals), bean.moderatorLevel == 0 ? null : bean.moderatorLevel + "",
                bean.guardType + "", bean.fansMedal);
        view.addMessage(builder);
    }

    /**
     * 禁言提示
     */
    public void showBan(String operatorUid, String operatorNickName, String banUid, String banNickName, String expires) {
        LogUtils.log(LOG_TAG, "onBan -----operatorUid ：" + operatorUid, true);
        // The banned user is the subject, and the operator's nickname sits between the by_admin
        // and ban_tip_1 strings; operatorUid is only logged. The comparison below calls equals on
        // the cached id, so that id must be non-null.
        SpannableStringBuilder builder = view.buildAdminMessage(banUid, banNickName, null, null, ToastUtils.getString(R.string.by_admin), operatorNickName, ToastUtils.getString(R.string.ban_tip_1));
        view.addMessage(builder);
        if (UserInfoConfig.getInstance().id.equals(banUid)) {
            showAdminBanTip(true);
        }
    }

    /**
     * 解禁提示
     */
    public void showUnBan(String operatorUid, String operatorNickName, String unBanUid, String unBanNickName) {
        LogUtils.log(LOG_TAG, "onUnBan -----operatorUid ：" + operatorUid, true);
        SpannableStringBuilder builder = view.buildAdminMessage(unBanUid, unBanNickName, null, null, ToastUtils.getString(R.string.by_admin), operatorNickName, ToastUtils.getString(R.string.unban_tip_1));
        view.addMessage(builder);
        // When the current user is the one unbanned, an extra tip line follows the notice,
        // mirroring showBan.
        if (UserInfoConfig.getInstance().id.equals(unBanUid)) {
            showAdminBanTip(false);
        }
    }

    /**
     * 设置房间管理员提示
     */
    public void showSetAdmin(String operatorUid, String operatorNickName, String setAdminUid, String setAdminNickName) {
        LogUtils.log(LOG_TAG, "onSetAdmin -----operatorUid ：" + operatorUid, true);
        // The operator is not named in the line, because the setadmin_tip format is filled with
        // the anchor string resource. operatorUid and operatorNickName only feed the log.
        SpannableStringBuilder builder = view.buildNoticeMessage(false, setAdminUid, setAdminNickName, null, null, String.format(ToastUtils.getString(R.string.setadmin_tip), ToastUtils.getString(R.string.anchor)));
        view.addMessage(builder);
    }

    /**
     * 取消房间管理员提示
     */
    public void showUnsetAdmin(String operatorUid, String operatorNickName, String unSetAdminUid, String unsetAdminNickName) {
        LogUtils.log(LOG_TAG, "onUnsetAdmin -----operatorUid ：" + operatorUid, true);
        // Same shape as showSetAdmin, with the unsetadmin_tip format filled with the anchor
        // string.
        SpannableStringBuilder builder = view.buildNoticeMessage(false, unSetAdminUid, unsetAdminNickName, null, null, String.format(ToastUtils.getString(R.string.unsetadmin_tip), ToastUtils.getString(R.string.anchor)));
        view.addMessage(builder);
    }

    /**
     * 设置中控台管理员提示
     */
    public void showSetCtrlAdmin(String uid, String nickname) {
        SpannableStringBuilder builder = view.buildNoticeMessage(false, uid, nickname, null, null, ToastUtils.getString(R.string.setControl_tip));
        view.addMessage(builder);
    }

    /**
     * 取消中控台管理员提示
     */
    public void showUnsetCtrlAdmin(String uid, String nickname) {
        SpannableStringBuilder builder = view.buildNoticeMessage(false, uid, nickname, null, null, ToastUtils.getString(R.string.unsetControl_tip));
        view.addMessage(builder);
    }

    /**
     * 踢他提示
     */
    public void showTi(String operatorUid, String operatorNickName, String tiUid, String tiNickname) {
        LogUtils.log(LOG_TAG, "onTi -----tiNickname ：" + tiNickname, true);
        // Unlike the admin notices, the ti_room format is filled with the operator's nickname
        // rather than a fixed string.
        SpannableStringBuilder builder = view.buildNoticeMessage(false, tiUid, tiNickname, null, null, String.format(ToastUtils.getString(R.string.ti_room), operatorNickName));
        view.addMessage(builder);
    }

    /**
     * 管理员被踢提示
     */
    public void showTiModerator(String msg) {
        LogUtils.log(LOG_TAG, "onTiModerator -----msg ：" + msg, true);
        SpannableString spannableString = view.buildPlainText(msg);
        view.addMessage(spannableString);
    }

    /**
     * 普通系统消息
     */
    public void showSysMessage(OnSysMessageBean onSysMessageBean) {
        if (onSysMessageBean == null) {
            return;
        }
        SpannableString spannableString = view.buildMessageText(onSysMessageBean.msg);
        view.addMessage(spannableString);
    }

    private void showAdminBanTip(boolean isBan) {
        String tips;
        if (isBan) {
            // banTime is divided by 3600 using integer division before it fills the ban_by_admin
            // resource. For example, 7200 gives 2 and 5400 gives 1.
            tips = ToastUtils.getString(R.string.ban_by_admin, AppConfig.getInstance().banTime / 3600);
        } else {
            tips = ToastUtils.getString(R.string.unban_by_admin);
        }
        view.addTipMessage(tips);
    }

    /**
     * 设置房间配置信息
     *
     * @param event 房间配置事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void roomConfigEvent(LiveRoomConfigEvent event) {
        // The cast sits outside the try, so an event carrying another config type throws here
        // before anything is scheduled.
        SocialLiveConfig config = (SocialLiveConfig) event.config;
        try {
            // messages is round-tripped through Gson into a String map whose keys are delays in
            // seconds; key "5" posts its text 5000 ms later. A non-numeric key throws inside the
            // loop and the catch swallows it, so later entries are not scheduled while earlier
            // ones stay posted.
            Map<String, String> messages = JsonUtil.toMap(GsonHelper.getInstance().toJson(config.messages));
            for (final Map.Entry<String, String> entry : messages.entrySet()) {
                long time = Long.valueOf(entry.getKey()) * 1000;
                postDelayed(() -> showDelayedMessage(entry), time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The history list is stored even when scheduling failed above; it is shown only once
        // three push texts have run.
        setPendingMessages(config.msgList);
    }

    /**
     * 显示全民星推送信息
     */
    private void showDelayedMessage(Map.Entry<String, String> entry) {
        SpannableString string = view.buildMessageText(entry.getValue());
        view.addMessage(string);
        // Each push text that shows bumps the counter and retries the flush, so the third one
        // releases the stored history.
        pendingCount++;
        flushPendingMessages();
    }

    /**
     * 收集在3条推送消息之后插入的历史消息
     */
    public void setPendingMessages(List<OnSendMsgBean> messages) {
        // Replaces any earlier list. If three push texts have already shown, the new list is
        // flushed at once.
        this.pendingMessages = messages;
        flushPendingMessages();
    }

    /**
     * 刷新历史消息
     */
    public void flushPendingMessages() {
        // The count must equal exactly 3. With fewer, the list waits; after a fourth push text has
        // shown, a list set later stays unshown. A null or empty list is left as it is. Nulling
        // the field after the loop keeps the same history from being shown twice.
        if (pendingCount == 3 && pendingMessages != null && pendingMessages.size() != 0) {
            for (OnSendMsgBean bean : pendingMessages) {
                showChatMessage(bean);
            }
            pendingMessages = null;
        }
    }

    /**
     * 显示接收到的聊天信息，发送者等级17及以上时单独构建
     *
     * @param bean 接收的消息
     */
    public void showChatMessage(OnSendMsgBean bean) {
        // A failure while building or adding the line is logged and swallowed, so the latency
        // check below still runs.
        try {
            int level = bean.fromLevel;
            if (!showNewTag) {
                bean.isNew = false;
            }

            SpannableStringBuilder spannableStringBuilder;
            // Senders at level 17 or above get the view's true builder variant; for example,
            // fromLevel 16 uses false.
            if (level >= 17) {
                spannableStringBuilder = view.buildChatMessage(true, bean);
            } else {
                spannableStringBuilder = view.buildChatMessage(false, bean);
            }

            view.addMessage(spannableStringBuilder);
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, e);
        }

        // 消息延时统计
        if (!StringUtils.isEmpty(bean.msgId) && bean.msgId.contains("_")) {
            String uid = bean.msgId.substring(0, bean.msgId.indexOf("_"));
            LogUtils.d(LOG_TAG, "onChatMsg  uid :" + uid);
            if (uid.equals(UserInfoConfig.getInstance().id)) {
                try {
                    String startTimeStr = bean.msgId.substring(bean.msgId.indexOf("_") + 1, bean.msgId.length());
                    long startTime = Long.valueOf(startTimeStr);
                    LogUtils.d(LOG_TAG, "onChatMsg  time :" + startTime);
                    OperationHelper.build().onEventSendGift(System.currentTimeMillis() - startTime, "sendMsg", "messageLatency");
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * All delayed work goes through this Handler, so detach() can cancel it in one call.
     */
    private void postDelayed(Runnable action, long millis) {
        handler.postDelayed(action, millis);
    }
}

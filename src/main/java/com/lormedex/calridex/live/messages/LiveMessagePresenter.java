/*
 * Receives live-room push messages from the shared message bus and turns each one into a call on
 * the owning LiveBaseActivity, or on the LiveMessageListener for chest-copy text and fan-medal
 * results. onMessage first checks the Result carried in the payload. A "-100" errno clears the
 * logged-in flag, and any other non-"0" errno is reported as an error. Otherwise it branches on
 * the type string and casts the payload to the bean that type carries. The load methods start
 * repository and API requests tied to the activity's ON_DESTROY event, and deliver results back to
 * the activity. loadRoomInfo chains further loads after the room info arrives.
 */
package com.lormedex.calridex.live.messages;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

import com.lormedex.calridex.R;
import com.lormedex.calridex.common.observer.NetworkObserver;
import com.lormedex.calridex.danmu.DanmuBase;
import com.lormedex.calridex.fansmedal.api.FansMedalApi;
import com.lormedex.calridex.fansmedal.model.FansMedalBean;
import com.lormedex.calridex.live.activities.LiveBaseActivity;
import com.lormedex.calridex.live.listener.LiveMessageListener;
import com.lormedex.calridex.live.manager.LiveRoomRepository;
import com.lormedex.calridex.live.model.GoldMaterial;
import com.lormedex.calridex.live.model.LiveBroadcastCard;
import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.calridex.live.model.LivePKConfig;
import com.lormedex.calridex.live.model.LiveRoomActivities;
import com.lormedex.calridex.live.model.LiveRoomConfig;
import com.lormedex.calridex.live.model.LiveRoomExtraInfo;
import com.lormedex.calridex.live.model.LiveRoomGifts;
import com.lormedex.calridex.live.model.LiveRoomInfoBean;
import com.lormedex.calridex.live.model.OnAccountChange;
import com.lormedex.calridex.live.model.OnActivityPairInfo;
import com.lormedex.calridex.live.model.OnBanBean;
import com.lormedex.calridex.live.model.OnBatchLoginBean;
import com.lormedex.calridex.live.model.OnBatchLogoutBean;
import com.lormedex.calridex.live.model.OnBeFansBean;
import com.lormedex.calridex.live.model.OnBroadcastMessageBean;
import com.lormedex.calridex.live.model.OnHoldScreen;
import com.lormedex.calridex.live.model.OnInitRoomBean;
import com.lormedex.calridex.live.model.OnInvitePK;
import com.lormedex.calridex.live.model.OnLoginBean;
import com.lormedex.calridex.live.model.OnLogoutBean;
import com.lormedex.calridex.live.model.OnNewPackageGift;
import com.lormedex.calridex.live.model.OnNewRank;
import com.lormedex.calridex.live.model.OnPKClose;
import com.lormedex.calridex.live.model.OnPKEnd;
import com.lormedex.calridex.live.model.OnPKFail;
import com.lormedex.calridex.live.model.OnPKGift;
import com.lormedex.calridex.live.model.OnPKPublish;
import com.lormedex.calridex.live.model.OnPKPunish;
import com.lormedex.calridex.live.model.OnPKResult;
import com.lormedex.calridex.live.model.OnPKStart;
import com.lormedex.calridex.live.model.OnPlatformAnimationBean;
import com.lormedex.calridex.live.model.OnPlayAnimationBean;
import com.lormedex.calridex.live.model.OnRefusePK;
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
import com.lormedex.calridex.live.model.PKInfoBean;
import com.lormedex.calridex.live.model.UserLevelUpBean;
import com.lormedex.calridex.live.model.WatchedRoomList;
import com.lormedex.calridex.live.model.event.UserLevelChangeEvent;
import com.lormedex.calridex.live.model.http.SlideLiveRoom;
import com.lormedex.calridex.social.manager.SocialService;
import com.lormedex.calridex.user.api.UserApi;
import com.lormedex.calridex.user.model.UserInfoLite;
import com.gj.basemodule.api.DefaultObserver;
import com.gj.basemodule.config.AppPrefs;
import com.gj.basemodule.model.Result;
import com.gj.basemodule.model.ResultBean;
import com.gj.basemodule.model.ResultListBean;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.observer.BaseObserver;
import tv.zenlemex.core.log.LogUtils;
import com.gj.rong.RongCloudDelegate;
import com.lormedex.calridex.user.api.UserApi;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.ObservableSubscribeProxy;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.RongIMClient;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import tv.zenlemex.core.message.MessageBus;
import tv.zenlemex.core.message.MessageListener;
import tv.zenlemex.core.message.MessageManager;
import tv.zenlemex.core.message.MessageSource;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.network.response.ApiResponse2;
import tv.zenlemex.core.rx.SchedulerTransformer;
import tv.zenlemex.core.util.GsonHelper;
import tv.zenlemex.core.util.ToastUtils;

/**
 * @describe 房间的消息和数据的获取
 */

public class LiveMessagePresenter implements MessageListener {
    /**
     * Tag for the single debug log written in the onSendMsg branch.
     */
    private static final String TAG = "a";

    /**
     * Gets almost every dispatched message and every load result. It is also the lifecycle owner
     * whose ON_DESTROY disposes each subscription started here.
     */
    private LiveBaseActivity activity;

    /**
     * Bus singleton taken in the constructor. The listener is added to it and removed from it with
     * the same messageTypes array.
     */
    MessageManager messageManager;
    /**
     * Repository singleton behind the room info, config, gifts, activities, PK config, broadcast
     * card, slide room and room state requests.
     */
    private LiveRoomRepository roomManager;
    private FansMedalApi fansMedalManager;
    private SocialService socialManager;
    private UserApi userManager;

    /**
     * Receives only the raw JSON of MESSAGE_TYPE_CHEST_COPY and the fan-medal results from
     * updateFansMedal. All other output goes to activity.
     */
    LiveMessageListener roomView;

    /**
     * Types this presenter subscribes to. The same array is passed to both addListener and
     * removeListener, so subscribing and unsubscribing cover one identical set. Some entries, such
     * as "ON_ERROR", have no branch in onMessage. They still go through the payload and errno
     * checks and then end without a dispatch.
     */
    private final String[] messageTypes = new String[]{
            "ON_ERROR",     /*消息出错*/
            "onInitRoom",  /*初始化房间*/
            "onSendMsg",/*发送消息*/
            "onSendGift",/*发送礼物*/
            "onSendFlower",
            "onUserAttention",
            "onUserShare",
            "onLogin",
            "onLogout",
            "onVideoPublish",//主播开播
            "onVideoUnpublish",
            "onBan",
            "onUnBan",
            "onSetAdmin",
            "onUnsetAdmin",
            "onTi",
            "onTiModerator",
            "onBatchLogin",
            "onBatchLogout",
            "onNewBulletBarrage",//收到弹幕
            "onNewRewards",//收到奖励提示
            "onRefreshOnlineNum",//更新在线人数
            "onModeratorLevelIncrease",//主播升级
            "onUserLevelIncrease",//用户升级
            "onUserLevelUp",//用户升级
            "onSystemMsg",//系统消息
            "onNewHotRank", //新排名
            "onNewRankInfo", //新排名信息
            "onMessageCardActive",
            "onBeFans",
            "onSysMessage",
            "onSendBarrage",
            "onNewBox",//礼盒
            "MESSAGE_TYPE_CHEST_COPY",
            "onBoxExpire",//礼盒
            "onBroadCast",//房间轮播消息
            "onInvitePk", //收到PK邀请,个人
            "onInvitePkRegiment", //收到PK邀请,团队
            "onRefusePK", //拒绝PK邀请，个人
            "onRefusePKRegiment",//拒绝PK邀请，团队
            "onPKStart",//开始PK
            "onAccountChange",
            "onPKResult", //PK 结果
            "onPKEnd",   //PK 结束
            "onPKGift",  //PK 礼物
            "onPKFail",  //PK 失败
            "onPKClose",
            "onPKPublish", //PK 主播重新推流
            "onPkPunish",
            "onConnectStatus",
            "onPlayAnimation",//普通礼物动画
            "onChangeRoomIconPairsInfo",
            "onCIconInfo",
            "onActBulletBarrage",
            "onHoldScreen",
            "onCancelHoldScreen",
            "onMaterialAward",
            "onNewPkgGift",
            "onPlatformAnimation",
            "onPkIconInfo"
    };

    /**
     * Gates the new-user flag in the onUserAttention branch. When false, onFollowAnchor always
     * gets isNew false, whatever the message says.
     */
    private boolean showNewUserTip;

    private boolean isActive;

    /**
     * Resolves the bus and the repository and API singletons. The listener is added to the bus
     * here, before activity is assigned in the lines that follow.
     */
    public LiveMessagePresenter(LiveBaseActivity activity, LiveMessageListener messageListener, boolean showNewUserTip) {
        super();
        roomView = messageListener;
        this.showNewUserTip = showNewUserTip;
        messageManager = MessageBus.getInstance();
        messageManager.addListener(messageTypes, this);
        this.activity = activity;
        roomManager = LiveRoomRepository.getInstance();
        fansMedalManager = FansMedalApi.getInstance();
        socialManager = SocialService.getInstance();
        userManager = UserApi.getInstance();
    }

    /**
     * Adds this presenter for every type in messageTypes again. The constructor already did this
     * once, so this call is for subscribing again after unregister.
     */
    public void register() {
        messageManager.addListener(messageTypes, this);
    }

    /**
     * Removes this presenter for every type in messageTypes. It is the counterpart of register and
     * of the subscription made in the constructor.
     */
    public void unregister() {
        messageManager.removeListener(messageTypes, this);
    }

    /**
     * Handles one bus message in a fixed order. First the chest-copy text is forwarded, then a
     * null payload stops processing, then errno is checked, then the "data" object is parsed from
     * the raw JSON. Last, one branch is chosen by exact, case-sensitive match on
     * messageSource.type. A type with no matching branch does nothing after the parse.
     */
    @Override
    public void onMessage(MessageSource messageSource) {
        // A null source ends handling at once, before the chest-copy check or any field access.
        if (messageSource == null) return;
        // Chest-copy text is sent to roomView before the payload check, so it is delivered even
        // when payload is null. If a payload exists, handling continues below, but no branch
        // matches this type.
        if ("MESSAGE_TYPE_CHEST_COPY".equals(messageSource.type)) {
            roomView.onText(messageSource.json);
        }
        // Every step after this reads the Result in the payload, so a message without one stops
        // here.
        if (messageSource.payload == null) return;
        // The payload must be a Result. The branches below cast the same object further to
        // ResultBean or ResultListBean, depending on the type.
        Result result = (Result) messageSource.payload;
        // Errno "-100" only clears the logged-in flag in AppPrefs and stops. The activity is not
        // told, and the message is not dispatched.
        if ("-100".equals(result.errno)) {
            AppPrefs.getInstance().setLoggedIn(false);
            return;
        } else if (!"0".equals(result.errno)) {
            activity.onMessageError(result.errno, result.msg, result.cmd, messageSource.json);
            return;
        }
        if (activity == null) return;
        // The raw JSON is parsed a second time to get the "data" object, for the branches that
        // pass JSON instead of a typed bean. If the JSON is malformed, or "data" is missing or not
        // an object, the exception is printed and dataObject stays null. Those branches then pass
        // null on to the activity.
        JSONObject dataObject = null;
        try {
            dataObject = new JSONObject(messageSource.json).getJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        /*如果其他的事件，也有显示用户数，可在此加显示用户的方法，及时更新人数*/
        if ("onInitRoom".equals(messageSource.type)) {//初始化直播间
            // The numeric type is turned into a String by concatenation, so type 2 becomes "2".
            // The ban value is passed twice, in the third and seventh argument positions.
            ResultBean resultBean = (ResultBean) messageSource.payload;
            // An init message with no data is dropped without calling the activity. The other
            // typed branches down to onTiModerator and batch logout use the same guard.
            if (resultBean.data == null) return;
            OnInitRoomBean onInitRoomBean = (OnInitRoomBean) resultBean.data;
            activity.onRoomInit(onInitRoomBean.uId, onInitRoomBean.type + "", onInitRoomBean.ban, onInitRoomBean.nickName
                    , onInitRoomBean.moderatorLevel, onInitRoomBean.headPic
                    , onInitRoomBean.ban, onInitRoomBean.cid);
        } else if ("onSendMsg".equals(messageSource.type)) {//收到消息
            ResultBean resultBean = (ResultBean) messageSource.payload;
            if (resultBean.data == null) return;
            OnSendMsgBean onSendMsgBean = (OnSendMsgBean) resultBean.data;
            // Logs the whole bean at debug level before the activity shows it.
            LogUtils.d(TAG, "ON_SEND_MSG onSendMsgBean --- :" + onSendMsgBean.toString());
            activity.onChatMessage(onSendMsgBean);
        } else if ("onSendGift".equals(messageSource.type)) {//收到礼物
            ResultBean resultBeans = (ResultBean) messageSource.payload;
            if (resultBeans.data == null) return;
            OnSendGifBean onSendGifBean = (OnSendGifBean) resultBeans.data;
            activity.showGiftActivity(onSendGifBean);
        } else if ("onSendFlower".equals(messageSource.type)) {
            activity.onFlowerSent();
        } else if ("onUserAttention".equals(messageSource.type)) {//关注
            ResultBean resultBean = (ResultBean) messageSource.payload;
            if (resultBean.data == null) return;
            OnUserAttentionBean onUserAttentionBean = (OnUserAttentionBean) resultBean.data;
            // The new-user flag needs both the constructor setting and the message's own isNew.
            // For example, showNewUserTip false with isNew true gives false.
            boolean isNew = showNewUserTip && onUserAttentionBean.isNew;
            // Level, type and guardType become Strings by concatenation. The medals collection is
            // serialized to a JSON string with Gson before it is passed.
            activity.onFollowAnchor(isNew, onUserAttentionBean.uId, onUserAttentionBean.nickName, onUserAttentionBean.level + "", onUserAttentionBean.type + ""
                    , GsonHelper.getInstance().toJson(onUserAttentionBean.medals), onUserAttentionBean.guardType + "", onUserAttentionBean.familyMedal);
        } else if ("onUserShare".equals(messageSource.type)) {//分享
            ResultBean resultBean = (ResultBean) messageSource.payload;
            if (resultBean.data == null) return;
            OnUserShareBean onUserShareBean = (OnUserShareBean) resultBean.data;
            activity.onUserShare(onUserShareBean);
        } else if ("onLogin".equals(messageSource.type)) {//用户进入直播间
            ResultBean resultBean = (ResultBean) messageSource.payload;
            if (resultBean.data == null) return;
            OnLoginBean onLoginBean = (OnLoginBean) resultBean.data;
            activity.onUserEnter(onLoginBean);
        } else if ("onLogout".equals(messageSource.type)) {//用户退出直播间
            ResultBean resultBean = (ResultBean) messageSource.payload;
            if (resultBean.data == null) return;
            OnLogoutBean logoutBean = (OnLogoutBean) resultBean.data;
            // Passes the room's online number from the logout message. The batch logout branch
            // below has no such value and passes -1.
            activity.onUserLeave(logoutBean.uId, logoutBean.type + "", logoutBean.nickName, logoutBean.headPic, logoutBean.ban, logoutBean.cid, logoutBean.onlineNumber);
        } else if ("onVideoPublish".equals(messageSource.type)) {//主播开播
            // Publish uses the parsed "data" JSON, not the typed payload. A failed parse above
            // arrives here as null.
            activity.onVideoPublish(dataObject);
        } else if ("onVideoUnpublish".equals(messageSource.type)) {//主播停播
            activity.onUnPublish();
        } else if ("onBan".equals(messageSource.type)) {//禁言
            ResultBean resultBean = (ResultBean) messageSource.payload;
            if (resultBean.data == null) return;
            OnBanBean onBanBean = (OnBanBean) resultBean.data;
            activity.onBan(onBanBean.operatorUid, onBanBean.operatorNickName, onBanBean.banUid, onBanBean.banNickName, onBanBean.expires);
        } else if ("onUnBan".equals(messageSource.type)) {  //解禁
            ResultBean resultBean = (ResultBean) messageSource.payload;
            if (resultBean.data == null) return;
            OnUnBanBean onUnBanBean = (OnUnBanBean) resultBean.data;
            activity.onUnBan(onUnBanBean.operatorUid, onUnBanBean.operatorNickName, onUnBanBean.unBanUid, onUnBanBean.unBanNickName);
        } else if ("onSetAdmin".equals(messageSource.type)) { //设置管理
            ResultBean resultBean = (ResultBean) messageSource.payload;
            if (resultBean.data == null) return;
            OnSetAdminBean onSetAdminBean = (OnSetAdminBean) resultBean.data;
            activity.onSetAdmin(onSetAdminBean.operatorUid, onSetAdminBean.operatorNickName, onSetAdminBean.setAdminUid, onSetAdminBean.setAdminNickName);
        } else if ("onUnsetAdmin".equals(messageSource.type)) {//撤销管理员
            ResultBean resultBean = (ResultBean) messageSource.payload;
            if (resultBean.data == null) return;
            OnUnSetAdminBean onUnSetAdminBean = (OnUnSetAdminBean) resultBean.data;
            activity.onUnsetAdmin(onUnSetAdminBean.operatorUid, onUnSetAdminBean.operatorNickName, onUnSetAdminBean.unSetAdminUid, onUnSetAdminBean.unsetAdminNickName);
        } else if ("onTi".equals(messageSource.type)) {//踢人
            ResultBean resultBean = (ResultBean) messageSource.payload;
            if (resultBean.data == null) return;
            OnTiBean onTiBean = (OnTiBean) resultBean.data;
            activity.onTi(onTiBean.operatorUid, onTiBean.operatorNickName, onTiBean.tiUid, onTiBean.tiNickName);
        } else if ("onConnectStatus".equals(messageSource.type)) {//网络连接状态
            // Passes the Result's msg as the status text. It reaches here only when errno is "0",
            // because other errno values returned earlier.
            activity.onConnectStatus(result.msg);
        } else if ("onTiModerator".equals(messageSource.type)) {//踢主播
            ResultBean resultBean = (ResultBean) messageSource.payload;
            if (resultBean.data == null) return;
            OnTiModeratorBean onTiModeratorBean = (OnTiModeratorBean) resultBean.data;
            activity.onTiModerator(onTiModeratorBean.msg);
        } else if ("onBatchLogin".equals(messageSource.type)) {//用户批量进入直播间
            ResultBean resultBean = (ResultBean) messageSource.payload;
            if (resultBean.data == null) return;
            OnBatchLoginBean onBatchLoginBean = (OnBatchLoginBean) resultBean.data;
            // A batch login is reported through the same onRoomInit call as onInitRoom, with the
            // same argument layout. Here moderatorLevel is turned into a String, and ban is passed
            // twice.
            activity.onRoomInit(onBatchLoginBean.uId, onBatchLoginBean.type + "", onBatchLoginBean.ban, onBatchLoginBean.nickName, onBatchLoginBean.moderatorLevel + "", onBatchLoginBean.headPic,
                    onBatchLoginBean.ban, onBatchLoginBean.cid);
        } else if ("onBatchLogout".equals(messageSource.type)) {  //用户批量离开直播间
            ResultBean resultBean = (ResultBean) messageSource.payload;
            if (resultBean.data == null) return;
            OnBatchLogoutBean onBatchLogoutBean = (OnBatchLogoutBean) resultBean.data;
            // -1 stands in for the online number, which the single-user logout branch takes from
            // its message.
            activity.onUserLeave(onBatchLogoutBean.uId, onBatchLogoutBean.type + "", onBatchLogoutBean.nickName, onBatchLogoutBean.headPic, onBatchLogoutBean.ban, onBatchLogoutBean.cid, -1);
        } else if ("onNewBulletBarrage".equals(messageSource.type)) {//收到弹幕推送
            // This branch and the ones through onMessageCardActive, except onUserLevelUp and
            // onNewRankInfo, hand the activity the parsed dataObject. The payload is cast but only
            // the JSON is passed, so a parse failure reaches the activity as null.
            ResultBean resultBean = (ResultBean) messageSource.payload;
            activity.onDanmuReceived(dataObject);
        } else if ("onNewRewards".equals(messageSource.type)) {//收到奖励消息
            ResultBean resultBean = (ResultBean) messageSource.payload;
            activity.onNewRewards(dataObject);
        } else if ("onRefreshOnlineNum".equals(messageSource.type)) { //在线用户
            ResultBean resultBean = (ResultBean) messageSource.payload;
            activity.onOnlineCountUpdated(dataObject);
        } else if ("onModeratorLevelIncrease".equals(messageSource.type)) {//主播升级
            ResultBean resultBean = (ResultBean) messageSource.payload;
            activity.onModeratorLevelUp(dataObject);
        } else if ("onUserLevelIncrease".equals(messageSource.type)) {//用户升级
            ResultBean resultBean = (ResultBean) messageSource.payload;
            activity.onUserLevelUp(dataObject);
        } else if ("onUserLevelUp".equals(messageSource.type)) {//用户升级
            ResultBean resultBean = (ResultBean) messageSource.payload;
            // Acts only when the level-up message names a non-empty uid that equals the current
            // user's id. It then overwrites the cached level and posts UserLevelChangeEvent.
            // Level-ups for other users change nothing here.
            if (!TextUtils.isEmpty(((UserLevelUpBean) resultBean.data).uid) && ((UserLevelUpBean) resultBean.data).uid.equals(UserInfoConfig.getInstance().id)) {
                UserInfoConfig.getInstance().level = ((UserLevelUpBean) resultBean.data).level;
                EventBus.getDefault().post(new UserLevelChangeEvent());
            }

        } else if ("onSystemMsg".equals(messageSource.type)) {//系统消息
            ResultBean resultBean = (ResultBean) messageSource.payload;
            activity.onSystemMsg(dataObject);
        } else if ("onNewHotRank".equals(messageSource.type)) {//新的排行
            ResultBean resultBean = (ResultBean) messageSource.payload;
            activity.onUpdateHotRank(dataObject);
        } else if ("onNewRankInfo".equals(messageSource.type)) {//新的排行信息
            ResultBean resultBean = (ResultBean) messageSource.payload;
            // From here on, most branches cast resultBean.data straight to the bean type and pass
            // it on, without the null guard used in the earlier branches. A null data reaches the
            // activity as null.
            activity.onNewRank((OnNewRank) resultBean.data);
        } else if ("onMessageCardActive".equals(messageSource.type)) {//消息卡
            ResultBean resultBean = (ResultBean) messageSource.payload;
            activity.onMessageCardActive(dataObject);
        } else if ("onBeFans".equals(messageSource.type)) {
            ResultBean resultBean = (ResultBean) messageSource.payload;
            activity.onBeFans((OnBeFansBean) resultBean.data);
        } else if ("onSysMessage".equals(messageSource.type)) {//系统消息
            ResultBean resultBean = (ResultBean) messageSource.payload;
            activity.onSysMessage((OnSysMessageBean) resultBean.data);
        } else if ("onNewBox".equals(messageSource.type)) {//礼盒
            // Box add and expire messages carry a list, so their payload is cast to ResultListBean
            // instead of ResultBean. The list goes unchanged to addBoxList, or to removeBoxList
            // below.
            ResultListBean resultListBean = (ResultListBean) messageSource.payload;
            activity.addBoxList(resultListBean.data);
        } else if ("onBoxExpire".equals(messageSource.type)) {//礼盒过期
            ResultListBean resultListBean = (ResultListBean) messageSource.payload;
            activity.removeBoxList(resultListBean.data);
        } else if ("onBroadCast".equals(messageSource.type)) {
            ResultBean resultBean = (ResultBean) messageSource.payload;
            activity.onBroadcastMessage((OnBroadcastMessageBean) resultBean.data);
        } else if ("onInvitePk".equals(messageSource.type)) {
            ResultBean resultBean = (ResultBean) messageSource.payload;
            activity.onInvitePK((OnInvitePK) resultBean.data);
        } else if ("onInvitePkRegiment".equals(messageSource.type)) {
            ResultBean resultBeans = (ResultBean) messageSource.payload;
            // The team invite goes to onInvitePKReply, not to onInvitePK as the personal invite
            // does.
            activity.onInvitePKReply((OnInvitePK) resultBeans.data);
        } else if ("onRefusePK".equals(messageSource.type)) {//拒绝PK邀请
            ResultBean resultBean = (ResultBean) messageSource.payload;
            activity.onRefusePK((OnRefusePK) resultBean.data);
        } else if ("onRefusePKRegiment".equals(messageSource.type)) {//拒绝PK邀请，团队
            ResultBean resultBean = (ResultBean) messageSource.payload;
            // The team refusal shares onRefusePK and the OnRefusePK bean with the personal
            // refusal.
            activity.onRefusePK((OnRefusePK) resultBean.data);
        } else if ("onPKStart".equals(messageSource.type)) {//开始PK
            ResultBean resultBean = (ResultBean) messageSource.payload;
            activity.onPKStart((OnPKStart) resultBean.data);
        } else if ("onPKResult".equals(messageSource.type)) {//PK结果
            ResultBean resultBean = (ResultBean) messageSource.payload;
            activity.onPKResult((OnPKResult) resultBean.data);
        } else if ("onPKEnd".equals(messageSource.type)) { //PK结束
            ResultBean resultBean = (ResultBean) messageSource.payload;
            activity.onPKEnd((OnPKEnd) resultBean.data);
        } else if ("onPKGift".equals(messageSource.type)) { //PK 礼物
            ResultBean resultBean = (ResultBean) messageSource.payload;
            activity.onPKGift((OnPKGift) resultBean.data);
        } else if ("onPKFail".equals(messageSource.type)) {//PK 失败
            ResultBean resultBean = (ResultBean) messageSource.payload;
            activity.onPKFail((OnPKFail) resultBean.data);
        } else if ("onPKClose".equals(messageSource.type)) {
            ResultBean resultBean = (ResultBean) messageSource.payload;
            activity.onPKClose((OnPKClose) resultBean.data);
        } else if ("onPKPublish".equals(messageSource.type)) {  //PK 主播重新推流
            ResultBean resultBean = (ResultBean) messageSource.payload;
            activity.onPKPublish((OnPKPublish) resultBean.data);
        } else if ("onPkPunish".equals(messageSource.type)) {  //PK 惩罚
            ResultBean resultBean = (ResultBean) messageSource.payload;
            // The type string is "onPkPunish" with a lowercase k. It must match the messageTypes
            // entry exactly, because matching is by equals.
            activity.handlePKPunish((OnPKPunish) resultBean.data);
        } else if ("onPlayAnimation".equals(messageSource.type)) {//普通礼物动画
            ResultBean resultBean = (ResultBean) messageSource.payload;
            activity.enqueueGiftEffect((OnPlayAnimationBean) resultBean.data);
        } else if ("onAccountChange".equals(messageSource.type)) { //充值金额变动
            ResultBean resultBean = (ResultBean) messageSource.payload;
            activity.onAccountChange((OnAccountChange) resultBean.data);
        } else if ("onChangeRoomIconPairsInfo".equals(messageSource.type)) {
            ResultBean resultBeans = (ResultBean) messageSource.payload;
            // This payload is cast to OnSendGifBean, the same bean type the onSendGift branch
            // uses.
            activity.showPairActivity((OnSendGifBean) resultBeans.data);
        } else if ("onCIconInfo".equals(messageSource.type)) {
            ResultBean resultBean = (ResultBean) messageSource.payload;
            activity.updateActivityPair((OnActivityPairInfo) resultBean.data);
        } else if ("onActBulletBarrage".equals(messageSource.type)) {
            ResultBean resultBean = (ResultBean) messageSource.payload;
            activity.onDanmuItemReceived((DanmuBase.DanmuItem) resultBean.data);
        } else if ("onSendBarrage".equals(messageSource.type)) {
            // The whole Result is passed, not a data field. Only a successful one arrives, since
            // any non-"0" errno returned earlier.
            Result resultBean = (Result) messageSource.payload;
            activity.onResultReceived(resultBean);
        } else if ("onHoldScreen".equals(messageSource.type)) {
            ResultBean resultBean = (ResultBean) messageSource.payload;
            activity.showHoldScreen((OnHoldScreen) resultBean.data);
        } else if ("onCancelHoldScreen".equals(messageSource.type)) {
            // Cancelling uses nothing from the payload. It only hides the notice view.
            activity.hideNoticeView();
        } else if ("onMaterialAward".equals(messageSource.type)) {
            ResultBean resultBean = (ResultBean) messageSource.payload;
            activity.enqueueGoldMaterial((GoldMaterial) resultBean.data);
        } else if ("onNewPkgGift".equals(messageSource.type)) {
            ResultBean resultBean = (ResultBean) messageSource.payload;
            activity.onNewPackageGift((OnNewPackageGift) resultBean.data);
        } else if ("onPlatformAnimation".equals(messageSource.type)) {
            ResultBean resultBean = (ResultBean) messageSource.payload;

            activity.showPlatformAnimation((OnPlatformAnimationBean) resultBean.data);
        } else if ("onPkIconInfo".equals(messageSource.type)) {
            ResultBean resultBean = (ResultBean) messageSource.payload;

            activity.updatePKInfo((PKInfoBean) resultBean.data);
        }
    }

    public void onRoomEvent(String event) {
    }

    /**
     * 添加粉丝牌
     */
    public void updateFansMedal(final int action, String uid, String token) {
        // Requests the fan medal for uid, with the boolean set from action == 1. For example,
        // action 1 sends true and the result goes to onFansMedal. Any other action, such as 0,
        // sends false and goes to onFansMedalUpdate. The subscription is disposed when the
        // activity reaches ON_DESTROY.
        fansMedalManager.getFansMedal(uid, action == 1, token)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(
                        activity, Lifecycle.Event.ON_DESTROY
                )))
                .subscribe(new NetworkObserver<ApiResponse<FansMedalBean>>() {
                    @Override
                    public void onNext(ApiResponse<FansMedalBean> response) {
                        if (action == 1) {
                            roomView.onFansMedal(response.data);
                        } else {
                            roomView.onFansMedalUpdate(response.data);
                        }
                        // The server's msg is shown as a toast after either callback, so it
                        // appears for both add and update.
                        ToastUtils.show(response.msg);
                    }
                });
    }

    public void loadBroadcastCard() {
        // Fetches the broadcast card through SchedulerTransformer for thread switching, and hands
        // the card to the activity. The subscription ends at the activity's ON_DESTROY.
        roomManager.getBroadcastCard()
                .compose(new SchedulerTransformer<LiveBroadcastCard>())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(
                        activity, Lifecycle.Event.ON_DESTROY
                )))
                .subscribe(new NetworkObserver<LiveBroadcastCard>() {
                    @Override
                    public void onNext(LiveBroadcastCard response) {
                        activity.onBroadcastCard(response);
                    }
                });
    }

    public void loadPKConfig(String roomId) {
        // Unlike most loads here, this chain has no subscribeOn, observeOn or transformer. The
        // thread handlePKConfig runs on depends on the observable the repository returns.
        roomManager.getPkConfig(roomId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(
                        activity, Lifecycle.Event.ON_DESTROY
                )))
                .subscribe(new NetworkObserver<LivePKConfig>() {
                    @Override
                    public void onNext(LivePKConfig response) {
                        activity.handlePKConfig(response);
                    }
                });
    }

    public void sendRoomMessage(String msg, String color, String anchor, int height, String large) {
        // Forwards the five values to the activity unchanged. No bus message is built here.
        activity.relayMessage(msg, color, anchor, height, large);
    }

    public void loadUserCoin() {
        // Uses the same UserApi singleton held in userManager. The request runs on the io
        // scheduler and the result is handled on the main thread. The balance is updated in
        // doOnNext, so the DefaultObserver at the end only keeps the chain subscribed.
        UserApi.getInstance().getUserInfoLite()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<UserInfoLite>() {
                    @Override
                    public void accept(UserInfoLite userInfoLite) throws Exception {
                        updateCoin(userInfoLite);// 更新UI
                    }
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(
                        activity, Lifecycle.Event.ON_DESTROY
                )))
                .subscribe(new DefaultObserver());
    }

    /**
     * Passes only the coin value on. The throws clause matches the Consumer.accept that calls it.
     */
    private void updateCoin(UserInfoLite userInfoLite) throws Exception {
        activity.updateBalance(userInfoLite.coin);
    }

    /**
     * Builds the slide-room request bound to the activity's ON_DESTROY, but does not subscribe.
     * The caller must subscribe to the returned proxy and handle the SlideLiveRoom itself.
     */
    public ObservableSubscribeProxy<SlideLiveRoom> loadSlideRoom(String currentRoomId, boolean fetchMessages) {
        return roomManager.slideRoom(currentRoomId, fetchMessages)
                .as(AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(
                                activity, Lifecycle.Event.ON_DESTROY
                        )));
    }

    public void loadRoomInfo(String roomId, boolean reloadExtras, String signature) {
        // Fetches room info by id and signature on io, and observes on the main thread. On success
        // it fans out to the gift and config loads and, depending on reloadExtras, to the
        // extra-info and activities loads.
        roomManager.getRoomInfoVia(roomId, signature)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(
                        activity, Lifecycle.Event.ON_DESTROY
                )))
                .subscribe(new NetworkObserver<LiveRoomInfoBean>() {
                    @Override
                    public void onNext(LiveRoomInfoBean response) {

                        // The info is stored on the activity before applyRoomInfo is called. Both
                        // calls happen before any follow-up load starts.
                        activity.setRoomInfo(response);
                        activity.applyRoomInfo();

                        // Extra info and activities load only when reloadExtras is false. For
                        // example, loadRoomInfo(id, true, sig) loads just gifts and config after
                        // the info. loadRoomInfo(id, false, sig) loads all four.
                        if (!reloadExtras) {
                            loadExtraInfo(roomId);
                            loadRoomActivities(roomId);
                        }
                        loadRoomGifts(roomId);

                        // The room id is passed in, where loadRoomConfig's parameter is named
                        // signature.
                        loadRoomConfig(roomId);
                        // Guard display is on only when showCostRank is exactly 1. Any other
                        // value, such as 0 or 2, turns it off.
                        activity.setGuardEnabled(response.showCostRank == 1);
                        activity.setActivityEnabled(response.showOnlineUser);
                        // The server's slideCacheNum sets the maximum size of WatchedRoomList.
                        WatchedRoomList.INSTANCE.setMaxSize(response.slideCacheNum);

                        // Overwrites the cached user level with the room-info level and posts
                        // UserLevelChangeEvent. Unlike the onUserLevelUp branch, there is no uid
                        // check here.
                        UserInfoConfig.getInstance().level = response.level;
                        EventBus.getDefault().post(new UserLevelChangeEvent());
                    }

                    @Override
                    protected boolean isApiToastEnabled(ApiException e) {
                        // Server code 200 is treated as a missing room. It shows the
                        // room_dont_exist toast and returns false, so the default API toast is not
                        // shown as well. Every other code keeps the default toast.
                        if (200 == e.getCode()) {
                            ToastUtils.show(R.string.room_dont_exist);
                            return false;
                        }
                        return true;
                    }
                });
    }

    /**
     * Private. It is called from loadRoomInfo when reloadExtras is false, and from loadRoom when
     * reloadInfo is false.
     */
    private void loadRoomActivities(String roomId) {
        roomManager.getRoomActivities(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(
                        activity, Lifecycle.Event.ON_DESTROY
                )))
                .subscribe(new NetworkObserver<LiveRoomActivities>() {
                    @Override
                    public void onNext(LiveRoomActivities activities) {
                        activity.updateActivities(activities);
                    }
                });
    }

    /**
     * Private. It is called on every successful loadRoomInfo. It uses getRoomGifts and
     * updateGifts, a different request and callback from the public loadGifts below.
     */
    private void loadRoomGifts(String roomId) {
        roomManager.getRoomGifts(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(
                        activity, Lifecycle.Event.ON_DESTROY
                )))
                .subscribe(new NetworkObserver<LiveRoomGifts>() {
                    @Override
                    public void onNext(LiveRoomGifts gifts) {
                        activity.updateGifts(gifts);
                    }
                });
    }

    /**
     * Loads the gift list with getGiftList and passes the List to updateGiftList. It is separate
     * from the room gifts that loadRoomInfo triggers.
     */
    public void loadGifts(String roomId) {
        roomManager.getGiftList(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(
                        activity, Lifecycle.Event.ON_DESTROY
                )))
                .subscribe(new NetworkObserver<List<LiveGift>>() {
                    @Override
                    public void onNext(List<LiveGift> list) {
                        activity.updateGiftList(list);
                    }
                });
    }

    public void loadExtraInfo(String roomId) {
        // Fetches the room detail on io and handles it on the main thread. It is used by
        // loadRoomInfo, by loadRoom and by callers directly.
        roomManager.getRoomDetail(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(
                        activity, Lifecycle.Event.ON_DESTROY
                )))
                .subscribe(new NetworkObserver<LiveRoomExtraInfo>() {
                    @Override
                    public void onNext(LiveRoomExtraInfo response) {
                        // The box list from the detail goes to resetBoxList before the rest of the
                        // detail is applied. The onNewBox and onBoxExpire pushes in onMessage
                        // later add to and remove from the activity's box list.
                        activity.resetBoxList(response.boxList);
                        activity.updateRoomExtraInfo(response);
                    }
                });
    }

    private void loadRoomConfig(String signature) {
        // Requests the config with false as the second argument, then applies it. Its msgList is
        // handed to setPendingMessages only after applyRoomConfig.
        roomManager.getRoomConfig(signature, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(
                        activity, Lifecycle.Event.ON_DESTROY
                )))
                .subscribe(new NetworkObserver<LiveRoomConfig>() {
                    @Override
                    public void onNext(LiveRoomConfig response) {
                        activity.applyRoomConfig(response);
                        activity.setPendingMessages(response.msgList);
                    }
                });
    }

    /**
     * With reloadInfo true this does nothing. With false it starts three independent requests:
     * extra info, room activities and PK config. Their results may arrive in any order.
     */
    public void loadRoom(String roomId, boolean reloadInfo) {
        if (reloadInfo) {
            return;
        }

        loadExtraInfo(roomId);
        loadRoomActivities(roomId);
        loadPKConfig(roomId);
    }

    /**
     * With showChat false the room id is added to the server-side black list, and with true it is
     * removed. Only after the server call succeeds is the same id added to or removed from the
     * RongCloud IM blacklist, with no callback. If the server call fails, the IM blacklist is left
     * unchanged. roomId is final so the anonymous observers can read it.
     */
    public void toggleChatRoom(final String roomId, boolean showChat) {
        if (!showChat) {
            userManager.addBlack(roomId)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(
                            activity, Lifecycle.Event.ON_DESTROY
                    )))
                    .subscribe(new BaseObserver<ApiResponse2>() {
                        @Override
                        protected void onSuccess(ApiResponse2 result) {
                            RongCloudDelegate.getInstance().addToBlacklist(roomId, (RongIMClient.OperationCallback) null);
                        }
                    });
        } else {
            userManager.removeBlack(roomId)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(
                            activity, Lifecycle.Event.ON_DESTROY
                    )))
                    .subscribe(new BaseObserver<ApiResponse2>() {
                        @Override
                        protected void onSuccess(ApiResponse2 result) {
                            RongCloudDelegate.getInstance().removeFromBlacklist(roomId, (RongIMClient.OperationCallback) null);
                        }
                    });
        }
    }

    /**
     * Requests the room state and shows the server's msg as a toast. No other state or activity
     * callback is updated from the response.
     */
    public void checkLiveStatus() {
        roomManager
                .fetchRoomState()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(
                        activity, Lifecycle.Event.ON_DESTROY
                )))
                .subscribe(new NetworkObserver<ApiResponse2>() {
                    @Override
                    public void onNext(ApiResponse2 response) {
                        // 直播间状态修改
                        ToastUtils.show(response.msg);
                    }
                });
    }
}

/*
 * Turns each raw JSON push message from the live room into a typed event for the base dispatcher.
 * onMessage first reads only the shared envelope (errno and cmd) into Result, then branches on
 * errno. For "-100" it clears the stored logged-in flag. For "0" it picks a payload class by cmd
 * and parses the same string again into that class. Every other errno goes to the error path. The
 * base class's parseData, parseDataList, dispatchBean, dispatchResult and dispatchError do the
 * typed parsing and delivery, and every dispatch call here also passes the raw message, so
 * receivers can still read fields the chosen class does not map.
 */
package com.lormedex.message.dispatch;

import android.text.TextUtils;

import com.lormedex.calridex.danmu.DanmuBase;
import com.lormedex.calridex.live.model.GoldMaterial;
import com.lormedex.calridex.live.model.LiveBoxBean;
import com.lormedex.calridex.live.model.OnAccountChange;
import com.lormedex.calridex.live.model.OnActivityPairInfo;
import com.lormedex.calridex.live.model.OnAudioCancelPk;
import com.lormedex.calridex.live.model.OnAudioHandPk;
import com.lormedex.calridex.live.model.OnAudioPKScoreUpdate;
import com.lormedex.calridex.live.model.OnAudioPKStart;
import com.lormedex.calridex.live.model.OnAudioPKUserUpdate;
import com.lormedex.calridex.live.model.OnAudioPkResult;
import com.lormedex.calridex.live.model.OnAudioPosChange;
import com.lormedex.calridex.live.model.OnAudioTagUpdate;
import com.lormedex.calridex.live.model.OnBanBean;
import com.lormedex.calridex.live.model.OnBatchLoginBean;
import com.lormedex.calridex.live.model.OnBatchLogoutBean;
import com.lormedex.calridex.live.model.OnBeFansBean;
import com.lormedex.calridex.live.model.OnBroadcastMessageBean;
import com.lormedex.calridex.live.model.OnHoldScreen;
import com.lormedex.calridex.live.model.OnHotRankBean;
import com.lormedex.calridex.live.model.OnInitRoomBean;
import com.lormedex.calridex.live.model.OnInvitePK;
import com.lormedex.calridex.live.model.OnLoginBean;
import com.lormedex.calridex.live.model.OnLogoutBean;
import com.lormedex.calridex.live.model.OnMessageCardActiveBean;
import com.lormedex.calridex.live.model.OnModeratorLevelIncreaseBean;
import com.lormedex.calridex.live.model.OnNewBulletBarrageBean;
import com.lormedex.calridex.live.model.OnNewPackageGift;
import com.lormedex.calridex.live.model.OnNewRank;
import com.lormedex.calridex.live.model.OnNewRewardsBean;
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
import com.lormedex.calridex.live.model.OnRefreshOnlineNumBean;
import com.lormedex.calridex.live.model.OnRefusePK;
import com.lormedex.calridex.live.model.OnSRInvAgreeFailBean;
import com.lormedex.calridex.live.model.OnSRInvAgreeSuccessBean;
import com.lormedex.calridex.live.model.OnSRInvBean;
import com.lormedex.calridex.live.model.OnSRInvRefuseBean;
import com.lormedex.calridex.live.model.OnSRLockPosBean;
import com.lormedex.calridex.live.model.OnSRScoreBean;
import com.lormedex.calridex.live.model.OnSRStartBean;
import com.lormedex.calridex.live.model.OnSRUnLockPosBean;
import com.lormedex.calridex.live.model.OnSendAnimFace;
import com.lormedex.calridex.live.model.OnSendFirstFlowerBean;
import com.lormedex.calridex.live.model.OnSendGifBean;
import com.lormedex.calridex.live.model.OnSendMsgBean;
import com.lormedex.calridex.live.model.OnSendSocialGiftBean;
import com.lormedex.calridex.live.model.OnSetAdminBean;
import com.lormedex.calridex.live.model.OnSocialBossPosUpdate;
import com.lormedex.calridex.live.model.OnSocialResult;
import com.lormedex.calridex.live.model.OnSocialRoomConnectHandling;
import com.lormedex.calridex.live.model.OnSocialRoomConnectQueue;
import com.lormedex.calridex.live.model.OnSocialRoomLeave;
import com.lormedex.calridex.live.model.OnSocialRoomMixFail;
import com.lormedex.calridex.live.model.OnSocialRoomOfflineClose;
import com.lormedex.calridex.live.model.OnSocialRoomPlayedTime;
import com.lormedex.calridex.live.model.OnSocialRoomVoice;
import com.lormedex.calridex.live.model.OnSysMessageBean;
import com.lormedex.calridex.live.model.OnSystemMessageBean;
import com.lormedex.calridex.live.model.OnTiBean;
import com.lormedex.calridex.live.model.OnTiModeratorBean;
import com.lormedex.calridex.live.model.OnUnBanBean;
import com.lormedex.calridex.live.model.OnUnSetAdminBean;
import com.lormedex.calridex.live.model.OnUserAttentionBean;
import com.lormedex.calridex.live.model.OnUserLevelIncreasBean;
import com.lormedex.calridex.live.model.OnUserShareBean;
import com.lormedex.calridex.live.model.OnlineUserBean;
import com.lormedex.calridex.live.model.PKInfoBean;
import com.lormedex.calridex.live.model.SetCtrlAdminBean;
import com.lormedex.calridex.live.model.SocialAnchorInfo;
import com.lormedex.calridex.live.model.UnSetCtrlAdminBean;
import com.lormedex.calridex.live.model.UserLevelUpBean;
import com.gj.basemodule.config.AppPrefs;
import com.gj.basemodule.message.BaseMessageDispatcher;
import com.gj.basemodule.model.Result;

import tv.zenlemex.core.util.GsonHelper;

/**
 * Keeps no fields of its own, so each onMessage call depends only on its message argument and the
 * AppPrefs singleton, never on an earlier message.
 */
public class LiveMessageDispatcher extends BaseMessageDispatcher
{

    /**
     * Routing runs in three tiers keyed on errno, and only the "0" tier uses cmd to choose a
     * payload class. To add a new server command, add a branch in that tier that names its payload
     * class and picks parseData for a single object or parseDataList for an array.
     */
    @Override
    public void onMessage(String message) {
        // The whole string is parsed here only for the envelope fields. Each branch below parses
        // the same string again into its own class, so every handled message is deserialized
        // twice.
        Result result = GsonHelper.getInstance().fromJson(message, Result.class);

        // errno is kept as a string and compared with the literal on the left, so a missing (null)
        // errno does not throw here; it falls through to the error branch. For "-100" the stored
        // flag is cleared and nothing is dispatched, so no listener hears about that message from
        // this method.
        if ("-100".equals(result.errno)) {
            //登出
            AppPrefs.getInstance().setLoggedIn(false);

        } else if ("0".equals(result.errno)) {
            // TextUtils.equals is exact and case-sensitive, and it returns false when cmd is null,
            // so a message with errno "0" but no cmd matches no branch. Spellings must match the
            // server exactly; compare "onPKStart" with "onPkPunish", and "onRefusePK" with
            // "onAudioRefusePk", below. The first match wins, and because every literal is
            // distinct, reordering the branches only changes how many comparisons run.
            if (TextUtils.equals("onInitRoom", result.cmd)){//房间初始化
                dispatchBean(parseData(OnInitRoomBean.class, message), message);
            } else if (TextUtils.equals("onSendMsg", result.cmd)){//发送消息
                dispatchBean(parseData(OnSendMsgBean.class, message), message);
            } else if (TextUtils.equals("onSendGift", result.cmd)){//发送礼物
                // Gift messages are read into OnSendSocialGiftBean. OnSendGifBean is used only for
                // onChangeRoomIconPairsInfo further down, so changing gift handling means changing
                // OnSendSocialGiftBean.
                dispatchBean(parseData(OnSendSocialGiftBean.class, message), message);
            } else if (TextUtils.equals("onSendFlower", result.cmd)){
                // No payload class is parsed for this command. Listeners get the envelope Result
                // plus the raw string, and must read any details from the raw JSON themselves.
                // onVideoPublish, onVideoUnpublish, onSendBarrage and onCancelHoldScreen are
                // handled the same way.
                dispatchResult(result, message);
            } else if (TextUtils.equals("onUserAttention", result.cmd)){//关注事件
                dispatchBean(parseData(OnUserAttentionBean.class, message), message);
            } else if (TextUtils.equals("onUserShare", result.cmd)){//用户分享消息
                dispatchBean(parseData(OnUserShareBean.class, message), message);
            } else if (TextUtils.equals("onLogin", result.cmd)){//进入直播间消息
                dispatchBean(parseData(OnLoginBean.class, message), message);
            } else if (TextUtils.equals("onLogout", result.cmd)){//离开直播间消息
                dispatchBean(parseData(OnLogoutBean.class, message), message);
            } else if (TextUtils.equals("onVideoPublish", result.cmd)){//主播开始直播消息
                // Start and end of a broadcast both reach dispatchResult with the same argument
                // types. Receivers can tell them apart only through result.cmd or the raw string.
                dispatchResult(result, message);
            } else if (TextUtils.equals("onVideoUnpublish", result.cmd)){//主播结束直播
                dispatchResult(result, message);
            } else if (TextUtils.equals("onBan", result.cmd)){//禁言
                dispatchBean(parseData(OnBanBean.class, message), message);
            } else if (TextUtils.equals("onUnBan", result.cmd)){//解除禁言
                dispatchBean(parseData(OnUnBanBean.class, message), message);
            } else if (TextUtils.equals("onSetAdmin", result.cmd)){//设置房管
                dispatchBean(parseData(OnSetAdminBean.class, message), message);
            } else if (TextUtils.equals("onUnsetAdmin", result.cmd)){//取消房管
                dispatchBean(parseData(OnUnSetAdminBean.class, message), message);
            } else if (TextUtils.equals("onTi", result.cmd)){//踢人
                dispatchBean(parseData(OnTiBean.class, message), message);
            } else if (TextUtils.equals("onTiModerator", result.cmd)){//超管踢人
                dispatchBean(parseData(OnTiModeratorBean.class, message), message);
            } else if (TextUtils.equals("onBatchLogin", result.cmd)){//游客群体加入聊天室通知
                dispatchBean(parseData(OnBatchLoginBean.class, message), message);
            } else if (TextUtils.equals("onBatchLogout", result.cmd)){//游客群体退出聊天室通知
                dispatchBean(parseData(OnBatchLogoutBean.class, message), message);
            } else if (TextUtils.equals("onNewBulletBarrage", result.cmd)){//用户彩色广播飘条
                dispatchBean(parseData(OnNewBulletBarrageBean.class, message), message);
            } else if (TextUtils.equals("onNewRewards", result.cmd)){//奖励信息下发
                dispatchBean(parseData(OnNewRewardsBean.class, message), message);
            } else if (TextUtils.equals("onRefreshOnlineNum", result.cmd)){//刷新在线人数，用来更新在线人数
                dispatchBean(parseData(OnRefreshOnlineNumBean.class, message), message);
            } else if (TextUtils.equals("onModeratorLevelIncrease", result.cmd)){//主播等级提升
                dispatchBean(parseData(OnModeratorLevelIncreaseBean.class, message), message);
            } else if (TextUtils.equals("onUserLevelIncrease", result.cmd)){//用户等级提升
                dispatchBean(parseData(OnUserLevelIncreasBean.class, message), message);
            } else if (TextUtils.equals("onUserLevelUp", result.cmd)){//等级改变
                // onUserLevelIncrease and onUserLevelUp are separate commands with separate
                // classes, OnUserLevelIncreasBean and UserLevelUpBean. Keep each class name
                // spelled as it stands when touching either branch.
                dispatchBean(parseData(UserLevelUpBean.class, message), message);
            } else if (TextUtils.equals("onSystemMsg", result.cmd)){//系统消息
                dispatchBean(parseData(OnSystemMessageBean.class, message), message);
            } else if (TextUtils.equals("onNewHotRank", result.cmd)){//新热度
                dispatchBean(parseData(OnHotRankBean.class, message), message);
            } else if (TextUtils.equals("onNewRankInfo", result.cmd)){//时榜实时榜
                dispatchBean(parseData(OnNewRank.class, message), message);
            } else if (TextUtils.equals("onMessageCardActive", result.cmd)){//开启/关闭助手信息
                dispatchBean(parseData(OnMessageCardActiveBean.class, message), message);
            } else if (TextUtils.equals("onBeFans", result.cmd)){//用户成为粉丝，直播间飘屏通知
                dispatchBean(parseData(OnBeFansBean.class, message), message);
            } else if (TextUtils.equals("onSysMessage", result.cmd)){//系统全局广播消息
                dispatchBean(parseData(OnSysMessageBean.class, message), message);
            } else if (TextUtils.equals("onNewBox", result.cmd)) {//宝箱下发
                // Box messages carry an array rather than a single object, so parseDataList is
                // used with LiveBoxBean as the element type. onBoxExpire produces the same list
                // type, so the bean type cannot separate a new box from an expired one; the cmd in
                // the raw message can.
                dispatchBean(parseDataList(LiveBoxBean.class, message), message);
            } else if (TextUtils.equals("onBoxExpire", result.cmd)) {
                dispatchBean(parseDataList(LiveBoxBean.class, message), message);
            } else if (TextUtils.equals("onBroadCast", result.cmd)) {//全站广播
                dispatchBean(parseData(OnBroadcastMessageBean.class, message), message);
            } else if (TextUtils.equals("onInvitePk", result.cmd)) {
                // Single and group PK invitations both parse into OnInvitePK, and the two refusals
                // below both parse into OnRefusePK. Because the parsed type is identical within
                // each pair, code that must treat the group variant differently has to check the
                // cmd in the raw message.
                dispatchBean(parseData(OnInvitePK.class, message), message);
            } else if (TextUtils.equals("onInvitePkRegiment", result.cmd)) {
                dispatchBean(parseData(OnInvitePK.class, message), message);
            } else if (TextUtils.equals("onRefusePK", result.cmd)) {//拒绝开启连麦
                dispatchBean(parseData(OnRefusePK.class, message), message);
            } else if (TextUtils.equals("onRefusePKRegiment", result.cmd)) {//拒绝开启团体连麦
                dispatchBean(parseData(OnRefusePK.class, message), message);
            } else if (TextUtils.equals("onPKStart", result.cmd)) {
                dispatchBean(parseData(OnPKStart.class, message), message);
            } else if (TextUtils.equals("onPKResult", result.cmd)) {//PK结果
                dispatchBean(parseData(OnPKResult.class, message), message);
            } else if (TextUtils.equals("onPKEnd", result.cmd)) {//pk结束
                dispatchBean(parseData(OnPKEnd.class, message), message);
            } else if (TextUtils.equals("onPKGift", result.cmd)) {//pk礼物统计
                dispatchBean(parseData(OnPKGift.class, message), message);
            } else if (TextUtils.equals("onPKFail", result.cmd)) {//pk失败消息
                dispatchBean(parseData(OnPKFail.class, message), message);
            } else if (TextUtils.equals("onPKClose", result.cmd)) {//pk关闭
                dispatchBean(parseData(OnPKClose.class, message), message);
            } else if (TextUtils.equals("onPKPublish", result.cmd)) {//pk房间
                dispatchBean(parseData(OnPKPublish.class, message), message);
            } else if (TextUtils.equals("onPkPunish", result.cmd)) {//pk惩罚
                dispatchBean(parseData(OnPKPunish.class, message), message);
            } else if (TextUtils.equals("onPlayAnimation", result.cmd)) { // 普通礼物动画
                dispatchBean(parseData(OnPlayAnimationBean.class, message), message);
            } else if (TextUtils.equals("onAccountChange", result.cmd)) { // 个人流水帐变推送
                dispatchBean(parseData(OnAccountChange.class, message), message);
            } else if (TextUtils.equals("onChangeRoomIconPairsInfo", result.cmd)) {
                // Here the class names do not follow the command names: onChangeRoomIconPairsInfo
                // parses into OnSendGifBean, and onCIconInfo into OnActivityPairInfo. Check the
                // class at each branch before changing a receiver.
                dispatchBean(parseData(OnSendGifBean.class, message), message);
            } else if (TextUtils.equals("onCIconInfo", result.cmd)) {
                dispatchBean(parseData(OnActivityPairInfo.class, message), message);
            } else if (TextUtils.equals("onSRConQueue", result.cmd)) { // 队列变化
                dispatchBean(parseData(OnSocialRoomConnectQueue.class, message), message);
            } else if (TextUtils.equals("onSRMixSuccess", result.cmd)) { // 主态连麦成功
                // Mixing success is parsed as SocialAnchorInfo, while failure uses
                // OnSocialRoomMixFail, so the two outcomes of one request arrive as unrelated
                // types.
                dispatchBean(parseData(SocialAnchorInfo.class, message), message);
            } else if (TextUtils.equals("onSRMixFail", result.cmd)) { // 主态连麦失败
                dispatchBean(parseData(OnSocialRoomMixFail.class, message), message);
            } else if (TextUtils.equals("onSRCloVoice", result.cmd)) { // 全员禁麦
                // Muting and unmuting all seats both parse an array of OnSocialRoomVoice. The
                // element type is the same for both commands, so only the raw cmd tells them
                // apart.
                dispatchBean(parseDataList(OnSocialRoomVoice.class, message), message);
            } else if (TextUtils.equals("onSROpenVoice", result.cmd)) { // 全员开麦
                dispatchBean(parseDataList(OnSocialRoomVoice.class, message), message);
            } else if (TextUtils.equals("onSRConHandling", result.cmd)) { // 主播处理连麦请求
                dispatchBean(parseData(OnSocialRoomConnectHandling.class, message), message);
            } else if (TextUtils.equals("onSocialResult", result.cmd)) { // 连麦结果
                dispatchBean(parseData(OnSocialResult.class, message), message);
            } else if (TextUtils.equals("onSROfflineClo", result.cmd)) { // 主播断线直播间关闭
                dispatchBean(parseData(OnSocialRoomOfflineClose.class, message), message);
            } else if (TextUtils.equals("onSRPlayedTim", result.cmd)) { // 已经直播时长
                dispatchBean(parseData(OnSocialRoomPlayedTime.class, message), message);
            } else if (TextUtils.equals("onSRULeave", result.cmd)) { // 连麦主播离开直播间
                dispatchBean(parseData(OnSocialRoomLeave.class, message), message);
            } else if (TextUtils.equals("onFirstSendFlower", result.cmd)) { // 弹出守护引导动效
                dispatchBean(parseData(OnSendFirstFlowerBean.class, message), message);
            } else if (TextUtils.equals("onNewPkgGift", result.cmd)) { // 背包礼物提示
                dispatchBean(parseData(OnNewPackageGift.class, message), message);
            } else if (TextUtils.equals("onSRStart", result.cmd)) { // 连麦开始
                dispatchBean(parseData(OnSRStartBean.class, message), message);
            } else if (TextUtils.equals("onSRLockPos", result.cmd)) { // 锁麦
                dispatchBean(parseData(OnSRLockPosBean.class, message), message);
            } else if (TextUtils.equals("onSRUnlockPos", result.cmd)) { // 解麦
                dispatchBean(parseData(OnSRUnLockPosBean.class, message), message);
            } else if (TextUtils.equals("onSRInv", result.cmd)) { // 请求连麦
                dispatchBean(parseData(OnSRInvBean.class, message), message);
            } else if (TextUtils.equals("onSRInvRefuse", result.cmd)) { // 拒绝连麦
                dispatchBean(parseData(OnSRInvRefuseBean.class, message), message);
            } else if (TextUtils.equals("onSRInvAgreeFail", result.cmd)) { // 同意连麦失败
                dispatchBean(parseData(OnSRInvAgreeFailBean.class, message), message);
            } else if (TextUtils.equals("onSRScore", result.cmd)) { // 星光值点亮结果
                dispatchBean(parseData(OnSRScoreBean.class, message), message);
            } else if (TextUtils.equals("unsetCtrlAdmin", result.cmd)) { // 取消主播助理
                dispatchBean(parseData(UnSetCtrlAdminBean.class, message), message);
            } else if (TextUtils.equals("setCtrlAdmin", result.cmd)) { // 设置主播助理
                dispatchBean(parseData(SetCtrlAdminBean.class, message), message);
            } else if (TextUtils.equals("onActBulletBarrage", result.cmd)) { // 直播间爵位飘屏
                // The title float is parsed into the nested DanmuBase.DanmuItem class from the
                // danmu package, not into a class from the live model package like the other
                // branches.
                dispatchBean(parseData(DanmuBase.DanmuItem.class, message), message);
            } else if (TextUtils.equals("onSendBarrage", result.cmd)) { // 是否弹出爵位引导动画
                // Like onSendFlower, this command needs only the envelope. The receiver decides
                // whether to show the guide from Result or the raw string.
                dispatchResult(result, message);
            } else if (TextUtils.equals("onSRInvAgreeSuss", result.cmd)) { // 主播同意别的主播的连麦邀请
                dispatchBean(parseData(OnSRInvAgreeSuccessBean.class, message), message);
            } else if (TextUtils.equals("onSendAnimFace", result.cmd)) { // 直播间巨星/爵位表情动画
                dispatchBean(parseData(OnSendAnimFace.class, message), message);
            } else if (TextUtils.equals("onUsersUpdate", result.cmd)) { // 聊天室上麦观众列表刷新
                // The refreshed seat audience arrives as an array, parsed as a list of
                // OnlineUserBean. This is one of five commands sent through parseDataList, along
                // with onNewBox, onBoxExpire, onSRCloVoice and onSROpenVoice.
                dispatchBean(parseDataList(OnlineUserBean.class, message), message);
            } else if (TextUtils.equals("onBossPosUpdate", result.cmd)) { // 麦上角标更新
                dispatchBean(parseData(OnSocialBossPosUpdate.class, message), message);
            } else if (TextUtils.equals("onAudioInvitePk", result.cmd)) { // 语音直播间邀请连麦
                // In the voice room, invite and refuse both map to OnAudioHandPk, so one class
                // carries two opposite actions. At dispatch time only the cmd in the raw message
                // tells an invitation from a refusal.
                dispatchBean(parseData(OnAudioHandPk.class, message), message);
            } else if (TextUtils.equals("onAudioRefusePk", result.cmd)) { // 语音直播间拒绝连麦
                dispatchBean(parseData(OnAudioHandPk.class, message), message);
            } else if (TextUtils.equals("onAudioPkStart", result.cmd)) { // 语音直播间连麦开始
                // Voice-room PK uses its own family of OnAudio* classes, separate from the video
                // PK classes above. A change to PK handling in one room type does not reach the
                // other.
                dispatchBean(parseData(OnAudioPKStart.class, message), message);
            } else if (TextUtils.equals("onAudioPkScoreUpdate", result.cmd)) { // 语音直播间pk分数变化
                dispatchBean(parseData(OnAudioPKScoreUpdate.class, message), message);
            } else if (TextUtils.equals("onAudioPkUsersUpdate", result.cmd)) { // 语音直播间pk人数变化
                dispatchBean(parseData(OnAudioPKUserUpdate.class, message), message);
            } else if (TextUtils.equals("onAudioPkResult", result.cmd)) { // 语音直播间pk结果
                dispatchBean(parseData(OnAudioPkResult.class, message), message);
            } else if (TextUtils.equals("onAudioCancelPk", result.cmd)) { // 语音直播间pk取消
                dispatchBean(parseData(OnAudioCancelPk.class, message), message);
            } else if (TextUtils.equals("onUpdateAudioTag", result.cmd)) { // 语音直播间用户标签变化
                dispatchBean(parseData(OnAudioTagUpdate.class, message), message);
            } else if (TextUtils.equals("onHoldScreen", result.cmd)) {
                // onHoldScreen parses a typed OnHoldScreen payload, while its counterpart
                // onCancelHoldScreen carries none and goes through dispatchResult. Receivers of
                // the cancel get only the envelope and the raw string.
                dispatchBean(parseData(OnHoldScreen.class, message), message);
            } else if (TextUtils.equals("onCancelHoldScreen", result.cmd)) {
                dispatchResult(result, message);
            } else if (TextUtils.equals("onAudioPosChange", result.cmd)) { // 语音直播间麦位状态的变化
                dispatchBean(parseData(OnAudioPosChange.class, message), message);
            } else if (TextUtils.equals("onMaterialAward", result.cmd)) {
                dispatchBean(parseData(GoldMaterial.class, message), message);
            } else if (TextUtils.equals("onPlatformAnimation", result.cmd)) {
                dispatchBean(parseData(OnPlatformAnimationBean.class, message), message);
            } else if (TextUtils.equals("onPkIconInfo", result.cmd)) {
                // This is the last branch, and the chain has no final else. Any command with errno
                // "0" that is not listed above is dropped without a dispatch or a log entry.
                dispatchBean(parseData(PKInfoBean.class, message), message);
            }
        } else {
            //错误码统一处理
            if (TextUtils.equals("onConnectStatus", result.cmd)){
                // onConnectStatus is the only cmd sent to dispatchResult when errno is not "0" or
                // "-100". For example, errno "1" with cmd onConnectStatus lands here, so
                // connection status reaches listeners on the normal result path even though errno
                // reports a non-zero code.
                dispatchResult(result, message);
            } else {
                // Every other case lands here with the envelope and the raw string, whatever its
                // cmd: any errno other than "0" and "-100", including a null errno. A command that
                // would get a typed class under errno "0" is not parsed into that class here.
                dispatchError(result, message);
            }
        }


    }


}

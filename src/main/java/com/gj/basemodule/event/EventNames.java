package com.gj.basemodule.event;

/**
 * 用于区分直播间消息的事件类型
 */
public abstract class EventNames extends BaseResultHandler{
    //根据cmd后半部分区分事件类型
    //连接
    public static final String USER_LEVEL_INCREASE = "onUserLevelIncrease";// l connect
    public static final String USER_LEVEL_UP = "onUserLevelUp";// l connect
    //发布
    public static final String SEND_BARRAGE = "onSendBarrage";// l publish  onSendBarrage
    public static final String SYSTEM_MSG = "onSystemMsg";// l publish  onSystemMsg
    public static final String NEW_HOT_RANK = "onNewHotRank";// l publish  onNewHotRank
    public static final String NEW_RANK_INFO = "onNewRankInfo";// l publish  onNewRankInfo
    public static final String MESSAGE_CARD_ACTIVE = "onMessageCardActive";// l publish  onMessageCardActive
    public static final String BE_FANS = "onBeFans";// l publish  onBeFans
    public static final String SYS_MESSAGE = "onSysMessage";// l publish  onSysMessage
    public static final String NEW_BOX = "onNewBox";// l publish  onNewBox
    /**
     * Unlike most neighbours this value has no "on" prefix; it must be kept as it is to match the
     * cmd.
     */
    public static final String FANS_LEVEL_UP = "fansLevelUp";// l publish  fansLevelUp
    public static final String BOX_EXPIRE = "onBoxExpire";// l publish  onBoxExpire
    public static final String BROADCAST = "onBroadCast";// l publish  onBroadCast
    public static final String MATERIAL_AWARD = "onMaterialAward";// 获取材料信息
    //pk相关
    public static final String INVITE_PK = "onInvitePk";//被邀请进行pk
    public static final String INVITE_PK_REGIMENT = "onInvitePkRegiment";//战队PK邀请，收到
    public static final String REFUSE_PK = "onRefusePK";// 被拒绝pk
    public static final String REFUSE_PK_REGIMENT = "onRefusePKRegiment";// 战队PK，被拒绝pk
    public static final String PK_START = "onPKStart";// pk开始
    public static final String PK_RESULT = "onPKResult";// 本场pk结束，公布战果
    public static final String PK_END = "onPKEnd";// 本场PK完全结束
    public static final String PK_GIFT = "onPKGift";// pk期间收到礼物
    public static final String PK_FAIL = "onPKFail";// pk失败（无法找到对应的对手）
    public static final String PK_CLOSE = "onPKClose";// 被邀请的主播收到断开连接的消息
    public static final String PK_PUBLISH = "onPKPublish";
    public static final String PK_PUNISH = "onPkPunish";
    //控制台相关
    public static final String UNSET_CTRL_ADMIN = "unsetCtrlAdmin";
    public static final String SET_CTRL_ADMIN = "setCtrlAdmin";
    public static final String ACT_BULLET_BARRAGE = "onActBulletBarrage";
    //社交相关
    public static final String SR_INV_AGREE_SUSS = "onSRInvAgreeSuss";// 被邀请人 应答成功
    public static final String SEND_ANIM_FACE = "onSendAnimFace";// 发送动画表情
    public static final String USERS_UPDATE = "onUsersUpdate";// 连麦用户列表变化
    public static final String BOSS_POS_UPDATE = "onBossPosUpdate";// 主播所在麦位变化
    public static final String HOLD_SCREEN = "onHoldScreen";// 挂断上麦
    public static final String CANCEL_HOLD_SCREEN = "onCancelHoldScreen";// 取消连麦
    public static final String AUDIO_POS_CHANGE = "onAudioPosChange";// 位置变更
    /**
     * The AUDIO_ PK values differ from the INVITE_PK, REFUSE_PK and PK_START values only by their
     * text. Keep each pair distinct, or one handler will receive both kinds of message.
     */
    public static final String AUDIO_INVITE_PK = "onAudioInvitePk";// 被邀请pk
    public static final String AUDIO_REFUSE_PK = "onAudioRefusePk";// 被拒绝pk
    public static final String AUDIO_PK_START = "onAudioPkStart";// pk开始
    public static final String AUDIO_PK_SCORE_UPDATE = "onAudioPkScoreUpdate";// pk实时比分
    public static final String AUDIO_PK_USERS_UPDATE = "onAudioPkUsersUpdate";// 更新PK阵型信息
    public static final String AUDIO_PK_RESULT = "onAudioPkResult";// pk结果
    public static final String AUDIO_CANCEL_PK = "onAudioCancelPk";// 取消pk
    public static final String UPDATE_AUDIO_TAG = "onUpdateAudioTag";// 刷新标签

    public static final String PK_ICON_INFO = "onPkIconInfo";// PK气泡
    public static final String ACCOUNT_CHANGE = "onAccountChange";// 金币数量变化

    public static final String PLAY_ANIMATION = "onPlayAnimation";// 同步动画
    public static final String CHANGE_ROOM_ICON_PAIRS_INFO = "onChangeRoomIconPairsInfo";// 房间背景替换
    public static final String C_ICON_INFO = "onCIconInfo";// 息屏气泡

    //自定义命令
    public static final String WEBSOCKET_ERROR = "ON_WEBSOCKET_ERROR";//webSocket 发生异常
    //社交相关
    public static final String SR_CON_QUEUE = "onSRConQueue";// 直播间连麦信息通知 A/B/D 接受
    public static final String SR_MIX_SUCCESS = "onSRMixSuccess";// 主播同意连麦申请后收到的混流成功通知（AB双端已有推流）C端
    public static final String SR_MIX_FAIL = "onSRMixFail";// 混流失败通知 A/B/C  and 混流条件不满足通知（A↔B 混流条件不满足时D端通知A/B终止推流或主播切换网络时AB终止推流所采用的通知）D端
    public static final String SR_CLO_VOICE = "onSRCloVoice";// 闭麦通知（混流情况下），A/D 接收
    public static final String SR_OPEN_VOICE = "onSROpenVoice";// 开麦通知（混流情况下） A/D 接收
    public static final String SR_CON_HANDLING = "onSRConHandling";// 发起连麦后返回信息，A
    public static final String SOCIAL_RESULT = "onSocialResult";// 通信失败，通知前端退出 A/B/C
    public static final String SR_OFFLINE_CLO = "onSROfflineClo";
    /**
     * SEND_SOCIAL_GIFT and SEND_ANIM_FACE_CMD have no "on" prefix. SEND_ANIM_FACE_CMD must stay
     * distinct from SEND_ANIM_FACE ("onSendAnimFace") because the two carry different cmds.
     */
    public static final String SEND_SOCIAL_GIFT = "sendSocialGift";// 送礼物
    public static final String SEND_ANIM_FACE_CMD = "sendAnimFace";// 发送动画表情
    public static final String SR_PLAYED_TIM = "onSRPlayedTim";// 玩家在线列表
    public static final String SR_U_LEAVE = "onSRULeave";// 用户退出直播间消息通知
    public static final String NEW_PKG_GIFT = "onNewPkgGift";// 背包新增礼物
    public static final String PLATFORM_ANIMATION = "onPlatformAnimation";// 平台动画

    public static final String SR_START = "onSRStart";// 主播PK准备阶段开始消息
    public static final String SR_LOCK_POS = "onSRLockPos";// 选定游戏玩家位置通知
    public static final String SR_UNLOCK_POS = "onSRUnlockPos";// PK结束后取消选定玩家通知
    public static final String SR_INV = "onSRInv";// 玩家收到PK邀请
    public static final String SR_INV_REFUSE = "onSRInvRefuse";// 主播对玩家PK邀请的应答被拒绝
    public static final String SR_INV_AGREE_FAIL = "onSRInvAgreeFail";// 玩家应答PK邀请后收到的应答失败通知
    public static final String SR_SCORE = "onSRScore";// 实时更新比分

    /**
     * ERROR is the event key postError uses in place of the message's own cmd, so every failure
     * reaches subscribers of this one name whatever command caused it.
     */
    public static final String ERROR = "ON_ERROR";// 发生异常

    public static final String INIT_ROOM = "onInitRoom";// 初始化直播间
    public static final String SEND_FLOWER = "onSendFlower";//  publish    onSendFlower
    /**
     * This is a separate cmd from SEND_FLOWER. Per the note, the two are told apart by timestamp
     * after connecting.
     */
    public static final String FIRST_SEND_FLOWER = "onFirstSendFlower";// 连接后的集合，通过时间戳进行区分
    public static final String USER_ATTENTION = "onUserAttention";//  connect   onUserAttention
    public static final String USER_SHARE = "onUserShare";// 用户分享
    public static final String LOGIN = "onLogin";// 用户登录
    public static final String LOGOUT = "onLogout";// 用户退出

    public static final String SEND_MSG = "onSendMsg";// 发表评论

    public static final String SEND_GIFT = "onSendGift";// 发送礼物
    public static final String VIDEO_PUBLISH = "onVideoPublish";// 发布视频
    public static final String VIDEO_UNPUBLISH = "onVideoUnpublish";// 取消发布视频
    public static final String CONNECT_STATUS = "onConnectStatus";// 连接状态

    public static final String BAN = "onBan";// 禁言
    public static final String UN_BAN = "onUnBan";//  onUnBan
    public static final String SET_ADMIN = "onSetAdmin";// 设置管理员
    public static final String UNSET_ADMIN = "onUnsetAdmin";// 取消管理员
    public static final String TI = "onTi";// 踢出直播间
    public static final String TI_MODERATOR = "onTiModerator";// 直播间管理
    public static final String BATCH_LOGIN = "onBatchLogin";// 批量登录
    public static final String BATCH_LOGOUT = "onBatchLogout";// 批量退出
    public static final String NEW_BULLET_BARRAGE = "onNewBulletBarrage";//  onNewBulletBarrage
    public static final String NEW_REWARDS = "onNewRewards";// 新奖励
    public static final String REFRESH_ONLINE_NUM = "onRefreshOnlineNum";// 刷新在线人数
    // type3的命令
    public static final String MODERATOR_LEVEL_INCREASE = "onModeratorLevelIncrease";// type3 的命令，主播等级提升
}

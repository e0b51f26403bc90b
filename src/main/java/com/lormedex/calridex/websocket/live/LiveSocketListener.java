package com.lormedex.calridex.websocket.live;

import com.lormedex.calridex.danmu.DanmuBase.DanmuItem;
import com.lormedex.calridex.live.model.OnLoginBean;
import com.lormedex.calridex.live.model.OnSendGifBean;
import com.lormedex.calridex.live.model.OnSendMsgBean;
import com.lormedex.calridex.live.model.OnUserShareBean;
import com.gj.basemodule.model.Result;
import com.gj.basemodule.websocket.ipc.IPushService;

import org.json.JSONObject;

/**
 * socket回调函数的接口
 *
 * @see IPushService
 */
public interface LiveSocketListener extends IPushService {

    /**
     * 当聊天socket初始化成功
     */
    void onSocketReady();

    /**
     * Delivers one parsed danmu item to the room.
     */
    void onDanmuReceived(DanmuItem danmuItem);

    /**
     * 登录房间成功
     */
    void onLogin(OnLoginBean bean);

    /**
     * 房间聊天
     */
    void onSendMsg(OnSendMsgBean bean);


    void onUserShare(OnUserShareBean bean);

    /**
     * Delivers a generic server Result.
     */
    void onResult(Result bean);

    /**
     * A user entered the room; the user's level and avatar come as strings.
     */
    void onRoomEnter(String roomId, String userId, String nickName, String senderLevel, String avatar);

    /**
     * Room info for the anchor, including whether the current user follows them.
     */
    void onRoomInfo(final String code, final String roomId, String roomTitle,
                    String anchorName, String anchorAvatar, String anchorLevel,
                    String anchorId, String isFollow);

    /**
     * Detailed room counters sent on entering; fanType is the only numeric field.
     */
    void onRoomEnterDetail(String bg, String fv, String fvID, String roomID, String onlineNum, String payNum, int fanType);

    /**
     * Room state update, including whether the room is full; extra carries additional data as a
     * string.
     */
    void onRoomState(boolean isFull, String fv, String fvID, String roomID, String onlineNum, String payNum, String isStartShowTime, String extra);

    /**
     * 系统通知
     *
     * @param data JSON 对象
     */
    void onJsonNotice(JSONObject data);

    /**
     * 系统通知
     *
     * @param txt 数据
     */
    void onTextMessage(String txt);

    /**
     * 房间系统消息
     *
     * @param msg 消息内容
     */
    void onRoomMessage(String from, String level, String msg, String medalInfo);

    /**
     * 系统礼物消息
     *
     * @param data JSON 对象
     */
    void onJsonGift(JSONObject data);

    /**
     * 送礼消息
     *
     * @param info 礼物消息
     */
    void onSendGif(OnSendGifBean info);

    /**
     * 送花飘屏提示
     *
     * @param msg 消息内容
     */
    void onTextNotice(String msg);

    /**
     * 送礼飘屏提示
     *
     * @param from       来自哪个房间（UID）
     * @param message_id 消息内容
     * @param msg        消息内容
     * @param to         url
     */
    void onGiftMessage(String from, String message_id, String msg, String to);

    /**
     * 系统花消息
     * 房间聊天栏的通知
     *
     * @param data JSON 对象
     */
    void onJsonFlower(JSONObject data);

    /**
     * Flower event in split form: sender, name, source and count.
     */
    void onFlowerMessage(String uid, String userName, String src, String num);

    /**
     * 分享消息
     *
     * @param data JSON 对象
     */
    void onJsonShare(JSONObject data);

    /**
     * Share event in split form, in the same shape as onFlowerMessage.
     */
    void onShareMessage(String uid, String userName, String src, String num);

    /**
     * 关注消息
     *
     * @param data JSON 对象
     */
    void onJsonFollow(JSONObject data);

    /**
     * 禁言消息
     */
    void onJsonBlock(JSONObject data);

    /**
     * 踢出房间消息
     */
    void onJsonKick(JSONObject data);

    /**
     * 系统消息
     */
    void onJsonSystem(JSONObject data);

    /**
     * Generic JSON message that none of the more specific callbacks handle.
     */
    void onJsonMessage(JSONObject data);

    /**
     * 直播结束
     *
     */
    void onLiveEnd();
}

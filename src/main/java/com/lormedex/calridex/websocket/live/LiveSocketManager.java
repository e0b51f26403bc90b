/*
 * Keeps one manager per live room, each owning a chat socket and a flower socket taken from
 * LiveSocketPool. The manager for the current room is exposed through a static instance that
 * switchRoom swaps. Callers switch room first, then connect or restart with a WebSocketAddress,
 * and reconnect and setMsgIp reuse that stored address. Every send method writes through the chat
 * socket's WebSocketClient, and removeManager tears a room down and releases its pooled sockets.
 */
package com.lormedex.calridex.websocket.live;

import android.content.Context;

import com.lormedex.calridex.live.model.WebSocketAddress;
import com.lormedex.calridex.websocket.WebSocketClient;

import java.util.Hashtable;

/**
 * socket管理类
 */

public class LiveSocketManager {

    /**
     * 管理类的单例模式
     */
    private static volatile LiveSocketManager instance = new LiveSocketManager();

    /**
     * 直播间对应的socket资源map
     */
    private static Hashtable<String, LiveSocketManager> managersByKey = new Hashtable<>();

    /**
     * 房间对应的资源key
     */
    private String roomKey;

    /**
     * Both sockets come from the pool and stay null until initSockets runs, so the starting
     * instance cannot connect or send before switchRoom.
     */
    private LiveWebSocket msgSocket;
    private LiveWebSocket flowerSocket;
    private String msgKey;
    private String flowerKey;
    private WebSocketAddress address;

    /**
     * One-shot guard read by removeManager: when false, the next removal is skipped and the flag
     * is set back to true.
     */
    public boolean canRemove = true;

    private LiveSocketManager() {
    }

    public static synchronized LiveSocketManager getInstance() {
        return instance;
    }

    public void switchRoom(String liveid, Context context) {

        if (liveid == null) {
            return;
        }

        // A room seen before gets its cached manager back, so switchRoom with the same id twice
        // yields the same object.
        if (managersByKey.get(liveid) != null) {
            instance = managersByKey.get(liveid);
        } else {
            instance = new LiveSocketManager();
            managersByKey.put(liveid, instance);
        }
        // Runs on cached managers too; while the pool still holds the room's sockets, getOrCreate
        // hands back the same ones.
        instance.initSockets(liveid, context);

    }


    protected void initSockets(String roomKey, Context context) {
        this.roomKey = roomKey;
        // The suffixes keep the two sockets apart in the pool: room "123" maps to keys "123m" and
        // "123f".
        msgKey = roomKey + "m";
        flowerKey = roomKey + "f";
        msgSocket = LiveSocketPool.getInstance().getOrCreate(msgKey, context);
        flowerSocket = LiveSocketPool.getInstance().getOrCreate(flowerKey, context);
    }


    /**
     * 连接聊天和送花socket，已连接的先断开
     */
    public void connect(WebSocketAddress address) {
        this.address = address;
        // Stopping first sets the socket's manual-close flag and cancels its heartbeat timer. The
        // old connection's close then schedules no reconnect, and startHeartbeat below can create
        // a fresh timer. startWebSocket clears the flag again.
        if (msgSocket.getSocket().connected.get()){
            msgSocket.stopWebSocket();
        }
        msgSocket.startWebSocket(address.msgIp, address.msgPort, roomKey, address.followUid);
        if(flowerSocket.getSocket().connected.get()){
            flowerSocket.stopWebSocket();
        }
        flowerSocket.startWebSocket(address.flowerIp, address.flowerPort, roomKey);
        msgSocket.startHeartbeat();
        flowerSocket.startHeartbeat();
    }

    /**
     * 重新连接
     */
    public void restart(WebSocketAddress address) {
        this.address = address;
        if (msgSocket.getSocket().connected.get()){
            msgSocket.stopWebSocket();
        }
        // Same sequence as connect, except that the client's reconnect path is used and no follow
        // uid is passed.
        msgSocket.restartWebSocket(address.msgIp, address.msgPort, roomKey);
        if(flowerSocket.getSocket().connected.get()){
            flowerSocket.stopWebSocket();
        }
        flowerSocket.restartWebSocket(address.flowerIp, address.flowerPort, roomKey);
        msgSocket.startHeartbeat();
        flowerSocket.startHeartbeat();
    }

    public void reconnect() {
        // Nothing happens until connect or restart has stored an address.
        if (address == null) {
            return;
        }
        // Unlike connect, sockets that are already open are not stopped first.
        msgSocket.startWebSocket(address.msgIp, address.msgPort, roomKey);
        flowerSocket.startWebSocket(address.flowerIp, address.flowerPort, roomKey);
        msgSocket.startHeartbeat();
        flowerSocket.startHeartbeat();
    }


    /**
     * 设置聊天IP，不用重启其他socket，msgSocket切换socket地址
     * @param msgIp 聊天IP
     */
    public void setMsgIp(String msgIp) {
        // Requires a prior connect or restart, because address is dereferenced without a null
        // check.
        address.msgIp = msgIp;
        msgSocket.startWebSocket(address.msgIp, address.msgPort, roomKey);
        msgSocket.startHeartbeat();
    }

    public void stopAll() {
        msgSocket.stopWebSocket();
        flowerSocket.stopWebSocket();
    }

    public void setCanRemove(boolean canRemove) {
        this.canRemove = canRemove;
    }

    public void sendMsgWithFlag(String type, String msg, boolean updateLiveId) {
        msgSocket.getSocket().sendMsgWithFlag(type, msg, updateLiveId);
    }

    public void sendMsgPair(String type, String msg) {
        msgSocket.getSocket().sendMsgPair(type, msg);
    }

    public void sendFlowerPair(String type, String msg) {
        msgSocket.getSocket().sendFlowerPair(type, msg);
    }

    public void sendText(String msg) {
        msgSocket.getSocket().sendText(msg);
    }

    public void sendEnterRoom(String roomId, int roomType, String gangUpRoomId, int isOpenPirvateLive) {
        msgSocket.getSocket().enterRoom(roomId, roomType, gangUpRoomId, isOpenPirvateLive);
    }

    public void sendPair(String type, String msg) {
        msgSocket.getSocket().sendPair(type, msg);
    }

    public void sendEnterRoomDetail(String gangUpRoomId, int isOpenPirvateLive, String txLiveId, int roomId, String token) {
        msgSocket.getSocket().enterRoomDetail(gangUpRoomId, isOpenPirvateLive, txLiveId, roomId, token);
    }

    public void sendRaw(String msg) {
        msgSocket.getSocket().send(msg);
    }

    public void sendDefaultHeartbeat() {
        msgSocket.getSocket().send(WebSocketClient.DEFAULT_HEARTBEAT);
    }

    public void sendRoomUpdate(String gangUpRoomId, int isOpenPirvateLive, String btag, int closePirvateLiveMark, String co_anchorId) {
        msgSocket.getSocket().roomUpdate(gangUpRoomId, isOpenPirvateLive, btag, closePirvateLiveMark, co_anchorId);
    }

    public void sendRoomFull(String txLiveId, int roomId, String gangUpRoomId, int isOpenPirvateLive, String btag, String startTime) {
        msgSocket.getSocket().roomFull(txLiveId, roomId, gangUpRoomId, isOpenPirvateLive, btag, startTime);
    }

    public void stopFlowerHeartbeat() {
        flowerSocket.getSocket().stopHeartbeat();
    }

    public void sendFollow(String txLiveId) {
        msgSocket.getSocket().follow(txLiveId);
    }

    public void sendBlock(String uid) {
        msgSocket.getSocket().block(uid);
    }

    public void sendKick(String uid) {
        msgSocket.getSocket().kick(uid);
    }

    protected void destroy() {
        // Sockets are stopped and destroyed, then released from the pool, so a later switchRoom
        // for the same room builds new ones.
        stopAll();
        msgSocket.destroy();
        flowerSocket.destroy();
        LiveSocketPool.getInstance().release(msgKey);
        LiveSocketPool.getInstance().release(flowerKey);
    }

    public void removeManager(String name) {
        if (name == null) {
            return;
        }
        // For example, after setCanRemove(false) the first removeManager call only resets the
        // flag, and a second call destroys and removes the manager.
        if (canRemove) {
            if (managersByKey.get(name) != null) {
                managersByKey.get(name).destroy();
                managersByKey.remove(name);
            }

        } else {
            canRemove = true;
        }
    }

}

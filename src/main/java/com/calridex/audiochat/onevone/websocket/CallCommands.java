/*
 * Builds the JSON commands of a one-to-one call and sends them as text over the push connection
 * held by GPushManager. Every public method starts from command(), which creates a Command and
 * sets its "cmd" key. The method then adds its own arguments through Command.put, which chains. It
 * hands the finished text to send, except the heartbeat, which goes to sendMessageWithToast.
 */
package com.calridex.audiochat.onevone.websocket;

import com.calridex.audiochat.onevone.constant.CallEventConstants;
import com.gj.basemodule.websocket.service.GPushManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一对一通话的 websocket 指令：{"cmd":..., 参数...} 经 GPushManager 发出，
 * 服务端以 "on" + cmd 的消息回复（见 CallEventConstants）。
 */
public class CallCommands {

    private CallCommands() {
    }

    /**
     * @param uid     被叫方 uid
     * @param type    通话类型（OVORequestCallModel.VIDEO_CALL / AUDIO_CALL / ...）
     * @param matchId 速配 id，普通通话为 null
     */
    public static void requestCall(String uid, int type, String matchId) {
        // A null matchId is dropped by Command.put, so a plain call sends no "matchId" key at all.
        // For example, requestCall("42", 1, null) sends only "cmd", then "uid":"42", then
        // "type":1.
        send(command(CallEventConstants.EVENT_REQUEST_CALL)
                .put("uid", uid).put("type", type).put("matchId", matchId));
    }

    public static void cancelCall(String uid) {
        send(command(CallEventConstants.EVENT_CANCEL_CALL).put("uid", uid));
    }

    public static void acceptCall(String uid) {
        send(command(CallEventConstants.EVENT_ACCEPT_CALL).put("uid", uid));
    }

    public static void refuseCall(String uid, String reason) {
        send(command(CallEventConstants.EVENT_REFUSE_CALL).put("uid", uid).put("extra", reason));
    }

    public static void stopCall(int type, String extra) {
        send(command(CallEventConstants.EVENT_STOP_CALL).put("type", type).put("extra", extra));
    }

    /** 通话中每 20 秒一次，不提示网络错误 */
    public static void sendHeartbeat() {
        GPushManager.getInstance().sendMessageWithToast(command(CallEventConstants.EVENT_CALL_HEARTBEAT).json.toString(), false);
    }

    private static void send(Command command) {
        GPushManager.getInstance().sendMessage(command.json.toString());
    }

    private static Command command(String cmd) {
        return new Command().put("cmd", cmd);
    }

    private static class Command {
        final JSONObject json = new JSONObject();

        /**
         * A null value is skipped, so the key is left out rather than set to JSON null. A
         * JSONException is swallowed, so the command is still sent without that key. Returning
         * this is what lets the calls above chain.
         */
        Command put(String key, Object value) {
            try {
                if (value != null) {
                    json.put(key, value);
                }
            } catch (JSONException ignored) {
            }
            return this;
        }
    }
}

// Stand-in for JVerification (cn.jiguang.verifysdk), the one-tap sign-in SDK, an outside service no registry here serves: one token or sign-in request; its
// outcome codes are messages to the SDK's handler, and its listener hears the final result once.
package cn.jiguang.verifysdk.model;

import android.content.Context;
import android.os.Handler;

import java.util.UUID;

import cn.jiguang.verifysdk.api.VerifyListener;

public class AuthRequest {
    public enum RequestType {
        GetToken, LoginAuth, PreLogin
    }

    public final Context context;
    public final Handler handler;
    public final RequestType type;
    public final int logType;
    public final String sessionId = UUID.randomUUID().toString();
    public final long beginTime;
    public final long timeout;
    public VerifyReport report;
    public VerifyConfig config;
    public VerifyListener listener;
    public volatile boolean done;
    public boolean retried;
    public String result;
    public String carrier;

    public AuthRequest(Context context, Handler handler, RequestType type, long beginTime, long timeout) {
        this.context = context;
        this.handler = handler;
        this.type = type;
        this.logType = type.ordinal();
        this.beginTime = beginTime;
        this.timeout = timeout;
    }

    public void setListener(VerifyListener listener) {
        this.listener = listener;
    }

    public void sendCode(int code) {
        handler.sendMessage(handler.obtainMessage(code, this));
    }

    public void sendCodeDelayed(int code, long delayMillis) {
        handler.sendMessageDelayed(handler.obtainMessage(code, this), delayMillis);
    }

    /** The carrier to ask: the one given, else the one remembered from before. */
    public String resolveCarrier(String netOperator) {
        if (netOperator != null) {
            carrier = netOperator;
        }
        return carrier;
    }

    public void complete() {
        done = true;
    }

    public void resetForRetry() {
        retried = true;
        result = null;
    }

    /** Hands the final code and result to the listener. */
    public void notifyResult(int code) {
        if (listener != null) {
            listener.onResult(code, result, carrier);
        }
    }
}

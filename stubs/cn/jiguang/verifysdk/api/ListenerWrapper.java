// Stand-in for JVerification (cn.jiguang.verifysdk), the one-tap sign-in SDK, an outside service no registry here serves: hands a result to a VerifyListener, or a RequestCallback, once.
package cn.jiguang.verifysdk.api;

public class ListenerWrapper {
    private final VerifyListener verifyListener;
    private final RequestCallback<String> requestCallback;
    private boolean called;

    public ListenerWrapper(VerifyListener listener) {
        this.verifyListener = listener;
        this.requestCallback = null;
    }

    public ListenerWrapper(RequestCallback<String> callback) {
        this.verifyListener = null;
        this.requestCallback = callback;
    }

    public void safetyCallback(int code, String msg) {
        safetyCallback(code, msg, null);
    }

    public synchronized void safetyCallback(int code, String msg, String operator) {
        if (called) {
            return;
        }
        called = true;
        if (verifyListener != null) {
            verifyListener.onResult(code, msg, operator);
        } else if (requestCallback != null) {
            requestCallback.onResult(code, msg);
        }
    }
}

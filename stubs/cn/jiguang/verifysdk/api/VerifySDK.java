// Stand-in for JVerification (cn.jiguang.verifysdk), the one-tap sign-in SDK, an outside service no registry here serves: the base of the SDK's implementation
// (cn.jiguang.verifysdk.ui.UIVerifySdk in the sources): its threads, checks, and the main-thread handler that hands
// each finished request (message 11, code in arg1) to its listener.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import cn.jiguang.verifysdk.model.AuthRequest;
import cn.jiguang.verifysdk.model.VerifyReport;

public abstract class VerifySDK {
    protected static final ExecutorService VERIFYCATION_EXECUTOR = Executors.newSingleThreadExecutor();
    protected static final ExecutorService TIMEOUT_EXECUTOR = Executors.newCachedThreadPool();
    private static final int MIN_TIMEOUT = 3000;
    private static final int MAX_TIMEOUT = 10000;

    protected static class VerifyHandlerThread extends HandlerThread {
        public VerifyHandlerThread(String name) {
            super(name);
        }
    }

    protected final AtomicBoolean localInit = new AtomicBoolean(false);
    protected Context context;
    protected String verifyType;
    protected VerifyHandlerThread handlerThread;

    protected final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 11) {
                ((AuthRequest) msg.obj).notifyResult(msg.arg1);
            }
        }
    };

    /** The timeout (ms) to use: the one given, kept within 3 to 10 seconds. */
    protected int getTimeOutUse(int timeOut) {
        return Math.max(MIN_TIMEOUT, Math.min(MAX_TIMEOUT, timeOut));
    }

    /** Whether the SDK has been set up with a context; if not, the listener hears 2003. */
    protected boolean checkVerifyEnvironment(Context context, ListenerWrapper listenerWrapper, VerifyReport report) {
        if (context != null && this.context == null) {
            this.context = context.getApplicationContext();
            localInit.set(true);
        }
        if (this.context == null) {
            listenerWrapper.safetyCallback(2003, "not init");
            return false;
        }
        return checkManifest(listenerWrapper, report);
    }

    /** Whether there is a mobile data network to fetch a token over. */
    protected boolean checkVerifyEnable(Context context, boolean log) {
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    protected void runInExecutor(Runnable runnable) {
        VERIFYCATION_EXECUTOR.execute(runnable);
    }

    public abstract void releaseUIConfig(long uiConfigId);

    public abstract void getToken(Context context, int timeOut, ListenerWrapper listenerWrapper);

    public abstract void dismissLoginAuthActivity(boolean force, RequestCallback<String> callback);

    public abstract void registerLifeCircleCallback(Context context);

    protected abstract boolean isNeedCallLogin(AuthRequest request);

    protected abstract boolean isLoginActivityStarted();

    protected abstract void setAuthPageEventListener(AuthPageEventListener listener);

    protected abstract void clearAuthPageEventListener(boolean isFromPublicApi);

    public abstract boolean checkManifest(ListenerWrapper listenerWrapper, VerifyReport report);
}

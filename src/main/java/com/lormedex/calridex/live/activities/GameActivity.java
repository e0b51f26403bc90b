/*
 * Runs a web-based game, described by a LiveGame extra, full screen with the screen kept on.
 * onCreate fixes the orientation from the game's direction. initMembers finds the GameWebView, and
 * initData loads the game URL with its referer. The page talks back through the gBridge object: it
 * can post a backpack refresh, close the activity, or request a coin payment whose result is
 * pushed into the page through gameCoinPayResult. Pause and resume reach both the page script and
 * the WebView.
 */
package com.lormedex.calridex.live.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.lormedex.calridex.R;
import com.lormedex.calridex.android.util.DialogUtils;
import com.lormedex.calridex.base.BaseFragmentActivity;
import com.lormedex.calridex.common.observer.NetworkObserver;
import com.lormedex.calridex.live.fragment.GameContentDialog;
import com.lormedex.calridex.live.model.LiveGame;
import com.lormedex.calridex.ui.GameWebView;
import com.lormedex.calridex.user.api.UserApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import me.jessyan.autosize.internal.CustomAdapt;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.util.ToastUtils;

public class GameActivity extends BaseFragmentActivity implements CustomAdapt {

    public static final String EXTRA_GAME = "extra_game";
    private LiveGame liveGame;
    private GameWebView webView;
    private boolean isPortrait;

    /**
     * Passes the game as a Parcelable extra. onCreate reads it back with no null checks, so
     * launching without EXTRA_GAME throws a NullPointerException.
     */
    public static void start(Context context, LiveGame game) {
        Intent intent = new Intent(context, GameActivity.class);
        intent.putExtra(EXTRA_GAME, game);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        liveGame = bundle.getParcelable(EXTRA_GAME);
        isPortrait = liveGame.direction == LiveGame.PORTRAIT;
        if (isPortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Orientation and isPortrait are settled before super.onCreate, so the CustomAdapt answers
        // below are already fixed when creation proceeds.
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // startFrameRate and endFrameRate are functions defined by the loaded page. They are
        // called alongside the WebView's own resume and pause.
        webView.loadUrl("javascript:startFrameRate()");
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.loadUrl("javascript:endFrameRate()");
        webView.onPause();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_game_content;
    }

    @Override
    protected void setEventsListeners() {
    }

    @Override
    public void initMembers() {
        webView = findViewById(R.id.web_view);
    }

    @Override
    protected void initData(Bundle bundle) {
        // Cookies are synced only for games not flagged isThird. The bridge is added before
        // loadUrl, so it is present when the page first runs.
        if (!liveGame.isThird) {
            webView.syncCookies();
        }
        webView.addJavascriptInterface(new GameJsBridge(), "gBridge");
        webView.setReferer(liveGame.referer);
        webView.loadUrl(liveGame.url);
    }

    @Override
    public void finish() {
        super.finish();
        // After finishing, the WebView is sent to a local asset address, so the game page is
        // unloaded rather than kept running until the view is torn down.
        webView.loadUrl("file:///android_asset/nonexistent.html");
    }

    @Override
    public void onBackPressed() {
        // Back never closes directly. Only the confirm button of the exit dialog calls finish;
        // cancel has no listener.
        DialogUtils.createMessageDialog(GameActivity.this, R.string.exit_game, R.string.confirm,
                R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, null);
    }

    @Override
    public boolean isBaseOnWidth() {
        // Portrait games scale to a 360dp design width; landscape games scale by height to 480dp.
        return isPortrait;
    }

    @Override
    public float getSizeInDp() {
        return isPortrait ? 360 : 480;
    }

    /**
     * JavascriptInterface methods run on a WebView background thread, not the UI thread. That is
     * why closeWeb and the API error path post to the UI thread before touching the activity or
     * WebView.
     */
    private class GameJsBridge {
        /**
         * 刷新背包
         */
        @JavascriptInterface
        public void refreshPackage() {
            com.orhanobut.logger.Logger.d("捕鱼游戏需要刷新背包了");
            // Posts a RefreshEvent with packageRefreshed set, so EventBus subscribers reload the
            // backpack.
            GameContentDialog.RefreshEvent refreshEvent = new GameContentDialog.RefreshEvent();
            refreshEvent.packageRefreshed = true;
            EventBus.getDefault().post(refreshEvent);
        }

        /**
         * 关闭网页
         */
        @JavascriptInterface
        public void closeWeb() {
            runOnUiThread(() -> finish());
        }

        @JavascriptInterface
        public void gameCoinPay(String gameUrl) {
            // The request runs on the io scheduler and results arrive on the main thread. On
            // success the response text becomes the literal argument of gameCoinPayResult, so it
            // must already be a valid script expression.
            UserApi.getInstance().coinPay(gameUrl)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetworkObserver<String>() {
                        @Override
                        public void onNext(String s) {
                            Logger.info("game", "gameCoinPay s----- " + s);
                            webView.loadUrl("javascript:gameCoinPayResult(" + s + ")");
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            Logger.info("game", "onError s----- " + e.getMessage());
                        }

                        @Override
                        protected boolean isApiToastEnabled(ApiException e) {
                            // API errors pass their numeric code to gameCoinPayResult on the UI
                            // thread and return false, so no toast is shown. Other errors are only
                            // logged in onError.
                            ToastUtils.runOnUiThread(() -> {
                                webView.loadUrl("javascript:gameCoinPayResult(" + e.getCode() + ")");
                            });
                            return false;
                        }
                    });
        }
    }
}

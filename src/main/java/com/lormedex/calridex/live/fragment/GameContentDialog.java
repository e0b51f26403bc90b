/*
 * Shows a game web page in a translucent, undimmed dialog pinned to the bottom of the screen,
 * sized from the game's width-to-height value, and lets the page talk back to the app. The game
 * passes through fragment arguments: newInstance stores it, onCreateView reads it and loads its
 * url, and onStart sizes the window from it. Page calls to the JsBridge post a RefreshEvent on the
 * default EventBus, and package or recharge calls also push a PackageAndRechargeRefresh to
 * RxPackageAndRecharge. On dismiss the page is told to close and the caller's listener is
 * notified.
 */
package com.lormedex.calridex.live.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.orhanobut.logger.Logger;
import com.lormedex.calridex.R;
import com.lormedex.calridex.live.model.LiveGame;
import com.lormedex.calridex.live.model.PackageAndRechargeRefresh;
import com.lormedex.calridex.live.model.RxPackageAndRecharge;
import com.lormedex.calridex.ui.GameWebView;
import com.gj.basemodule.common.OperationHelper;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.ToastUtils;

public class GameContentDialog extends DialogFragment {
    public static final String TAG = "GameContentDialogFragment";

    public static final String EXTRA_GAME = "extra_game";

    private GameWebView webView;
    private LiveGame game;

    private DialogInterface.OnDismissListener onDismissListener;

    /**
     * The game goes into the argument bundle rather than a field so it is restored when the system
     * recreates the fragment; it must not be null, because onCreateView loads its url straight
     * away.
     */
    public static GameContentDialog newInstance(LiveGame game) {
        GameContentDialog dialog = new GameContentDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_GAME, game);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_game_content, container, false);
        webView = view.findViewById(R.id.web_view);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.initSettings();
        // The game is set here, before onStart calls updateWindowLayout, which reads
        // game.widthHeight.
        game = getArguments().getParcelable(EXTRA_GAME);
        // The same bridge class is registered under two JavaScript names, so the page can call any
        // bridge method as gBridge.name() or recharge.name().
        webView.addJavascriptInterface(new JsBridge(), "gBridge");
        webView.addJavascriptInterface(new JsBridge(), "recharge");
        webView.loadUrl(game.url);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public void onStart() {
        super.onStart();
        updateWindowLayout();
    }

    private void updateWindowLayout() {
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setDimAmount(0F);

        DisplayMetrics metrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The height is the screen width divided by widthHeight, plus 0.5, then truncated to int;
        // for example a width of 1080 and a widthHeight of 2 give 540.5, which becomes 540 pixels.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (metrics.widthPixels / game.widthHeight + 0.5f));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the caller's listener together with the view, so the fragment keeps no reference
        // to it afterwards.
        setOnDismissListener(null);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs customClose in the page through a javascript: URL; any exception here is ignored so
        // the dismiss listener below still runs.
        try {
            webView.loadUrl("javascript:customClose()");
        } catch (Exception e) {
        }
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    private class JsBridge {
        @JavascriptInterface
        public void closeWeb() {
            Logger.d("游戏页面关闭了");
            // The dismiss is posted to the UI thread because this method is called on a WebView
            // thread.
            ToastUtils.runOnUiThread(GameContentDialog.this::dismiss);
        }

        @JavascriptInterface
        public void refreshCoin(String json) {
            try {
                int coin = Integer.parseInt(json);
                RefreshEvent event = new RefreshEvent();
                event.coin = coin;
                EventBus.getDefault().post(event);
            } catch (Exception e) {
            }
        }

        @JavascriptInterface
        public void refreshPackage() {
            Logger.d("游戏需要刷新背包了");
            // The two flags are the reverse of those sent by recharge(), which tells the two
            // requests apart for RxPackageAndRecharge subscribers.
            RxPackageAndRecharge.INSTANCE.accept(new PackageAndRechargeRefresh(false, true));
            RefreshEvent event = new RefreshEvent();
            event.packageRefreshed = true;
            EventBus.getDefault().post(event);
        }

        @JavascriptInterface
        public void recharge() {
            Logger.d("游戏需要充值了");
            RxPackageAndRecharge.INSTANCE.accept(new PackageAndRechargeRefresh(true, false));
            RefreshEvent event = new RefreshEvent();
            event.recharged = true;
            EventBus.getDefault().post(event);
        }

        @JavascriptInterface
        public void onEvent(String eventId) {
            // Passes the page's event id unchanged to OperationHelper.
            OperationHelper.build().onEvent(eventId);
        }
    }

    /**
     * Each post sets only one field, so subscribers see the other booleans as false and coin as
     * null; coin is a boxed Integer so that null can mean "not a coin update".
     */
    public static class RefreshEvent {
        public boolean recharged;
        public boolean packageRefreshed;
        public Integer coin;
    }
}

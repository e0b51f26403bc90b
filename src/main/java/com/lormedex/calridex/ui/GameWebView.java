/*
 * Hosts web game pages in a Tencent X5 WebView: the attribute constructor installs a WebViewClient
 * and runs initSettings, which enables JavaScript, DOM storage and databases and appends app,
 * version and channel tokens to the user agent. Each navigation goes through
 * shouldOverrideUrlLoading, which hands payment-scheme URLs to an external app, or shows a toast
 * when none is installed, and reloads other URLs in this view, adding a Referer header when
 * setReferer stored one. syncCookies copies cookies from the app's HTTP client into the web cookie
 * store, and setDebug turns on a text overlay drawn in drawChild.
 */
package com.lormedex.calridex.ui;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lormedex.calridex.R;
import com.gj.basemodule.api.HttpManager;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.config.AppPrefs;
import com.gj.basemodule.utils.ActivityUtils;
import com.gj.basemodule.utils.ChannelUtils;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import okhttp3.Cookie;
import tv.zenlemex.core.util.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 前台游戏公用组件基类
 */

public class GameWebView extends WebView {

    /**
     * Sent as the Referer header on in-page navigations; null or empty means plain loadUrl.
     */
    private String referer;
    /**
     * When true, drawChild paints the process, rendering core and device overlay.
     */
    private boolean debug = false;

    /**
     * Sets only a transparent background; it neither installs webViewClient nor calls
     * initSettings.
     */
    public GameWebView(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public GameWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // webViewClient is a field initializer, which Java runs after super returns and before
        // this line, so it is already non-null here.
        setWebViewClient(webViewClient);
        initSettings();
        getView().setClickable(true);
    }

    /**
     * 前台应用的WebViewClient对象
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            com.orhanobut.logger.Logger.d(("url:" + url));
            // Returning false lets the WebView load this scheme itself; every other branch falls
            // through to return true, meaning this client has taken over the URL.
            if (url.startsWith("wvjbschem")) {
                return false;
            } else if (url.contains("alipays://platformapi")) {
                if (isAlipayInstalled(ToastUtils.getContext())) {
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    GameWebView.this.getContext().startActivity(intent);
                } else {
                    ToastUtils.showToast(R.string.uninstall_alipay_tip);
                }
            } else if (url.startsWith("weixin://wap/pay?")) {
                if (isWeixinInstalled(ToastUtils.getContext())) {
                    final Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    GameWebView.this.getContext().startActivity(intent);
                } else {
                    ToastUtils.showToast(R.string.uninstall_weixin_tip);
                }
            } else if (TextUtils.isEmpty(referer)) {
                view.loadUrl(url);
            } else {
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Referer", referer);
                view.loadUrl(url, extraHeaders);
            }

            return true;
        }
    };

    /**
     * A null ComponentName means no installed activity would handle the scheme.
     */
    public static boolean isAlipayInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = it.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * Scans every installed package for an exact name match; returns false when the list is null
     * or empty.
     */
    public static boolean isWeixinInstalled(Context context) {
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                if (packName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * 同步cookies信息
     */
    public void syncCookies() {
        com.orhanobut.logger.Logger.i("local host: " + AppPrefs.getInstance().targetIp, new Object[0]);
        List<Cookie> cookies = HttpManager.getInstance().getCookiesByDomain(Consts.getCookieDomain());
        // A missing or empty list only logs; nothing already in the web cookie store is cleared.
        if (cookies != null && cookies.size() != 0) {
            // The API 21 check decides whether the legacy sync manager is created before
            // CookieManager is touched.
            if (Build.VERSION.SDK_INT < 21) {
                // 我们需要确保CookieSyncManager被创建一个实例在最前面
                // 至少一次，在CookieManager被访问之前。
                CookieSyncManager.createInstance(ToastUtils.getContext());
            }
            CookieManager manager = CookieManager.getInstance();
            for (Cookie cookie : cookies) {
                com.orhanobut.logger.Logger.d(("Native Cookie : " + cookie.name() + "=" + cookie.value()));
                // Only name=value is written, so the native cookie's domain, path, expiry and
                // flags are not copied, and every cookie is set against BASE_M_URL_SERVER.
                manager.setCookie(Consts.BASE_M_URL_SERVER, cookie.name() + "=" + cookie.value());
            }
            // Read back only to log what the web store now holds.
            String webCookie = manager.getCookie(Consts.BASE_M_URL_SERVER);
            com.orhanobut.logger.Logger.w("WebView --> " + webCookie);
        } else {
            com.orhanobut.logger.Logger.w("Native --> No Cookies");
        }
    }

    /**
     * 配置webView的基本信息
     */
    public void initSettings() {
        Context context = getContext();
        WebSettings settings = getSettings();
        // webView 添加userAgent的修改
        settings.setUserAgentString(settings.getUserAgentString() + " zenlemex_android zenlemex_package/" + Constants
                .PACKAGE_ID + " zenlemex_version/" + ActivityUtils
                .getVersionName() + " zenlemex_channel/" + ChannelUtils.getChannel(context));
        settings.setUseWideViewPort(true);
        // 支持缩放
        settings.setSupportZoom(true);
        // JavaScript
        settings.setJavaScriptEnabled(true);
        // 密码保存(明文保存，受到数据窃取的安全威胁，不允许保存)
        settings.setSavePassword(false);
        // 默认支持使用网络
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 设置渲染优先级
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // HTML5 模块: Web SQL 和 Indexed DB
        settings.setDatabaseEnabled(true);
        // HTML5 路径
        settings.setDatabasePath(context.getApplicationContext().getDir("databases", Context.MODE_PRIVATE).getPath());
        // HTML5 模块: Local Storage
        settings.setDomStorageEnabled(true);
        // Installs a WebChromeClient with no overridden callbacks.
        setWebChromeClient(new WebChromeClient());

        // Removes these three names from the objects exposed to page JavaScript.
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The child is drawn first so the debug text lands on top; its result is returned
        // unchanged in both paths.
        final boolean child_draw = super.drawChild(canvas, child, drawingTime);

        if (!debug) {
            return child_draw;
        }

        // save and restore bracket the overlay so the canvas state is left as it was.
        canvas.save();
        Paint paint = new Paint();
        paint.setColor(0x7fff0000);
        paint.setTextSize(24.f);
        paint.setAntiAlias(true);
        // A non-null X5 extension means the X5 core renders this view, so its TBS version is
        // shown; otherwise the system core label is drawn.
        if (getX5WebViewExtension() != null) {
            canvas.drawText(getContext().getPackageName() + "-pid:" + android.os.Process.myPid(), 10, 50, paint);
            canvas.drawText("X5  Core:" + QbSdk.getTbsVersion(getContext()), 10, 100, paint);
        } else {
            canvas.drawText(getContext().getPackageName() + "-pid:" + android.os.Process.myPid(), 10, 50, paint);
            canvas.drawText("Sys Core", 10, 100, paint);
        }
        // Overlay lines are 24 px text, spaced 50 px apart from y = 50 to y = 200.
        canvas.drawText(Build.MANUFACTURER, 10, 150, paint);
        canvas.drawText(Build.MODEL, 10, 200, paint);
        canvas.restore();
        return child_draw;
    }

    /**
     * 设置请求游戏时需要的referer
     */
    public void setReferer(String key) {
        // Only navigations that pass through webViewClient after this call send the new value.
        referer = key;
    }
}

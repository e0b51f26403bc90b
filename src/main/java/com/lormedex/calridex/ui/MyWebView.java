/*
 * Configures the SDK's WebView once, in its constructor: JavaScript is enabled, and a chrome
 * client forwards received titles and file chooser requests to the listener set at the time of
 * each event. Listeners can be set or replaced after construction, because the client reads the
 * fields on every call.
 */
package com.lormedex.calridex.ui;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * The app's web view: JavaScript on, page titles handed to an OnWebTitleListener and the page's
 * file requests to an OpenFileChooserCallBack.
 */
public class MyWebView extends WebView {

    public interface OnWebTitleListener {
        void onTitle(String title);
    }

    public interface OpenFileChooserCallBack {
        void openFileChooser(ValueCallback<Uri> callback, String acceptType);

        /**
         * By default forwards to onShowFileChooser, which does nothing unless overridden, so an
         * implementer may override either one.
         */
        default void showFileChooser(ValueCallback<Uri[]> callback) {
            onShowFileChooser(callback);
        }

        default void onShowFileChooser(ValueCallback<Uri[]> callback) {
        }
    }

    private OnWebTitleListener onWebTitleListener;
    private OpenFileChooserCallBack openFileChooserCallBack;

    public MyWebView(Context context) {
        this(context, null);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (onWebTitleListener != null) {
                    onWebTitleListener.onTitle(title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // Returning false tells the web view that no chooser is shown; returning true
                // means the callback is to receive the chosen files.
                if (openFileChooserCallBack == null) {
                    return false;
                }
                openFileChooserCallBack.showFileChooser(callback);
                return true;
            }
        });
    }

    public void setOnWebTitleListener(OnWebTitleListener listener) {
        this.onWebTitleListener = listener;
    }

    public void setOpenFileChooserCallBack(OpenFileChooserCallBack callBack) {
        this.openFileChooserCallBack = callBack;
    }

    public void setupTransparent() {
        // Clears the background so content behind the view shows through wherever the page itself
        // is transparent.
        setBackgroundColor(Color.TRANSPARENT);
    }
}

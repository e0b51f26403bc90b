/*
 * Runs a Geetest captcha check for an activity through one shared instance. validate builds a
 * fresh GT3GeetestUtilsBind, sets its timeouts and starts verification. startVerify passes two
 * server URLs, each given the common query parameters by getGTUrl, and a listener that reads the
 * final result. That listener finishes the dialog when the result's errno is 0 and otherwise shows
 * a failure toast and closes it.
 */
package com.gj.basemodule.utils;

import android.app.Activity;
import android.content.Context;

import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.config.AppPrefs;
import com.gj.basemodule.model.UserInfoConfig;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import tv.zenlemex.core.util.ToastUtils;

/**
 * Describe:极验验证
 */
public class GTValidateRequest {
    private static final String TAG = "GTValidateRequest";
    /**
     * Created lazily without locking; every caller shares this one instance and its
     * gt3GeetestUtils field.
     */
    private static GTValidateRequest gtValidateRequest;

    public static GTValidateRequest getInstance() {
        if (gtValidateRequest == null) {
            gtValidateRequest = new GTValidateRequest();
        }
        return gtValidateRequest;
    }

    /**
     * Replaced on each validate call and read by the listener callbacks, so a later validate
     * redirects finish and close calls to the newest bind object.
     */
    com.geetest.sdk.Bind.GT3GeetestUtilsBind gt3GeetestUtils;

    public void validate(final WeakReference<Activity> weakReference) {
        // 极验验证
        gt3GeetestUtils = new com.geetest.sdk.Bind.GT3GeetestUtilsBind(weakReference.get());
        // Touches on the dialog stay off until startVerify has issued getGeetest, which turns them
        // back on at its end.
        gt3GeetestUtils.setDialogTouch(false);
        // Timeouts are in milliseconds: 15000 for the request and 10000 for the web view.
        gt3GeetestUtils.setTimeout(15000);
        gt3GeetestUtils.setWebviewTimeout(10000);
        startVerify(weakReference.get());
    }


    /**
     * 通用公家参数
     */
    public String getGTUrl(String baseUrl) {
        // Adds the common parameters with "?" if the URL has no query yet, else with "&"; e.g.
        // "/api/x" becomes "/api/x?version=…" and "/api/x?a=1" becomes "/api/x?a=1&version=…".
        StringBuilder builder = new StringBuilder(baseUrl);
        try {
            if (builder.indexOf("?") == -1) {
                builder.append("?");
            } else {
                builder.append("&");
            }
            builder.append("version").append("=").append(ActivityUtils.getVersionName());
            // The uid parameter is only sent when a user is logged in.
            if (AppPrefs.getInstance().loggedIn) {
                builder.append("&uid").append("=").append(UserInfoConfig.getInstance().id);
            }
            builder.append("&platform").append("=").append("android");
            builder.append("&packageId").append("=").append(Constants.PACKAGE_ID);
            builder.append("&channel").append("=").append(ChannelUtils.getChannel(ToastUtils.getContext()));
            // Only the device name is URL-encoded; the other values are appended as they are.
            builder.append("&deviceName").append("=").append(URLEncoder.encode(DeviceInfo.getDeviceName(), "UTF-8"));
            builder.append("&androidVersion").append("=").append(DeviceInfo.getAndroidVersion());
        } catch (UnsupportedEncodingException e) {

            // UTF-8 is always supported, so this is not expected to run; if it did, the URL would
            // be returned with only the parameters appended so far.
            e.printStackTrace();
        }
        return builder.toString();
    }

    // 开始验证
    private void startVerify(Context context) {
        // 获取验证url
        String getCodeUrl = getGTUrl(ApiUrls.buildServerUrl(ApiUrls.vcodeGetCode));
        String postVerifyUrl = getGTUrl(ApiUrls.buildServerUrl(ApiUrls.vcodeVerifyCode));
        gt3GeetestUtils.getGeetest(context, getCodeUrl, postVerifyUrl, null, new com.geetest.sdk.Bind.GT3GeetestBindListener() {
            @Override
            public void gt3FirstResult(JSONObject jsonObject) {
                // 验证码返回数据
                com.orhanobut.logger.Logger.i("gt3FirstResult-->" + jsonObject, new Object[0]);
            }

            @Override
            public Map<String, String> gt3CaptchaApi1() {
                com.orhanobut.logger.Logger.i("gt3CaptchaApi1", new Object[0]);
                // Sends the current time in milliseconds, as a decimal string, under the key
                // "time".
                Map<String, String> params = new HashMap<>();
                params.put("time", System.currentTimeMillis() + "");
                return params;
            }

            @Override
            public void gt3DialogReady() {
                // dialog加载完成
                com.orhanobut.logger.Logger.i("gt3DialogReady", new Object[0]);
            }

            @Override
            public void gt3GeetestStatisticsJson(JSONObject jsonObject) {
                com.orhanobut.logger.Logger.i("gt3GeetestStatisticsJson-->" + jsonObject, new Object[0]);
            }

            @Override
            public boolean gt3SetIsCustom() {
                com.orhanobut.logger.Logger.i("gt3SetIsCustom", new Object[0]);
                // Returning false keeps the bind object's own flow rather than a custom one.
                return false;  // 自定义 设为true
            }

            @Override
            public void gt3GetDialogResult(String num) {
                com.orhanobut.logger.Logger.i("gt3GetDialogResult-->" + num, new Object[0]);
            }

            @Override
            public Map<String, String> gt3SecondResult() {
                com.orhanobut.logger.Logger.i("gt3SecondResult", new Object[0]);
                // 自定义api2
                Map<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            public void gt3GetDialogResult(boolean isSuccess, String result) {
            }

            @Override
            public void gt3DialogSuccessResult(String result) {
                com.orhanobut.logger.Logger.i("gt3DialogSuccessResult-->" + result, new Object[0]);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing errno defaults to -1, so only an explicit 0 counts as success.
                    int code = jsonObject.optInt("errno", -1);
                    if (code == 0) {
                        gt3GeetestUtils.gt3TestFinish();
                    } else {
                        ToastUtils.showToast("验证失败");
                        gt3GeetestUtils.gt3TestClose();
                    }
                } catch (Exception e) {
                    ToastUtils.showToast("验证失败");
                    gt3GeetestUtils.gt3TestClose();
                }
            }

            @Override
            public void gt3DialogOnError(String result) {
                com.orhanobut.logger.Logger.i("gt3DialogOnError-->" + result, new Object[0]);
            }


            @Override
            public void gt3CloseDialog(int num) {
                // 关闭验证码
                com.orhanobut.logger.Logger.i("gt3CloseDialog-->num: " + num, new Object[0]);
            }
        });
        // Runs right after getGeetest is called, re-enabling dialog touches that validate turned
        // off.
        gt3GeetestUtils.setDialogTouch(true);
    }
}

/*
 * Drives a splash screen that hands off to a subclass. onCreate records the launch start time for
 * analytics and stops early if the activity was only brought to the front. Otherwise it checks the
 * app signature and calls the abstract loadData. initViews shows a bundled image or, failing that,
 * a configured remote one, shows the skip button only in the remote case, wires clicks and starts
 * the subclass countdown. A skip click and a delayed task both lead to navigateToMain, while an ad
 * click reaches handleAdJump only for a logged-in user and a non-zero jump type.
 */
package com.lormedex.calridex.activities;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormedex.calridex.common.stats.AnalyticsTracker;
import com.lormedex.calridex.R;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.config.AppPrefs;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.utils.ActivityUtils;
import com.gj.basemodule.utils.CheckModeUtils;

import java.io.InputStream;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.ToastUtils;

public abstract class WelcomeActivity extends BaseMFragmentActivity {

    protected static String TAG = "WelcomeActivity";

    protected TextView walcomeTitle;
    protected ImageView walcomeLogo;
    /**
     * TextView提示的时间进度
     */
    public int skipSeconds = 2;
    public long startTime;// 启动开始时间
    protected boolean isInitImgCompled;

    protected ImageView walcome_ad;
    private TextView walcome_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 刷新启动的起始时间
        AnalyticsTracker.getInstance().startTimeMillis = System.currentTimeMillis();

        // A launch that only brings an existing task to the front finishes here, before the
        // signature check and loadData, so no second splash flow starts.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // 已被带到前台时直接结束
            finish();
            return;
        }

        checkSignature();

        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    public void initViews() {
        walcome_btn = findViewById(R.id.tv_skip);
        walcome_ad = findViewById(R.id.iv_welcome_ad);
        walcomeTitle = findViewById(R.id.welcome_title);
        walcomeLogo = findViewById(R.id.welcome_logo);
        if (CheckModeUtils.isFeatureDisabled()) {
            walcomeTitle.setText(R.string.app_name);
        }
        Logger.debug(TAG, "onCreate initMembers 333 ----------- : "
                + (System.currentTimeMillis() - startTime));

        boolean isNeedInitImg = false;//判断是否需要初始化背景图
        // loadSplashImage returns true only when the bundled welcome_bg.png could not be opened or
        // shown; only then is the configured launch picture loaded.
        if (loadSplashImage()) {// 没有本地启动图时加载配置的启动图
            String androidLaunghPic = AppConfig.getInstance().androidLaunghPic;

            // The skip button depends on a configured URL existing; for example, a missing asset
            // with an empty androidLaunghPic leaves it hidden, though the load call below still
            // runs.
            isNeedInitImg = !TextUtils.isEmpty(androidLaunghPic);//判断是否需要初始化背景图
            ImageLoader.getInstance().loadImage(this, walcome_ad, androidLaunghPic, 0, 0);
        }
        Logger.debug(TAG, "onCreate initMembers 444 ----------- : "
                + (System.currentTimeMillis() - startTime));

        showSkipButton(isNeedInitImg);//是否需要显示skip btn
        initListeners();
        startCountdown();
    }

    /**
     * 加载本地启动图，加载失败时返回true
     */
    protected boolean loadSplashImage() {
        // Starts as true, so any exception while opening or decoding reports failure; it becomes
        // false only after the bitmap has been set on the view.
        boolean isSpanl = true;
        AssetManager am = getAssets();
        try {
            InputStream is = am.open("welcome_bg.png");
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            walcome_ad.setImageBitmap(bitmap);
            isSpanl = false;
        } catch (Exception e) {
            isSpanl = true;

        }
        return isSpanl;
    }

    /**
     * 检查签名
     */
    private void checkSignature() {
        String sign = ActivityUtils.getSignMd5(activity
                .getApplicationContext()).toLowerCase();
        // The lowercased signing digest must equal this fixed value; on a mismatch a long toast is
        // shown and the activity is finished.
        if (!"f17c3b8d76440f8889dbea0c33fe1ef3".equals(sign)) {
            Toast.makeText(ToastUtils.getContext(),
                    R.string.welcome_sign_error_tip, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    public void onRetry() {

    }

    /**
     * 加载配置项接口
     */
    protected abstract void loadData();

    /**
     * 开始计时
     */
    protected abstract void startCountdown();

    protected void initListeners() {

        // Tapping skip goes straight to the main screen without waiting for the delayed task.
        walcome_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                navigateToMain();

            }
        });
        walcome_ad.setOnClickListener(this::onAdClick);
    }

    /**
     * 广告图点击
     *
     * @param v
     */
    private void onAdClick(View v) {

        Logger.debug("jumpType:" + AppConfig.getInstance().adPicJumpType
                + ",addr: " + AppConfig.getInstance().adPicJumpAddr);
        int type = AppConfig.getInstance().adPicJumpType;
        // A jump type of 0 makes the ad image ignore clicks.
        if (type == 0) {
            return;
        }

        // 判断是否登录
        if (!AppPrefs.getInstance().loggedIn) {
            navigateToMain();
        } else {
            handleAdJump(type);
        }
    }

    /*
     * 显示btn
     *
     */
    private void showSkipButton(boolean state) {
        walcome_btn.setVisibility(state ? View.VISIBLE : View.GONE);
        // The delayed task is scheduled whether or not the button is visible; with the default
        // skipSeconds of 2 it fires after 2 * 1000 = 2000 ms and calls navigateToMain.
        handler.postDelayed(this::onSkipDelayEnd, skipSeconds * 1000);
    }

    private void onSkipDelayEnd() {
        navigateToMain();
    }

    /**
     * 跳转到主页面
     */
    protected abstract void navigateToMain();

    /**
     * 处理广告图跳转
     */
    protected abstract void handleAdJump(int type);
}

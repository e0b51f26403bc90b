/*
 * Splash screen built on WelcomeActivity: it drops the splash image and hides the title, starts
 * the network sync of app config, and then sends the user to ChatMainActivity or to login. The
 * same pair of flags, logged in and updateInfo, decides both whether the user's own info is
 * fetched during startCountdown and which screen navigateToMain opens. Timing logs measure each
 * stage against startTime, which is taken in onCreate.
 */
package com.zenlemex.chatapp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lormedex.calridex.activities.WelcomeActivity;
import com.gj.basemodule.config.AppPrefs;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.observer.NetworkObserver;
import com.zenlemex.login.LoginHelper;
import com.zenlemex.login.http.ChatAppConfigDataHelper;
import com.zenlemex.login.http.LoginRepository;

import tv.zenlemex.core.log.Logger;

/**
 * 启动页
 */

public class ChatWelcomeActivity extends WelcomeActivity {

    /**
     * Holds the config helper whose network sync initData starts.
     */
    private ChatAppConfigDataHelper configHelper;
    /**
     * Becomes true once the own-info request emits a value; an error leaves it false.
     */
    private boolean userInfoLoaded = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Taken before super.onCreate, so the timing logs include the base class's setup.
        startTime = System.currentTimeMillis();
        Logger.d(TAG, "onCreate start()----------- : " + startTime);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
    }

    @Override
    protected boolean loadSplashImage() {
        return false;
    }

    @SuppressLint("AutoDispose")
    @Override
    protected void startCountdown() {
        // Only a logged-in user whose updateInfo flag is set has their own info requested; in
        // every other case this override starts nothing, and it never starts a timer itself.
        if (AppPrefs.getInstance().loggedIn  && UserInfoConfig.getInstance().updateInfo) {
            LoginRepository.getInstance()
                    .getMyInfo()
                    .subscribe(new NetworkObserver() {
                        @Override
                        public void onNext(Object object) {
                            // The emitted value is cast to UserInfoConfig, so the request must
                            // emit that type or the cast throws.
                            handleUserInfo((UserInfoConfig) object);
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        public void handleUserInfo(UserInfoConfig userInfoConfig) {
                            userInfoLoaded = true;
                        }
                    });
        }
    }

    @Override
    public void initViews() {
        Logger.d(TAG, "onCreate initMembers 111 ----------- : " + (System.currentTimeMillis() - startTime));
        super.initViews();
        Logger.d(TAG, "onCreate initMembers 222 ----------- : " + (System.currentTimeMillis() - startTime));
        // Runs after super.initViews, so the title is hidden once the base views exist.
        walcomeTitle.setVisibility(View.GONE);
    }

    @Override
    protected void handleAdJump(int adType) {
        // Every ad type goes straight to the main screen because adType is ignored. Finishing
        // removes the splash from the back stack.
        Intent intent = new Intent(activity, ChatMainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void navigateToMain() {
        Logger.d(TAG,"onCreate finishCountDown ----------- : " + (System.currentTimeMillis() - startTime));
        // isInitImgCompled guards against a second navigation if the method is called again, for example
        // when the countdown and the ad both finish; a screen already finishing (the signature check
        // failed) routes nowhere, though the skip delay posted in initViews still arrives.
        if (!isInitImgCompled && !isFinishing()) {
            isInitImgCompled = true;
            // Same test as in startCountdown: a logged-in user with updateInfo set goes to the
            // main screen, and any other user goes to login with the report flag from the config
            // helper.
            if(AppPrefs.getInstance().loggedIn && UserInfoConfig.getInstance().updateInfo) {
                Intent intent = new Intent(this, ChatMainActivity.class);
                startActivity(intent);
            } else {
                LoginHelper.startLogin(this, ChatAppConfigDataHelper.getInstance().getReportFlag());
            }
            Logger.d(TAG,"onCreate end()----------- : " + (System.currentTimeMillis() - startTime));
            // Finishing after either route keeps Back from returning to the splash.
            finish();
        }
    }

    @Override
    protected void initData() {
        configHelper = ChatAppConfigDataHelper.getInstance();
        // Starts the config sync from the network with this activity and a null second argument,
        // before any navigation happens.
        configHelper.startSyncDataFromNetwork(this, null);
    }
}

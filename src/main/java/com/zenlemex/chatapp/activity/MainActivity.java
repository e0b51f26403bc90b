/*
 * Launcher screen that reuses SplashActivity but overrides its setup hooks (initData, initMembers,
 * initListeners) with empty bodies and uses activity_main as its layout. onCreate also stores the
 * TXLiveBase SDK version string in preferences under liteav_sdk_version.
 */
package com.zenlemex.chatapp.activity;

import android.os.Bundle;

import com.fourwy.mlynf.R;
import com.gj.basemodule.utils.PreferenceUtils;
import com.tencent.rtmp.TXLiveBase;

import org.jetbrains.annotations.Nullable;

public class MainActivity extends SplashActivity
{
    @Override
    protected void initData(Bundle savedInstanceState)
    {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the version string is written on every creation of this
        // activity.
        PreferenceUtils.putString(this, "liteav_sdk_version", TXLiveBase.getSDKVersionStr());
    }

    @Override
    public void initMembers()
    {

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

    }

    @Override
    protected void initListeners()
    {

    }


    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_main;
    }
}

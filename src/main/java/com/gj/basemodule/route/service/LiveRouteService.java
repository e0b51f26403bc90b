/*
 * ARouter provider interface for live features: entering live, switching live mode, starting a
 * session, joining a room, finishing and releasing, and creating or attaching fragments, including
 * a preview.
 */
package com.gj.basemodule.route.service;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface LiveRouteService extends IProvider {

    void enterLive(Context context);

    void setLiveMode(Context context, boolean isLive);

    void startLive(Context context, long uid, boolean isPortrait, long reconnect, String from, boolean isPeisi);

    void joinLiveRoom(Context context, String liveId, String type);

    void finishLive();

    Fragment createLiveFragment(String account);

    void attachFragment(Fragment fragment);

    Fragment getPreviewFragment();

    void release();
}

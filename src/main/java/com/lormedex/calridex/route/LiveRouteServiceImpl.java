/*
 * ARouter service for live routing, registered at the path in its annotation. Most methods do
 * nothing or return null. finishLive reaches the live room through an EventBus event, and
 * setLiveMode decides from a per-user stored date whether to show the teen-mode dialog.
 */
package com.lormedex.calridex.route;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lormedex.calridex.live.activities.LiveBaseActivity;
import com.lormedex.calridex.teenmode.TeenModeDialog;
import com.gj.basemodule.config.AppPrefs;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.route.service.LiveRouteService;
import com.gj.basemodule.utils.TimeUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 直播模块路由实现类
 */
@Route(path = "/liveservice/LiveRouteService")
public class LiveRouteServiceImpl implements LiveRouteService {

    @Override
    public void init(Context context) {

    }

    @Override
    public void enterLive(Context context) {

    }

    @Override
    public void startLive(Context context, long firstId, boolean firstFlag, long secondId, String text, boolean secondFlag) {

    }

    @Override
    public void joinLiveRoom(Context context, String introduce, String broadcastIntro) {

    }

    /**
     * Returns null for any name, so callers get no fragment from this implementation.
     */
    @Override
    public Fragment createLiveFragment(String name) {
        return null;
    }

    @Override
    public void attachFragment(Fragment fragment) {

    }

    @Override
    public Fragment getPreviewFragment() {
        return null;
    }

    @Override
    public void finishLive() {
        // 使用EventBus方式，在直播间BaseActivity接收该事件进行一些操作
        EventBus.getDefault().post(new LiveBaseActivity.LiveRoomNotifyEvent());
    }

    @Override
    public void release() {
    }

    @Override
    public void setLiveMode(Context context, boolean checkDaily) {
        // The stored date is keyed by the current user's id, so each account is tracked
        // separately.
        String lastDate = AppPrefs.getInstance().getTeenModeDialogDate(UserInfoConfig.getInstance().id);
        String currentDate = TimeUtils.getCurrentDate();
        // checkDaily为true时每天显示一次，否则只在从未显示过时显示
        if (checkDaily) {
            // Example: if lastDate and currentDate are the same date string, a daily check
            // returns, and a later day shows the dialog again. Without the daily check, any
            // non-empty stored date blocks it for good.
            if (currentDate.equals(lastDate)) {
                return;
            }
        } else {
            if (!TextUtils.isEmpty(lastDate)) {
                return;
            }
        }
        // 记录时间
        AppPrefs.getInstance().setTeenModeDialogDate(currentDate, UserInfoConfig.getInstance().id);
        // 显示青少年模式对话框
        new TeenModeDialog(context).show();
    }


}

/*
 * Watches one Activity's lifecycle and shows a warning toast whenever the activity stops without
 * finishing. Binding only works when the activity is a LifecycleOwner; otherwise no observer is
 * added and onStop is never called.
 */
package tv.zenlemex.core.util;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import tv.zenlemex.core.R;

/**
 * 安全校验：页面在未关闭时被切到后台（可能被其他应用覆盖），提示用户注意账号安全
 */
public class SafetyChecker implements LifecycleObserver {

    private Activity activity;

    public void check(Activity activity) {
        bindLifecycle(activity);
    }

    public void bindLifecycle(Activity activity) {
        this.activity = activity;
        // For a plain Activity the field is still set but nothing is observed, so no warning ever
        // appears.
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onStop() {
        // Stops caused by finishing, or by a rotation or other configuration change, are skipped.
        // Only a real move to the background shows the tip.
        if (!activity.isFinishing() && !activity.isChangingConfigurations()) {
            ToastUtils.showToast(R.string.safety_background_tip);
        }
    }
}

/*
 * Shows a bonus message as a custom toast near the bottom of the screen: first with long duration,
 * then, after SHOW_DELAY ms, once more with short duration. Both toasts come from showToast, which
 * inflates the layout and replaces the shared currentToast. cancel hides the current toast and
 * disposes the pending timer, so the second showing does not happen.
 */
package com.lormedex.calridex.common.toast;

import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gj.basemodule.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import tv.zenlemex.core.util.ToastUtils;

public class BonusToast {

    private volatile static Toast currentToast;
    private static Disposable dismissTimer;

    public static void show(final SpannableString spanBonusMsg) {
        showToast(spanBonusMsg, false);
        // 延迟后以短时长再显示一次
        dismissTimer = Observable.timer(SHOW_DELAY, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(time -> showShortToast(spanBonusMsg, time));
    }

    private static void showShortToast(SpannableString str, Long aLong) throws Exception {
        showToast(str, true);
    }

    private static final int SHOW_DELAY = 3000;

    private static void showToast(SpannableString str, boolean shortDuration) {
        try {
            View layout = LayoutInflater.from(ToastUtils.getContext()).inflate(R.layout.toast_bouns_layout, null);
            TextView tv = (TextView) layout.findViewById(R.id.bonus_toast_content);
            tv.setText(str);
            currentToast = new Toast(ToastUtils.getContext());
            currentToast.setDuration(shortDuration ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
            // Positioned 150 dp above the bottom edge, converted to pixels for the device.
            currentToast.setGravity(Gravity.BOTTOM, 0, ToastUtils.dpToPx(150));
            currentToast.setView(layout);
            currentToast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cancel() {
        if (currentToast != null) {
            currentToast.cancel();
            currentToast = null;
        }
        if (dismissTimer != null && !dismissTimer.isDisposed()) {
            dismissTimer.dispose();
            dismissTimer = null;
        }
    }
}

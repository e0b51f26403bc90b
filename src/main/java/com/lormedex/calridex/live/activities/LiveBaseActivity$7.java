package com.lormedex.calridex.live.activities;

import androidx.fragment.app.DialogFragment;

import tv.zenlemex.core.log.Logger;

class LiveBaseActivity$7 extends LiveBaseActivity.WebDialogCallback {
    final LiveBaseActivity activity;

    LiveBaseActivity$7(LiveBaseActivity activity, DialogFragment fragment) {
        activity.super(fragment);
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.blastInProgress = false;
    }

    @Override
    public void onShareResult(boolean success, String err, String data4Refresh) {
        activity.blastInProgress = false;
        Logger.debug(LiveBaseActivity.TAG, "炸房 onLoadUrlFinished: " + success + " ,还有数据吗：" + !activity.barrageQueue.isEmpty());
        if (activity.barrageQueue.isEmpty()) { // 关闭
            activity.fullWebDialog2.dismiss();
        } else {
            Logger.debug(LiveBaseActivity.TAG, "显示炸房的信息");
            while (!activity.barrageQueue.isEmpty()) {
                activity.fullWebDialog2.loadUrl("javascript:showWebviewAnimation('" + escapeJsString(String.valueOf(activity.barrageQueue.poll())) + "')");
            }
        }
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9')) {
                sb.append(ch);
            } else {
                sb.append(String.format("\\u%04x", (int) ch));
            }
        }
        return sb.toString();
    }
}

/*
 * Callback for an open request: the box type with its result on success, or an error code and
 * message.
 */
package com.lormedex.calridex.live.ui.livebox;

import androidx.annotation.NonNull;

import com.lormedex.calridex.live.model.LiveOpenBoxBean;

/**
 * 开启宝箱回调
 */
public interface OpenBoxCallback {
    void onBoxOpened(int type, @NonNull LiveOpenBoxBean openBoxBean);
    void onBoxOpenFailed(int code, String msg);
}

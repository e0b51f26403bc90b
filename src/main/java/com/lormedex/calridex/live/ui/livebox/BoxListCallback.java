/*
 * Callback for a box list request: the loaded list on success, or an error code and message on
 * failure.
 */
package com.lormedex.calridex.live.ui.livebox;

import androidx.annotation.NonNull;

import com.lormedex.calridex.live.model.LiveBoxBean;

import java.util.List;

/**
 * 宝箱列表获取回调
 */
public interface BoxListCallback {
    void onBoxListLoaded(@NonNull List<LiveBoxBean> boxList);
    void onBoxListFailed(int code, String msg);
}

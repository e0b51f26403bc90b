/*
 * Shows the box detail dialog and the open-result dialog. Each dialog is cached and reused while
 * the requested box type stays the same, and rebuilt when the type changes. Every entry point
 * returns early once the weakly held context has been collected. The countdown text and the
 * closing on list updates both act on the cached detail dialog.
 */
package com.lormedex.calridex.live.ui.livebox;

import android.content.Context;

import com.lormedex.calridex.live.model.LiveBoxBean;
import com.lormedex.calridex.live.model.LiveOpenBoxBean;
import com.lormedex.calridex.live.ui.ChestGetDialog;
import com.lormedex.calridex.live.ui.ChestResultDialog;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 宝箱对话框管理模块
 * 负责宝箱详情弹窗和开启结果弹窗的展示管理
 */
public class LiveBoxDialogManager {

    private WeakReference<Context> contextRef;
    private ChestGetDialog boxDialog;
    private ChestResultDialog resultDialog;

    public LiveBoxDialogManager(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    public Context getContext() {
        return contextRef.get();
    }

    // --- 宝箱详情弹窗 ---

    /**
     * 展示宝箱详情弹窗
     */
    public void showBoxDialog(final LiveBoxBean box) {
        if (getContext() == null) {
            return;
        }

        // A different type builds a new dialog; a same-type call reuses the instance and only
        // changes the box shown.
        if (boxDialog == null || box.type != boxDialog.getType()) {
            boxDialog = new ChestGetDialog(getContext(), box.type);
        }
        boxDialog.showBox(box);
    }

    /**
     * 设置宝箱弹窗消息（倒计时显示）
     */
    public void setDialogMessage(String text) {
        // Does nothing until a detail dialog has been created.
        if (boxDialog != null) {
            boxDialog.updateCountdown(text);
        }
    }

    /**
     * 展示宝箱弹窗
     */
    public void showBoxPopup(final LiveBoxBean box) {
        // Same steps as showBoxDialog, sharing the same cached dialog.
        if (getContext() == null) {
            return;
        }

        if (boxDialog == null || box.type != boxDialog.getType()) {
            boxDialog = new ChestGetDialog(getContext(), box.type);
        }
        boxDialog.showBox(box);
    }

    // --- 开启结果弹窗 ---

    /**
     * 展示开启结果弹窗
     *
     * @param type    宝箱类型
     * @param openBox 开启结果数据
     */
    public void showOpenResult(int type, final LiveOpenBoxBean openBox) {
        if (getContext() == null) {
            return;
        }

        if (resultDialog == null || resultDialog.getType() != type) {
            resultDialog = new ChestResultDialog(type, getContext());
        }

        // Only a result of 1 counts as success; any other value shows the failure state with the
        // same message.
        if (openBox.result == 1) {
            resultDialog.showResult(true, openBox.msg);
        } else {
            resultDialog.showResult(false, openBox.msg);
        }
    }

    // --- 宝箱消失检测 ---

    /**
     * 检查宝箱列表变化，如果当前展示的宝箱已消失则关闭dialog
     */
    public void dismissIfBoxRemoved(final List<LiveBoxBean> newBoxes) {
        // Nothing to do unless the detail dialog exists and is showing.
        if (boxDialog == null || !boxDialog.isShowing() || getContext() == null) {
            return;
        }

        // Dismisses the dialog when an entry in newBoxes has the dialog's box id; the scan stops
        // at the first null entry or null id, so later entries are not checked.
        for (int i = 0; i < newBoxes.size(); i++) {
            final LiveBoxBean newBean = newBoxes.get(i);
            if (newBean == null || newBean.boxId == null) {
                break;
            }
            if (newBean.boxId.equals(boxDialog.getBoxId())) {
                boxDialog.dismiss();
                break;
            }
        }
    }
}

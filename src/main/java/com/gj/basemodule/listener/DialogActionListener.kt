package com.gj.basemodule.listener

import com.gj.basemodule.ui.dialog.MessageDialog2

/**
 * 弹窗一些事件回调
 */
interface DialogActionListener {

    /**
     * 点击确定
     */
    fun onConfirm()

    /**
     * 取消按钮
     */
    fun onCancel()

    /**
     * 点击关闭按钮
     */
    fun onClose(dialog: MessageDialog2)
}

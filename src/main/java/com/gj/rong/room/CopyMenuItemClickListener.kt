/*
 * Copies the given message text when any item of its popup list is tapped; the popup closes first,
 * and the success toast shows only when ClickThrottle.copy returns true.
 */
package com.gj.rong.room

import android.view.View
import android.widget.AdapterView
import androidx.appcompat.widget.ListPopupWindow
import com.gj.rong.R
import com.gj.rong.utils.ClickThrottle
import tv.zenlemex.core.util.ToastUtils

/**
 * 复制消息内容
 */
internal class CopyMenuItemClickListener(private val popupWindow: ListPopupWindow, private val text: String) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        popupWindow.dismiss()
        if (ClickThrottle.copy(ToastUtils.getContext(), text)) {
            ToastUtils.showToast(R.string.im_copy_success)
        }
    }

}

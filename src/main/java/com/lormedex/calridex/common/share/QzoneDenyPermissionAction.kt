/*
 * AndPermission deny callback for the QZone share button: whatever permissions were denied, it
 * shows the qzone_share_need_permission toast.
 */
package com.lormedex.calridex.common.share

import com.lormedex.calridex.R
import com.yanzhenjie.permission.Action
import tv.zenlemex.core.util.ToastUtils

object QzoneDenyPermissionAction : Action<List<String>> {
    override fun onAction(permissions: List<String>) {
        showQzoneDenied(permissions)
    }

    private fun showQzoneDenied(permissions: List<String>) {
        ToastUtils.show(R.string.qzone_share_need_permission)
    }
}

/*
 * AndPermission deny callback for the QQ share button: whatever permissions were denied, it shows
 * the qq_share_need_permission toast.
 */
package com.lormedex.calridex.common.share

import com.lormedex.calridex.R
import com.yanzhenjie.permission.Action
import tv.zenlemex.core.util.ToastUtils

object DenyPermissionAction : Action<List<String>> {
    override fun onAction(permissions: List<String>) {
        showPermissionDenied(permissions)
    }

    private fun showPermissionDenied(permissions: List<String>) {
        ToastUtils.show(R.string.qq_share_need_permission)
    }
}

/*
 * Opens the user-info editor route on click. As a stateless object, one instance serves every
 * dialog that uses it, such as the avatar prompt.
 */
package com.lormedex.calridex.common.jsbridge

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Show user info editor.
 */
internal object EditUserInfoClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
        ARouter.getInstance().build("/chat/EditUserInfoActivity").navigation()
    }
}

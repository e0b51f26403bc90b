/*
 * Shared click handler that opens the /chat/EditUserInfoActivity route through ARouter, whichever
 * view was clicked.
 */
package com.gj.rong.room

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 编辑用户信息
 */
internal object EditUserInfoClickListener : View.OnClickListener {

    override fun onClick(v: View?) {
        ARouter.getInstance()
                .build("/chat/EditUserInfoActivity")
                .navigation()
    }

}

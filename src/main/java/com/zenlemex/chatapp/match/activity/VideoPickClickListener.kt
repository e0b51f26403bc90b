/*
 * On click, opens the selected-video screen through ARouter for the given path, with type 1 and
 * the delete option hidden.
 */
package com.zenlemex.chatapp.match.activity

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter

internal class VideoPickClickListener(private val path: String) : View.OnClickListener {
    override fun onClick(v: View?) {
        ARouter.getInstance().build("/chat/SelectedVideoActivity")
            .withString("path", path)
            .withInt("type", 1)
            .withBoolean("showDelete", false)
            .navigation()
    }
}

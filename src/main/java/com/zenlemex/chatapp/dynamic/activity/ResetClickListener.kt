/*
 * Click listener that asks the DynamicPublishManager singleton to retry its upload, ignoring which
 * view was clicked.
 */
package com.zenlemex.chatapp.dynamic.activity

import android.view.View
import com.zenlemex.chatapp.dynamic.DynamicPublishManager

/**
 * 重新上传
 */
internal class ResetClickListener : View.OnClickListener {

    override fun onClick(p0: View?) {
        DynamicPublishManager.getInstance().retryUpload()
    }

}

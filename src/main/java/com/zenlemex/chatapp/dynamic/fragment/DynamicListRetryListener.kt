/*
 * Shared stateless click handler: every click asks the publish manager singleton to retry its
 * upload.
 */
package com.zenlemex.chatapp.dynamic.fragment

import android.view.View
import com.zenlemex.chatapp.dynamic.DynamicPublishManager

internal object DynamicListRetryListener : View.OnClickListener {
    override fun onClick(v: View?) {
        DynamicPublishManager.getInstance().retryUpload()
    }
}

/*
 * A singleton with one entry point that opens ChatGuideUploadAvatarActivity under request code 2.
 */
package cn.lormedex.calridex.ui.helper

import android.app.Activity
import android.content.Context
import com.zenlemex.chatapp.activity.ChatGuideUploadAvatarActivity

/**
 * Opens the avatar upload screen, where a chat room sends a user who may not speak without an
 * avatar.
 */
object UploadAvatarNavigator {

    private const val REQUEST_UPLOAD_AVATAR = 2

    @JvmStatic
    fun start(context: Context?) {
        // A null or non-Activity context, such as an application context, returns without opening
        // anything.
        val activity = context as? Activity ?: return
        ChatGuideUploadAvatarActivity.start(activity, REQUEST_UPLOAD_AVATAR)
    }
}

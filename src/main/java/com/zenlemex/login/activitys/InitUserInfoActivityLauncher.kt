/*
 * Opens InitUserInfoActivityNew for a result under the caller's request code, either plainly or
 * with an isThree flag added to the intent.
 */
package com.zenlemex.login.activitys

import android.app.Activity
import android.content.Intent

object InitUserInfoActivityLauncher {

    @JvmStatic
    fun start(context: Activity, requestCode: Int) {
        context.startActivityForResult(
            Intent(context, InitUserInfoActivityNew::class.java),
            requestCode
        )
    }

    @JvmStatic
    fun startWithThreeStep(context: Activity, isThree: Boolean, requestCode: Int) {
        val intent = Intent(context, InitUserInfoActivityNew::class.java)
        // InitUserInfoActivityNew reads this extra in initData and uses false when it is absent.
        intent.putExtra("isThree", isThree)
        context.startActivityForResult(intent, requestCode)
    }
}

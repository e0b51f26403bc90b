/*
 * A shared click listener that ignores every click it receives.
 */
package com.zenlemex.chatapp.match.activity

import android.view.View

object EmptyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // do nothing
    }

}

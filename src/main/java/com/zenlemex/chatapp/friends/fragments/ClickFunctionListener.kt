/*
 * Forwards each click's view to the given lambda and discards whatever the lambda returns.
 */
package com.zenlemex.chatapp.friends.fragments

import android.view.View

// 一个 View.OnClickListener 实现
class ClickFunctionListener(private val callback: (View) -> Any): View.OnClickListener {
	override fun onClick(view: View) {
		callback(view)
	}
}

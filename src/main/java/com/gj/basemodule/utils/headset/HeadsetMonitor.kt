/*
 * Common contract for headset monitors: start and stop bracket monitoring, and the listener hears
 * each connection change.
 */
package com.gj.basemodule.utils.headset

import android.content.Context

/**
 * desc : 带耳机状态的监测器
 */
interface HeadsetMonitor {

	fun setConnected(connected: Boolean)

	fun isConnected() : Boolean

	fun start(context: Context)
	fun stop(context: Context)
	fun setListener(listener: HeadsetStateListener)

	interface HeadsetStateListener {
		fun onConnectionChanged(connected: Boolean)
	}
}

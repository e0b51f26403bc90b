/*
 * Tracks wired headset state from ACTION_HEADSET_PLUG broadcasts. Each broadcast asks
 * PlayerWrapper.isHeadsetPlugged() for the state, stores it and passes it to the listener.
 */
package com.gj.basemodule.utils.headset

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import tv.zenlemex.core.log.Logger
import com.lormedex.calridex.common.player.PlayerWrapper

/**
 * desc : 有线耳机监测
 */
@SuppressLint("NewApi")
class WiredHeadsetMonitor : HeadsetMonitor {

	private var listener: HeadsetMonitor.HeadsetStateListener? = null
	/**
	 * False until the first plug broadcast arrives.
	 */
	private var connected: Boolean = false
	private val receiver = object : BroadcastReceiver() {
		override fun onReceive(context: Context?, intent: Intent?) {
			intent?.action?.let {
				if (it == Intent.ACTION_HEADSET_PLUG) {
					setConnected(PlayerWrapper.isHeadsetPlugged())
					listener?.onConnectionChanged(isConnected())
					Logger.log("有线耳机连接状态：${isConnected()}")
				}
			}
		}
	}

	override fun setConnected(connected: Boolean) {
		this.connected = connected
	}

	override fun isConnected(): Boolean {
		return connected
	}

	override fun start(context: Context) {
		val filter = IntentFilter(Intent.ACTION_HEADSET_PLUG)
		// ACTION_HEADSET_PLUG is sticky, so registering delivers the last broadcast at once and
		// sets the initial state. stop must follow a matching start, because unregisterReceiver
		// throws for an unregistered receiver.
		context.registerReceiver(receiver, filter)
	}

	override fun stop(context: Context) {
		context.unregisterReceiver(receiver)
	}

	override fun setListener(listener: HeadsetMonitor.HeadsetStateListener) {
		this.listener = listener
	}
}

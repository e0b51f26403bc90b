/*
 * Combines the wired and Bluetooth monitors: start, stop and setListener are forwarded to both,
 * and isConnected is true when either one reports a connection.
 */
package com.gj.basemodule.utils.headset

import android.content.Context

/**
 * desc : 综合的耳机管理器（包含有线和蓝牙的耳机状态监测）
 */
class HeadsetManager : HeadsetMonitor {

	private val wiredMonitor = WiredHeadsetMonitor()
	private val bluetoothMonitor = BluetoothHeadsetMonitor()
	private var connected = wiredMonitor.isConnected() || bluetoothMonitor.isConnected()

	override fun setConnected(connected: Boolean) {
		this.connected = connected
	}

	/**
	 * Reads the current state of both monitors each time it is called.
	 */
	override fun isConnected(): Boolean {
		return wiredMonitor.isConnected() || bluetoothMonitor.isConnected()
	}

	override fun start(context: Context) {
		wiredMonitor.start(context)
		bluetoothMonitor.start(context)
	}

	override fun stop(context: Context) {
		wiredMonitor.stop(context)
		bluetoothMonitor.stop(context)
	}

	override fun setListener(listener: HeadsetMonitor.HeadsetStateListener) {
		wiredMonitor.setListener(listener)
		// Both monitors share one listener, so each call carries only the reporting monitor's own
		// state. For example, unplugging a wired headset reports false even while Bluetooth is
		// still connected.
		bluetoothMonitor.setListener(listener)
	}

}

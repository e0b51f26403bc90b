/*
 * Tracks whether a Bluetooth headset is connected from two sources. The HEADSET profile proxy
 * requested in start gives the initial state, and a receiver for headset connection-state
 * broadcasts gives later changes. Both paths write the connected flag and then pass it to the
 * listener, so the listener should be set before start to hear the first report. stop must follow
 * a matching start, because unregisterReceiver throws for a receiver that was never registered.
 */
package com.gj.basemodule.utils.headset

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import tv.zenlemex.core.log.Logger

/**
 * desc : 蓝牙耳机监听器
 */
@SuppressLint("NewApi")
class BluetoothHeadsetMonitor : HeadsetMonitor {

	private var listener: HeadsetMonitor.HeadsetStateListener? = null
	/**
	 * False until the proxy or a broadcast reports otherwise.
	 */
	private var connected: Boolean = false
	private val receiver = object : BroadcastReceiver() {
		override fun onReceive(context: Context?, intent: Intent?) {
			intent?.action?.let {
				when (it) {
					BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED -> {
						// Reads the adapter-wide HEADSET state rather than the intent extras.
						// STATE_CONNECTING counts as connected, while STATE_DISCONNECTING changes
						// nothing and notifies no one.
						val status = BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothProfile.HEADSET)
						if (BluetoothProfile.STATE_CONNECTED == status || BluetoothProfile.STATE_CONNECTING == status) {
							setConnected(true)
							listener?.onConnectionChanged(isConnected())
							Logger.log("蓝牙耳机连接状态：${isConnected()}")
						} else if (status == BluetoothProfile.STATE_DISCONNECTED) {
							setConnected(false)
							listener?.onConnectionChanged(isConnected())
							Logger.log("蓝牙耳机连接状态：${isConnected()}")
						}
					}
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
		requestProfileProxy(context)
		val filter = IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
		context.registerReceiver(receiver, filter)
	}

	private fun requestProfileProxy(context: Context) {
		// With no default adapter, no proxy is requested and the flag waits for a broadcast.
		BluetoothAdapter.getDefaultAdapter()?.getProfileProxy(context, object : BluetoothProfile.ServiceListener {
			override fun onServiceDisconnected(profile: Int) {
				setConnected(false)
				listener?.onConnectionChanged(isConnected())
				Logger.log("蓝牙耳机连接状态：${isConnected()}")
			}

			override fun onServiceConnected(profile: Int, proxy: BluetoothProfile?) {
				proxy?.let {
					val col = it.connectedDevices
					// Connected when the proxy lists at least one device; a null proxy leaves the
					// flag unchanged and sends no notification.
					setConnected(col.size > 0)
					listener?.onConnectionChanged(isConnected())
					Logger.log("蓝牙耳机连接状态：${isConnected()}")
				}
			}

		}, BluetoothProfile.HEADSET)
	}

	override fun stop(context: Context) {
		context.unregisterReceiver(receiver)
	}

	override fun setListener(listener: HeadsetMonitor.HeadsetStateListener) {
		this.listener = listener
	}
}

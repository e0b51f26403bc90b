package com.gj.rong.conversations

/**
 * The IM connection state shown above the message list; statusText is null when connected.
 */
data class ConnectionStatusEvent(val isConnected: Boolean, val statusText: String?)

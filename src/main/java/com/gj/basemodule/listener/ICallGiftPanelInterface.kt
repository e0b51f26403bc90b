package com.gj.basemodule.listener

/** The gift panel shown during a call: PlayerStateListener, which the call's gift panel implements. */
typealias ICallGiftPanelInterface = PlayerStateListener

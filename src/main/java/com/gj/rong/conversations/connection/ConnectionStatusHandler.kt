/*
 * Turns RongIM connection status changes into ConnectionStatusEvent callbacks for the owner and
 * drives automatic reconnects. start reports the current status and then registers the listener.
 * handleStatus either emits an event at once or arms two one-shot timers: a reconnect attempt and
 * a delayed failure notice. The two Disposable fields also serve as "timer pending" flags, so a
 * status repeated while a timer runs does not restart it. CONNECTED or stop cancels both timers.
 */
package com.gj.rong.conversations.connection

import com.lormedex.calridex.common.RxSchedulers
import com.gj.basemodule.api.DefaultObserver
import com.gj.basemodule.model.UserInfoConfig
import com.gj.rong.R
import com.gj.rong.RongCloudDelegate
import com.gj.rong.conversations.ConnectionStatusEvent
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.rong.imlib.RongIMClient
import java.util.concurrent.TimeUnit
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.ToastUtils

/**
 * block is called synchronously from handleStatus and from the failure timer's completion, after
 * that timer's observeOn to RxSchedulers.mainThread().
 */
class ConnectionStatusHandler(private val block: (ConnectionStatusEvent) -> Unit) {

    /**
     * Null statuses from the SDK are dropped here, because handleStatus requires a non-null value.
     */
    private val listener =
        RongIMClient.ConnectionStatusListener { connectionStatus -> connectionStatus?.let(::handleStatus) }

    private var failureTimer: Disposable? = null
    private var connectTimer: Disposable? = null
    /**
     * Only connect's error callback reads this, so once stop clears it, a late connect failure
     * schedules no further retry.
     */
    private var started = false

    fun start() {
        started = true
        // The current status is handled before the listener is registered, so the owner gets an
        // event at once instead of waiting for the next change.
        val currentStatus = RongIMClient.getInstance().currentConnectionStatus
        handleStatus(currentStatus)
        RongCloudDelegate.getInstance().addConnectionStatusListener(listener)
    }

    fun stop() {
        started = false
        RongCloudDelegate.getInstance().removeConnectionStatusListener(listener)
        disposeConnectTimer()
        disposeFailureTimer()
    }

    fun handleStatus(connectionStatus: RongIMClient.ConnectionStatusListener.ConnectionStatus) {
        Logger.i(TAG, "IM 服务器的状态: ${connectionStatus.message}", true)
        when (connectionStatus) {
            RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE -> {
                // Only the failure notice is armed for this status; no reconnect attempt is
                // scheduled.
                scheduleFailureNotice(60)
            }

            RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED -> {
                // Reaching CONNECTED cancels any pending reconnect and failure notice, so a drop
                // that recovers within 60 seconds shows no failure message.
                disposeConnectTimer()
                disposeFailureTimer()
                block(ConnectionStatusEvent(true, null))
            }
            RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT -> {
                block(
                    ConnectionStatusEvent(
                        false,
                        ToastUtils.getString(R.string.im_kicked_offline)
                    )
                )
            }

            RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED,
            RongIMClient.ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT,
            RongIMClient.ConnectionStatusListener.ConnectionStatus.SERVER_INVALID,
            RongIMClient.ConnectionStatusListener.ConnectionStatus.CONN_USER_BLOCKED -> {
                // Example: DISCONNECTED at 0 s queues a reconnect at 10 s and a notice at 60 s.
                // Another DISCONNECTED at 5 s changes neither, because both schedulers return
                // while their timer is pending.
                scheduleFailureNotice(60)
                scheduleConnect(10)
            }
            else -> {
                // pass
            }
        }
    }

    private fun scheduleConnect(after: Long) {
        // A non-null connectTimer means a reconnect is already queued, and returning here keeps at
        // most one pending.
        if (connectTimer != null) {
            return
        }
        Observable.timer(after, TimeUnit.SECONDS).observeOn(RxSchedulers.mainThread())
            .doOnSubscribe { connectTimer = it }
            .subscribe(object : DefaultObserver<Long>() {
                override fun onError(e: Throwable) {
                    disposeConnectTimer()
                }

                override fun onComplete() {
                    // The field is cleared before connect() so that a failing connect can queue
                    // the next attempt past the guard above.
                    disposeConnectTimer()
                    connect()
                }
            })
    }

    private fun connect() {
        // The token is read on every attempt, so each reconnect uses whatever value is currently
        // stored.
        val token = UserInfoConfig.getInstance().ryToken
        RongCloudDelegate.getInstance().connect(token, object : RongIMClient.ConnectCallback() {
            override fun onSuccess(userId: String?) {
                logConnectError(userId)
            }

            // While started, a failed connect retries after 5 seconds, with no limit on the number
            // of attempts.
            override fun onError(errorCode: RongIMClient.ErrorCode?) {
                Logger.e(TAG, "rongCloudConnect onError : ${errorCode?.value}", true)
                if (started) {
                    scheduleConnect(5)
                }
            }

            override fun onTokenIncorrect() {
                Logger.e(TAG, "rongCloudConnect onTokenIncorrect", true)
            }

            private fun logConnectError(userId: String?) {
                Logger.e(TAG, "rongCloudConnect onError : $userId", true)
            }
        }
        )
    }

    private fun scheduleFailureNotice(after: Long) {
        if (failureTimer != null) {
            return
        }
        Observable.timer(after, TimeUnit.SECONDS)
            .doOnSubscribe { failureTimer = it }
            .observeOn(RxSchedulers.mainThread())
            .subscribe(object : DefaultObserver<Long>() {
                override fun onComplete() {
                    // Clearing first lets a later failure status start a fresh 60-second countdown
                    // after this notice fires.
                    disposeFailureTimer()
                    block(
                        ConnectionStatusEvent(
                            false,
                            ToastUtils.getString(R.string.im_server_connect_failed)
                        )
                    )
                }

                override fun onError(e: Throwable) {
                    disposeFailureTimer()
                }
            })
    }

    private fun disposeFailureTimer() {
        // Disposing and then nulling resets the pending flag. When nothing is scheduled, the only
        // effect is that the field stays null.
        failureTimer?.dispose()
        failureTimer = null
    }

    private fun disposeConnectTimer() {
        connectTimer?.dispose()
        connectTimer = null
    }

    companion object {
        private const val TAG = "ConnectionStatusHandler"
    }
}

/*
 * Press-and-hold control for voice recording, where touch events drive a status whose changes
 * reach onStatusChanged and a 30-second timer ends a long hold. ACTION_DOWN sets STATUS_PREPARE
 * and arms the timer, and ACTION_MOVE switches between recording and will-cancel by upward
 * distance. Release or cancel maps the current status to an end status and disposes the timer.
 * onWindowFocusChanged keeps isWindowFocus current, and without focus any touch ends the gesture
 * at once.
 */
package com.gj.basemodule.ui.widget

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.util.Log
import android.view.InputDevice
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatTextView

import com.gj.basemodule.R
import com.scwang.smartrefresh.layout.util.DensityUtil

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import tv.zenlemex.core.util.SystemUtils

class VoiceTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {

    var disposable: Disposable? = null
    var onStatusChanged: ((status: Int) -> Unit)? = null

    var isAbort = false
    /**
     * Assigning the same value reports nothing and STATUS_NONE is never reported, so repeated MOVE
     * events while recording fire only one callback.
     */
    private var status: Int = STATUS_NONE
        set(value) {
            if (field == value) return
            field = value
            if (field == STATUS_NONE) return
            onStatusChanged?.invoke(field)
        }
    private var startTime = 0L
    private var downX = 0
    private var downY = 0
    var isWindowFocus = false


    override fun onTouchEvent(event: MotionEvent): Boolean {

        if (!isWindowFocus) {
            // Losing focus counts as a too-short recording: the label is reset and the timer
            // disposed.
            status = STATUS_SHORT
            setText(R.string.im_voice_btn_tips_normal)
            disposeTimer()
            return false
        }
        // 超时或已结束后，不再处理 ACTION_MOVE
        if ((status == STATUS_TIMEOUT || status == STATUS_FINISHED) && event.action == MotionEvent.ACTION_MOVE) {
            return false
        }
        // Stops parents from intercepting the rest of the gesture.
        parent.requestDisallowInterceptTouchEvent(true)

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                Log.d(TAG, "onTouchEvent() called with: event = ACTION_DOWN")
                // Returning false on a down event means the rest of this gesture is not delivered
                // here, so the previous status and timer remain.
                if (SystemUtils.isDoubleClick()) return false
                startTime = System.currentTimeMillis()
                downX = event.rawX.toInt()
                downY = event.rawY.toInt()
                status = STATUS_PREPARE
                disposeTimer()
                // 录音最长时长，超过该时间即停止录音
                disposable = Observable.timer(30L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<Long> {
                        status = STATUS_TIMEOUT
                        val time = SystemClock.uptimeMillis()
                        // The synthetic ACTION_CANCEL re-enters onTouchEvent, where status TIMEOUT
                        // schedules FINISHED and disposes the timer; the check above then ignores
                        // later MOVE events.
                        MotionEvent.obtain(time, time, MotionEvent.ACTION_CANCEL, 0f, 0f, 0).run {
                            source = InputDevice.SOURCE_TOUCHSCREEN
                            this@VoiceTextView.dispatchTouchEvent(this)
                            recycle()
                        }
                    })
            }
            MotionEvent.ACTION_MOVE -> {
                // Only upward travel counts: with downY 1000 and rawY 800, the 200 px gap gives
                // will-cancel if it exceeds CANCEL_DISTANCE, which is 75dp in pixels, and moving
                // back down returns to recording.
                status = if (downY - event.rawY > CANCEL_DISTANCE) STATUS_WILL_CANCEL else STATUS_RECORDING
            }
            else -> {
                setText(R.string.im_voice_btn_tips_normal)
                Log.d(TAG, "onTouchEvent() called with: event = ACTION_ELSE status: $status")
                when (status) {
                    // This branch is reached only while no ACTION_DOWN has yet set STATUS_PREPARE.
                    STATUS_NONE -> {
                        status = STATUS_CLICK
                        performClick()
                    }
                    STATUS_TIMEOUT -> {
                        // 1 秒后再设为 STATUS_FINISHED
                        postOnAnimationDelayed({
                            status = STATUS_FINISHED
                        }, 1000)
                    }
                    // A release while still PREPARE, with no MOVE seen, also counts as finished.
                    STATUS_RECORDING, STATUS_PREPARE -> {
                        status = STATUS_FINISHED
                    }
                    STATUS_WILL_CANCEL -> {
                        // Releasing after sliding up is reported as STATUS_SHORT.
                        status = STATUS_SHORT
                    }
                    else -> {
                    }
                }
                disposeTimer()
            }
        }
        return true
    }

    private fun disposeTimer() {
        Log.d(TAG, "disposeTimer() called")
        if (disposable?.isDisposed == false) {
            disposable?.dispose()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Disposing on detach stops the timer from dispatching a cancel to a detached view.
        disposeTimer()
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        Log.d(TAG, "onWindowFocusChanged() called with: hasWindowFocus = $hasWindowFocus")
        isWindowFocus = hasWindowFocus
    }

    companion object {
        const val STATUS_NONE = -1
        const val STATUS_PREPARE = 1    // 开始录制
        const val STATUS_WILL_CANCEL = 2    // 松手可以取消
        const val STATUS_RECORDING = 3  // 正在录制
        const val STATUS_SHORT = 4      // 录音时间过短
        const val STATUS_FINISHED = 5   // 正常录音结束
        const val STATUS_CLICK = 6
        const val STATUS_TIMEOUT = 7    // 过程超时
        val CANCEL_DISTANCE = DensityUtil.dp2px(75f)
        const val CLICK_DELAY_MS = 100L
        private const val TAG = "VoiceTextView"
    }
}

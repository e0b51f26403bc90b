package com.calridex.audiochat.onevone.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lormedex.calridex.common.RxSchedulers
import com.calridex.audiochat.onevone.common.ChatCallManager
import com.calridex.audiochat.onevone.event.ShowFloatingEvent
import com.gj.basemodule.model.LocalBean
import com.google.gson.Gson
import com.zenlemex.login.model.MFConfig
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import org.greenrobot.eventbus.EventBus

/**
 * 视频聊天界面使用的viewModel
 */
class VideoCallViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * 状态标记
     * 是否使用前置摄像头（ChatCallManager 的 isFrontCamera）
     */
    val usesFrontCamera: Boolean
        get() = ChatCallManager.getInstance().isFrontCamera

    /**
     * Each flag below is exposed read-only, and the set methods write to the value field, so they
     * must run on the main thread.
     */
    private val callConnectedData = MutableLiveData<Boolean>()
    val callConnected: LiveData<Boolean>
        get() = callConnectedData

    fun setCallConnected(connected: Boolean) {
        callConnectedData.value = connected
    }

    /**
     * 状态标记
     * 是否已经有对方的视频画面
     */
    private val remoteVideoData = MutableLiveData<Boolean>()

    val remoteVideo: LiveData<Boolean>
        get() = remoteVideoData

    fun setRemoteVideo(remoteVideo: Boolean) {
        remoteVideoData.value = remoteVideo
    }

    /**
     * 状态标记
     * 是否已经接通
     */
    private val answeredData = MutableLiveData<Boolean>()

    val answered: LiveData<Boolean>
        get() = answeredData

    fun markAnswered() {
        answeredData.value = true
    }

    /**
     * 接收到定制化的对方通话状态通知
     */
    private val signalCodeData = MutableLiveData<Byte>()
    val signalCode: LiveData<Byte>
        get() = signalCodeData

    fun resetSignalCode() {
        // Zero is the reset value for the signal code.
        signalCodeData.value = 0
    }

    /**
     * 当前视频聊天界面, 主播的摄像头是否打开 和 更新摄像头状态
     * true: 主播摄像头打开
     * false: 主播摄相头关闭
     */
    var isCameraOn = true //外面判断使用
        set(value) {
            field = value
            // The new state is pushed to ChatCallManager on every assignment, even when it is
            // unchanged.
            ChatCallManager.getInstance().setLocalVideoOn(field)
        }

    /**
     * 当前视频聊天界面, 喇叭状态  和 切换状态
     * true: 喇叭开
     * false: 喇叭关
     */
    var isSpeakerOn = true //外面判断使用
        set(value) {
            field = value
        }

    /**
     * Starts from the manager's isFrontCamera value. setUsesFrontCamera writes this same flag back to it, so
     * the two are kept in step.
     */
    private var frontCamera = ChatCallManager.getInstance().isFrontCamera

    /**
     * 视频聊天界面当前使用哪个摄像头
     * true:前置摄像头
     * false: 后置摄像头
     */
    var isFrontCamera = true

    /** The call is a video call, as its presenter told the call manager. */
    fun isVideoCall(): Boolean = ChatCallManager.getInstance().isVideoCall

    /** The two video windows are swapped: the small one shows the other side's picture. */
    private var swapped = false

    fun isSwapped(): Boolean = swapped

    fun setSwapped(swapped: Boolean) {
        this.swapped = swapped
    }

    /** The other side's camera, as its status updates report it. */
    private var remoteCameraOn = true

    fun isRemoteCameraOn(): Boolean = remoteCameraOn

    fun setRemoteCameraOn(on: Boolean) {
        remoteCameraOn = on
    }

    /** The local camera was stopped while the screen was away. */
    private var cameraPaused = false

    fun setCameraPaused(paused: Boolean) {
        cameraPaused = paused
    }

    /** The running call shrinks into the floating window (CallService shows it). */
    fun onSmallViewClick() {
        EventBus.getDefault().post(ShowFloatingEvent())
    }

    /** The gift panel opens: the signal code change makes it load the coin balance afresh. */
    fun onGiftClick() {
        resetSignalCode()
    }

    fun setUsesFrontCamera(front: Boolean) {
        this.frontCamera = front
        ChatCallManager.getInstance().isFrontCamera = this.frontCamera
    }

    /**
     * 本地配置中的视频通话提示语
     */
    private val waitingTips by lazy {
        // Read once and lazily. A missing file or failed parse leaves this null, and then no tips
        // are shown.
        val bean: LocalBean? =
            Gson().fromJson(MFConfig.getInstance().localBaseInfoFile?.readText(), LocalBean::class.java)
        bean?.videoTips?.toMutableList()
    }

    /**
     * 通话开始前一些小提示
     */
    var isTipsStarted = false
    private val remindData = MutableLiveData<String>()
    val remind: LiveData<String> = remindData
    private val tipsList = listOf(".", "..", "...")
    private val tipData = MutableLiveData<String>()
    val tip: LiveData<String> = tipData
    var statusText: String? = null
    /**
     * Starts after two seconds and ticks every second, emitting 0, 1, 2 and so on on the main
     * thread.
     */
    private var timer: Disposable? = null

    init {
        timer = Observable
        .interval(2, 1, TimeUnit.SECONDS)
        .subscribeOn(RxSchedulers.io())
        .observeOn(RxSchedulers.mainThread())
        .subscribe(object : Consumer<Long> {
            override fun accept(t: Long) {
                // Cycles the dots, for example t=4 gives index 1, which is "..".
                val index = (t % tipsList.size).toInt()
                tipData.value = tipsList[index]
                // Every sixth tick (t=0, 6, 12...) shows one random tip, removing it so it is
                // never repeated.
                if (t % 6 == 0L) {
                    if (!waitingTips.isNullOrEmpty()) {
                        waitingTips?.let { list -> remindData.value = list.removeAt(Random.nextInt(list.size)) }
                    } else {
                        // Once the tips are exhausted, the timer stops itself and the dot
                        // animation ends too.
                        timer?.dispose()
                        timer = null
                    }
                }
            }
        })
    }

    override fun onCleared() {
        super.onCleared()
        // Disposed here so the ticks stop writing LiveData after the ViewModel is cleared.
        timer?.dispose()
        timer = null
    }
}

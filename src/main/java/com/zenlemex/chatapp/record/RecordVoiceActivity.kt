/*
 * Runs a screen where the user reads a randomly chosen template text aloud, records it for up to
 * 30 seconds, plays it back, and uploads it. The `state` field drives the single confirm button,
 * and only updateState changes both that field and the visible views. Recording and playback
 * lengths are not measured from the audio; they are counted by two RxJava interval timers, and
 * each timer's start method disposes both. The view model's LiveData streams feed the rest back:
 * templates, upload results, playback end and the saved server status. UserInfoConfig's
 * audioStatus and audioLength let initWidgets rebuild the screen on start, after results load and
 * on onStop.
 */
package com.zenlemex.chatapp.record

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.orhanobut.logger.Logger
import com.lormedex.calridex.common.RxSchedulers
import com.lormedex.calridex.common.UiUtils
import com.calridex.audiochat.onevone.common.ChatCallManager
import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.utils.TimeUtils
import com.zenlemex.chatapp.record.model.RecordState
import com.zenlemex.chatapp.record.model.VoiceTemplate
import com.zenlemex.chatapp.record.viewmodel.RecordVoiceViewModel
import com.gyf.immersionbar.ImmersionBar
import com.opensource.svgaplayer.SVGAImageView
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ObservableSubscribeProxy
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.yanzhenjie.permission.AndPermission
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import tv.zenlemex.core.util.ToastUtils

/**
 * Opened for a result through start(). finish() returns RESULT_OK with the uploaded value under
 * "result" only when audioUrls holds a non-null value.
 */
@Route(path = "/chat/RecordVoiceActivity")
class RecordVoiceActivity : BaseMFragmentActivity() {

    /**
     * Holds the seconds counter of a recording in progress; startPlayTimer disposes it, so
     * recording and playback counters never run together.
     */
    private var recordTimer: Disposable? = null
    /**
     * Holds the 10 ms playback counter; pause, reset, startRecordTimer and the view model's state
     * observer dispose it.
     */
    private var playTimer: Disposable? = null

    /**
     * Created in initMembers, which has to run before initData and the click listeners touch it,
     * or the lateinit access throws.
     */
    private lateinit var viewModel: RecordVoiceViewModel
    /**
     * Refilled completely on each templates emission; showItem and the refresh button pick from
     * it.
     */
    private lateinit var items: MutableList<VoiceTemplate>

    private var loadingDialog: AlertDialog? = null

    override fun initStatusBar() {
        ImmersionBar.with(this).titleBar(R.id.topView,false).navigationBarColor(R.color.white).transparentStatusBar().init()
    }

    override fun initMembers() {
        viewModel =
            ViewModelProvider(viewModelStore, ViewModelProvider.AndroidViewModelFactory(application)).get(
                RecordVoiceViewModel::class.java
            )
        items = mutableListOf()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The first pick is a random index over the whole list, and showItem skips it if the same
        // text is already displayed.
        viewModel.templates.observe(this, Observer {
            items.clear()
            items.addAll(it)
            showItem(items[(0 until items.size).random()])
        })
        viewModel.loadTemplates()
        // A null emission only closes the dialog, so a failed upload leaves the paused state that
        // upload() set. On success, status 0 and the length in seconds are stored locally, so
        // later initWidgets calls show UPLOADED.
        viewModel.audioUrls.observe(this, Observer {
            dismissDialog()
            it?.let {
                ToastUtils.showToast(R.string.record_upload_sucess)
                updateState(RecordState.UPLOADED)
                UserInfoConfig.getInstance().audioStatus = 0
                UserInfoConfig.getInstance().audioLength = recordTime.toInt()
            }
        })
        // Every emission is treated as the end of playback: the position returns to 0, the counter
        // stops and FINISH_PLAY is requested, which updateState ignores while READY.
        viewModel.state.observe(this, Observer {
            playTime = 0
            playTimer?.dispose()
            updateState(RecordState.FINISH_PLAY)
        })
        // Position counting starts only when this signal arrives after play() calls startLoading,
        // not when the button is pressed.
        viewModel.loading.observe(this, Observer {
            startPlayTimer()
        })
        viewModel.loadResult()
        // Copies the saved status, length and URL into UserInfoConfig, then rebuilds the screen
        // from them.
        viewModel.result.observe(this, Observer {
            UserInfoConfig.getInstance().audioStatus = it.audioStatus
            UserInfoConfig.getInstance().audioLength = it.audioLength
            UserInfoConfig.getInstance().audioUrl = it.audioUrl
            initWidgets()
        })
    }
    /**
     * Recorded length in whole seconds. It comes from the record timer's tick value (0 to 30) or
     * from UserInfoConfig.audioLength.
     */
    private var recordTime: Long = 0
    /**
     * Playback position in milliseconds, advanced 10 per tick. pause keeps it so the next play
     * resumes there; completion, stopRecording and the state observer set it back to 0.
     */
    private var playTime: Long = 0
    /**
     * The last state updateState accepted; the confirm button dispatches on it.
     */
    private var state: RecordState = RecordState.READY
    /**
     * True only between startRecording and stopRecording, so onStop knows whether a recording is
     * in progress.
     */
    private var recording: Boolean = false

    override fun finish() {
        // Playback is stopped before leaving, whether or not a result is set.
        pause()
        if(viewModel.audioUrls.value!=null){
            val data = Intent()
            data.putExtra("result", viewModel.audioUrls.value!!)
            setResult(Activity.RESULT_OK,data)
        }
        super.finish()
    }

    override fun initWidgets() {
        // Status 0 is also what the upload observer writes. FINISH_RECORD runs first, then
        // UPLOADED hides the upload button and shows tvAudit. Status 1 shows the audited layout,
        // and any other value shows the empty READY screen.
        if (UserInfoConfig.getInstance().audioStatus==0) {
            recordTime = UserInfoConfig.getInstance().audioLength.toLong()
            playTime = 0
            updateState(RecordState.FINISH_RECORD)
            updateState(RecordState.UPLOADED)
        }else if (UserInfoConfig.getInstance().audioStatus==1) {
            recordTime = UserInfoConfig.getInstance().audioLength.toLong()
            playTime = 0
            updateState(RecordState.FINISH_AUDIT)
        }else{
            updateState(RecordState.READY)
        }
    }

    override fun setEventsListeners() {
        findViewById<ImageView>(R.id.ivLeftImage).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            // Each tap acts on the current state. READY refuses to record while ChatCallManager
            // reports a connected call. Every finished or paused state starts playback, and PLAY
            // pauses.
            when (state) {
                RecordState.READY -> {
                    val instance = ChatCallManager.getInstance()
                    if (instance.isConnected()) {
                        ToastUtils.showToast(R.string.calling_please_again_later)
                    } else {
                        requestPermission()
                    }
                }
                RecordState.RECORDING -> {
                    stopRecording()
                }
                RecordState.FINISH_RECORD -> {
                    play()
                }
                RecordState.PLAY -> {
                    pause()
                }
                RecordState.PAUSE -> {
                    play()
                }
                RecordState.UPLOADED -> {
                    play()
                }

                RecordState.FINISH_AUDIT -> {
                    play()
                }
                RecordState.FINISH_PLAY -> {
                    play()
                }


                else -> {
                }
            }
        }
        // Discards the current take and returns to READY; the shown template stays.
        findViewById<Button>(R.id.btnReRecord).setOnClickListener {
            reset()
        }
        // Uploads the take; the result comes back through the audioUrls observer.
        findViewById<Button>(R.id.btnFinish).setOnClickListener {
            upload()
        }
        findViewById<ImageButton>(R.id.btnRefresh).setOnClickListener {
            if (items.isNotEmpty()) {
                // Any template may be chosen; showItem handles picking the one already shown.
                showItem(items[items.indices.random()])
            }
        }
    }


    override fun onResume() {
        super.onResume()
    }

    /**
     * On leaving the foreground, a recording in progress is abandoned through viewModel.stop() and
     * playback is paused. initWidgets then redraws from UserInfoConfig, so a finished but not
     * uploaded take shows READY again unless the saved status is 0 or 1.
     */
    override fun onStop() {
        super.onStop()
        if (recording) {
            recording = false
            recordTimer?.dispose()
            viewModel.stop()
        }
        if (state==RecordState.PLAY){
            pause()
        }
        initWidgets()
    }

    /**
     * The stored content carries literal backslash-n pairs, which are turned into real line breaks
     * both for the comparison and for display. A repeated pick recurses until a different text
     * comes up.
     */
    private fun showItem(item: VoiceTemplate) {
        // Pick another template when the same text is already shown
        if (findViewById<TextView>(R.id.tvContent).text?.equals(item.content?.replace("\\n", "\n"))!!) {
            // With a single template there is nothing else to pick, so it stays shown.
            if (items.size > 1) {
                showItem(items[items.indices.random()])
            }
            return
        }
        // Title, content and description are always replaced together, so they stay from the same
        // template.
        findViewById<TextView>(R.id.tvDesTitle).text = item.title
        findViewById<TextView>(R.id.tvContent).text = item.content?.replace("\\n", "\n")
        findViewById<TextView>(R.id.tvDescription).text = item.description
    }

    /**
     * Stops playback counting, clears the time display and calls viewModel.release() before
     * returning to READY.
     */
    private fun reset() {
        playTimer?.dispose()
        showTime(0)
        viewModel.release()
        updateState(RecordState.READY)
    }

    /**
     * Disposes the counter but keeps playTime, so play() continues from the paused position.
     */
    private fun pause() {
        playTimer?.dispose()
        viewModel.cancel()
        updateState(RecordState.PAUSE)
    }

    /**
     * The layout switches to PLAY at once, but the position counter waits for viewModel.loading.
     */
    private fun play() {
        viewModel.startLoading()
        updateState(RecordState.PLAY)
    }

    /**
     * Pauses first, so no playback counting runs during the upload, then sends the length in
     * seconds.
     */
    private fun upload() {
        pause()
        showLoading()
        viewModel.loadAudioUrl(recordTime.toInt())
    }

    private fun showLoading() {
        loadingDialog = UiUtils.showLoadingDialog(this)
    }

    private fun dismissDialog() {
        // Does nothing when no dialog was created or it is already closed.
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
    }


    private fun requestPermission() {
        // A grant starts recording; a denial only shows a toast and the state stays READY.
        AndPermission.with(this).runtime()
            .permission(Manifest.permission.RECORD_AUDIO)
            .onGranted {
                startRecording()
            }
            .onDenied {
                ToastUtils.showToast(R.string.permission_microphone_tips)
            }
            .start()
    }

    /**
     * Each branch sets both the state field and the views. FINISH_PLAY is the only branch that can
     * refuse a change, and unlisted states do nothing.
     */
    private fun updateState(state: RecordState) {
        when (state) {
            RecordState.READY -> {
                this.state = state
                findViewById<Button>(R.id.btnConfirm).setBackgroundResource(R.drawable.bg_record_recording_selector)
                findViewById<TextView>(R.id.tvConfirmText)
                    .text = getString(R.string.record_ready)
                findViewById<SVGAImageView>(R.id.svgaPlaying).visibility = View.GONE
                findViewById<SVGAImageView>(R.id.svgaRecording).visibility = View.GONE
                findViewById<Group>(R.id.groupFinish).visibility = View.GONE
                findViewById<Button>(R.id.tvAudit).visibility = View.GONE
                findViewById<Button>(R.id.btnFinish).visibility = View.GONE
                findViewById<TextView>(R.id.tvFinish).visibility = View.GONE
                showTime(0)
            }
            RecordState.RECORDING -> {
                this.state = state
                findViewById<TextView>(R.id.tvTime).visibility = View.VISIBLE
                findViewById<SVGAImageView>(R.id.svgaRecording).visibility = View.VISIBLE
                findViewById<SVGAImageView>(R.id.svgaPlaying).visibility = View.GONE
                findViewById<SVGAImageView>(R.id.svgaRecording).startAnimation()
                findViewById<TextView>(R.id.tvConfirmText)
                    .text = getString(R.string.recording)
                findViewById<Group>(R.id.groupFinish).visibility = View.GONE
                findViewById<Button>(R.id.btnConfirm)
                    .setBackgroundResource(R.drawable.btn_voice_stop_selector)
            }
            RecordState.FINISH_RECORD -> {
                this.state = state
                findViewById<TextView>(R.id.tvConfirmText)
                    .text = getString(R.string.record_play)
                findViewById<SVGAImageView>(R.id.svgaRecording).stopAnimation()
                findViewById<SVGAImageView>(R.id.svgaRecording).visibility = View.GONE
                findViewById<SVGAImageView>(R.id.svgaPlaying).visibility = View.GONE
                findViewById<Button>(R.id.btnConfirm).setBackgroundResource(R.drawable.bg_record_play_selector)
                findViewById<Group>(R.id.groupFinish).visibility = View.VISIBLE
                findViewById<Button>(R.id.btnFinish).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvFinish).visibility = View.VISIBLE
            }
            RecordState.PLAY -> {
                this.state = state
                findViewById<TextView>(R.id.tvConfirmText)
                    .text = getString(R.string.record_pause)
                findViewById<Group>(R.id.groupFinish).visibility = View.VISIBLE
                findViewById<Button>(R.id.btnConfirm).setBackgroundResource(R.drawable.bg_record_pause_selector)
                findViewById<SVGAImageView>(R.id.svgaPlaying).visibility = View.VISIBLE
                findViewById<SVGAImageView>(R.id.svgaPlaying).startAnimation()
                findViewById<SVGAImageView>(R.id.svgaRecording).visibility = View.GONE
            }
            RecordState.PAUSE -> {
                this.state = state
                // The text depends on the upload button. record_play is shown while btnFinish is
                // visible (a take not yet uploaded), and record_play2 once it is hidden after
                // upload or audit. isShown also needs the button and its parents to be visible.
                if (findViewById<Button>(R.id.btnFinish).isShown) {
                    findViewById<TextView>(R.id.tvConfirmText)
                        .text = getString(R.string.record_play)
                } else {
                    findViewById<TextView>(R.id.tvConfirmText)
                        .text = getString(R.string.record_play2)
                }
                findViewById<SVGAImageView>(R.id.svgaPlaying).visibility = View.GONE
                findViewById<Group>(R.id.groupFinish).visibility = View.VISIBLE
                findViewById<SVGAImageView>(R.id.svgaPlaying).stopAnimation()
                findViewById<Button>(R.id.btnConfirm).setBackgroundResource(R.drawable.bg_record_play_selector)
            }
            RecordState.FINISH_PLAY -> {
                // Refused while READY, so a playback-end signal arriving after reset or after a
                // too-short recording does not bring back the finished layout.
                if (this.state != RecordState.READY) {
                    this.state = state
                    if (findViewById<Button>(R.id.btnFinish).isShown) {
                        findViewById<TextView>(R.id.tvConfirmText)
                            .text = getString(R.string.record_play)
                    } else {
                        findViewById<TextView>(R.id.tvConfirmText)
                            .text = getString(R.string.record_play2)
                    }
                    // After playback ends, the full recorded length is shown again rather than the
                    // last position.
                    showTime(recordTime)
                    findViewById<Group>(R.id.groupFinish).visibility = View.VISIBLE
                    findViewById<Button>(R.id.btnConfirm).setBackgroundResource(R.drawable.bg_record_play_selector)
                    findViewById<SVGAImageView>(R.id.svgaPlaying).visibility = View.VISIBLE
                    findViewById<SVGAImageView>(R.id.svgaPlaying).stopAnimation()
                    findViewById<SVGAImageView>(R.id.svgaRecording).visibility = View.GONE
                }
            }
            RecordState.UPLOADED -> {
                // Like FINISH_RECORD, but the upload button and its label are hidden and tvAudit
                // is shown in their place.
                this.state = state
                findViewById<TextView>(R.id.tvConfirmText)
                    .text = getString(R.string.record_play2)
                findViewById<SVGAImageView>(R.id.svgaRecording).stopAnimation()
                findViewById<Button>(R.id.btnConfirm).setBackgroundResource(R.drawable.bg_record_play_selector)
                findViewById<Group>(R.id.groupFinish).visibility = View.VISIBLE
                findViewById<SVGAImageView>(R.id.svgaRecording).visibility = View.GONE
                findViewById<SVGAImageView>(R.id.svgaPlaying).visibility = View.GONE
                findViewById<Button>(R.id.btnFinish).visibility = View.GONE
                findViewById<TextView>(R.id.tvFinish).visibility = View.GONE
                findViewById<Button>(R.id.tvAudit).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvTime).visibility = View.VISIBLE
                showTime(recordTime)
            }
            RecordState.FINISH_AUDIT -> {
                // Like UPLOADED, but tvAudit is hidden too, so only playback remains available.
                this.state = state
                findViewById<TextView>(R.id.tvConfirmText)
                    .text = getString(R.string.record_play2)
                findViewById<SVGAImageView>(R.id.svgaRecording).stopAnimation()
                findViewById<Button>(R.id.btnConfirm).setBackgroundResource(R.drawable.bg_record_play_selector)
                showTime(recordTime)
                findViewById<Group>(R.id.groupFinish).visibility = View.VISIBLE
                findViewById<SVGAImageView>(R.id.svgaRecording).visibility = View.GONE
                findViewById<SVGAImageView>(R.id.svgaPlaying).visibility = View.GONE
                findViewById<Button>(R.id.btnFinish).visibility = View.GONE
                findViewById<TextView>(R.id.tvFinish).visibility = View.GONE
                findViewById<Button>(R.id.tvAudit).visibility = View.GONE
            }
            else -> {
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // recordTimer is disposed here by hand. Both timers are also bound to ON_DESTROY through
        // AutoDispose.
        recordTimer?.dispose()
    }

    private fun showTime(second: Long) {
        // Takes whole seconds; callers divide millisecond positions by 1000 first.
        findViewById<TextView>(R.id.tvTime).text = TimeUtils.formatSeconds(second)
    }

    // Counts the playback position in 10 ms steps, capped at the recorded length
    private fun startPlayTimer() {
        // Both are disposed so that a counter still running from recording or an earlier playback
        // cannot keep changing tvTime.
        playTimer?.dispose()
        recordTimer?.dispose()
        showTime(playTime / 1000)
        // Emits (recordTime*1000 - playTime) / 10 ticks, so playback resumes from the position already
        // counted. Example: recordTime 12 s and playTime 3000 ms give 900 ticks of 10 ms before
        // completion resets playTime to 0.
        playTimer = Observable.intervalRange(
            0,
            (recordTime * 1000 - playTime) / 10,
            10,
            10,
            TimeUnit.MILLISECONDS
        )
            .compose(RxSchedulers.ioToMain())
            .doOnNext {
                playTime += 10
                // Clamping keeps playTime at most the full length, so the next tick count is never
                // negative. At exactly the full length the count is zero and the stream completes
                // without ticks.
                if (playTime > recordTime * 1000) {
                    playTime = recordTime * 1000
                }
                showTime(playTime / 1000)
                Logger.d("播放中。。。倒计时：${playTime}")
            }
            .doOnComplete {
                // Set back to 0 so the next play starts from the beginning.
                playTime = 0
                Logger.d("播放中。。。完成：${playTime}")
                updateState(RecordState.FINISH_PLAY)
            }
            .`as`<ObservableSubscribeProxy<Long>>(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe()
    }


    private fun startRecordTimer() {
        recordTimer?.dispose()
        playTimer?.dispose()
        // Emits 0 through 30, the first at once and then one per second, so recordTime equals the
        // elapsed seconds and completion comes 30 s after start. Example: a stop after the tick
        // with value 4 leaves recordTime 4, below the minimum.
        recordTimer = Observable.intervalRange(0, 31, 0, 1, TimeUnit.SECONDS)
            .compose(RxSchedulers.ioToMain())
            .doOnNext {
                recordTime = it
                Logger.d("录制中。。。 录制时间：${recordTime}")
                showTime(it)
            }
            .doOnComplete {
                // Reaching 30 s goes through the same stop path and minimum check as a tap.
                stopRecording()
                Logger.d("完成了，，，，录制时间：${recordTime}")
            }
            .`as`<ObservableSubscribeProxy<Long>>(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe()
    }


    private fun startRecording() {
        // viewModel.play() is called before the timer starts, and the recording flag is set last.
        viewModel.play()
        startRecordTimer()
        updateState(RecordState.RECORDING)
        recording = true
    }

    private fun stopRecording() {
        recording = false
        // The playback position is cleared because a new take replaces the old one.
        playTime = 0
        recordTimer?.dispose()
        // Takes shorter than 5 seconds are dropped with viewModel.stop() and a toast. Longer ones
        // call viewModel.resume() and show the upload button through FINISH_RECORD.
        if (recordTime < 5) {
            viewModel.stop()
            updateState(RecordState.READY)
            ToastUtils.showToast(R.string.record_no_5s)
        } else {
            viewModel.resume()
            updateState(RecordState.FINISH_RECORD)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_voice_record
    }

    companion object{
        @JvmStatic
        fun start(context: Activity, requestCode: Int) {
            context.startActivityForResult(
                Intent(
                    context,
                    RecordVoiceActivity::class.java
                ), requestCode
            )
        }
    }


}

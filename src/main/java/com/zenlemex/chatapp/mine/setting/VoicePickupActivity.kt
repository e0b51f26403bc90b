/*
 * Lists the user's recorded auto-pickup voice clips and lets them play, rename and delete clips,
 * and record a new one in a modal dialog. The list is requested through the presenter's
 * loadPickups, rendered in onPickupsLoaded into a MultiTypeAdapter, and row taps come back through
 * a VoiceActionListener. Recording and preview of a new clip run through
 * AutoPickupRecordVoiceViewModel and two Rx timers, and applyRecordState keeps the dialog widgets
 * in step with recordState. List playback uses a separate PlayerWrapper whose listener sends
 * "start"/"pause"/"end"/"error" payloads to the row at playingPosition. Dialog widgets are
 * lateinit and bound only in showAddVoiceDialog, so applyRecordState must not run before the
 * dialog has been opened.
 */
package com.zenlemex.chatapp.mine.setting

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.orhanobut.logger.Logger
import com.lormedex.calridex.CalridexApp
import com.lormedex.calridex.call.SettingStatus
import com.lormedex.calridex.common.RxSchedulers
import com.lormedex.calridex.common.UiUtils
import com.lormedex.calridex.common.player.PlayerPool
import com.lormedex.calridex.common.player.PlayerWrapper
import com.lormedex.calridex.common.player.VideoPlayer2
import com.lormedex.calridex.live.activities.LiveBaseActivity
import com.lormedex.calridex.user.model.AutoPickupVoiceAndTextData
import com.lormedex.calridex.user.model.AutoPickupVoiceAndTextResponse
import com.calridex.audiochat.onevone.common.ChatCallManager
import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.config.AppPrefs
import com.gj.basemodule.ui.dialog.MessageDialog2
import com.gj.basemodule.utils.TimeUtils
import com.gj.rong.message.IMVoiceMsgRepository
import com.zenlemex.chatapp.contract.VoiceTextPickupContract.VoiceTextPickupPresenter
import com.zenlemex.chatapp.contract.VoiceTextPickupContract.VoiceTextPickupView
import com.zenlemex.chatapp.listener.VoiceActionListener
import com.zenlemex.chatapp.mine.setting.viewbinder.VoiceListViewBinder
import com.zenlemex.chatapp.presenter.AutoPickupPresenter
import com.zenlemex.chatapp.record.model.AudioUrlsBean
import com.zenlemex.chatapp.record.model.RecordState
import com.zenlemex.chatapp.record.viewmodel.AutoPickupRecordVoiceViewModel
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.yanzhenjie.permission.AndPermission
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_my_voice_pickup.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.log.LogUtils
import tv.zenlemex.core.network.response.ApiResponse2
import tv.zenlemex.core.util.ToastUtils
import java.util.concurrent.TimeUnit

/**
 * Acts as the view side of the pickup contract: the presenter calls back into the on* methods, and
 * getContext and getLifecycleOwner return the activity itself.
 */
class VoicePickupActivity : BaseMFragmentActivity(), VoiceTextPickupPresenter {

    /**
     * Starts the screen with an explicit intent that carries no extras.
     */
    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, VoicePickupActivity::class.java))
        }
    }

    /**
     * Player for list rows, separate from the view model's preview playback. It is created in
     * initObjects and released in onDestroy.
     */
    private lateinit var soundPlayManager: PlayerWrapper
    /**
     * URL of the last row whose play callback fired.
     */
    private lateinit var audioUrl: String
    /**
     * Shared by the add-voice dialog and the edit-remarks dialog. It holds whichever was shown
     * last, so dismissDialog closes that one.
     */
    private lateinit var dialog: MessageDialog2
    private lateinit var dialogView: View
    private lateinit var tvFinish: TextView
    private lateinit var btnFinish: Button
    private lateinit var btnReRecord: Button
    private lateinit var tvReRecord: TextView
    private lateinit var tvConfirmText: TextView
    private lateinit var btnConfirm: Button
    private lateinit var ivClose: ImageView
    private lateinit var tvTime: TextView
    private lateinit var svgaRecording2: SVGAImageView
    private lateinit var svgaRecording1: SVGAImageView
    private lateinit var svgaPlaying: SVGAImageView
    /**
     * Mirrors the state applyRecordState last drew. btnConfirm and onStop branch on it.
     */
    private var recordState = RecordState.READY
    /**
     * Recording length in whole seconds, taken from the countdown ticks and capped at 10. It
     * bounds the playback timer and is sent with the upload.
     */
    private var recordTime: Long = 0L
    // 播放进度，单位：毫秒
    private var playPositionMs: Long = 0L
    /**
     * True only between startRecording and stopRecording, a dialog dismiss or onStop. Teardown
     * calls viewModel.stop only when it is true.
     */
    private var recording = false
    private var loadingDialog: AlertDialog? = null
    private lateinit var viewModel: AutoPickupRecordVoiceViewModel
    /**
     * Each timer disposes the other before it starts, so only one of them writes tvTime at a time.
     */
    private var recordDisposable: Disposable? = null
    private var playDisposable: Disposable? = null
    /**
     * Adapter position of the row loaded into soundPlayManager, or -1 before any row has played.
     * Player callbacks notify this row.
     */
    private var playingPosition = -1
    /**
     * Row whose play was last accepted. onItemDeleted compares it with the deleted position.
     */
    private var selectedPosition = 0
    private var currentAudioId: String? = null
    private var items: Items? = null
    private var pageNo = 1
    /**
     * The same type value is passed to loadPickups and to loadAudioUrlByText, so the list and
     * uploads refer to one kind of clip.
     */
    private val recordType = 1
    /**
     * Overwritten from response.addStatus on every onPickupsLoaded, for empty and non-empty lists
     * alike. The add button reads it.
     */
    private var addStatus: Int = 1 //添加语音按钮  控制状态   默认1可添加 2已录制不可添加 3超过20条不可添加
    private lateinit var adapter: MultiTypeAdapter
    /**
     * Filled only through setPresenter. Every call goes through ?., so nothing is sent until it is
     * set.
     */
    private var presenter: VoiceTextPickupView? = null

    private val TAG = "VoicePickupActivity"
    private lateinit var svgaParser: SVGAParser

    override fun getLayoutId(): Int {
        return R.layout.activity_my_voice_pickup
    }

    /**
     * Builds the presenter, a view model scoped to this activity's viewModelStore, and the list
     * player, which is made from the application context. It then registers the LiveData observers
     * once.
     */
    override fun initObjects() {
        // The instance is not stored here; the presenter field is only filled when setPresenter is
        // called.
        AutoPickupPresenter(this)

        viewModel = ViewModelProvider(
                viewModelStore,
                ViewModelProvider.AndroidViewModelFactory(application)
        )
                .get(AutoPickupRecordVoiceViewModel::class.java)

        soundPlayManager = PlayerPool.createPlayer(mActivity.applicationContext)

        observeViewModel()
    }

    override fun initView() {
        // With load-more off, the layout only pulls to refresh, and a refresh reloads the whole
        // list.
        refreshLayout.setEnableLoadmore(false)
        tvTitle.text = ToastUtils.getString(R.string.my_voice_pickup)
        adapter = MultiTypeAdapter()
        // In this listener, onVoicePlay opens the remarks editor, while actual playback arrives
        // through onVoiceUpdated.
        adapter.register(AutoPickupVoiceAndTextData::class.java, VoiceListViewBinder(this, object : VoiceActionListener {
            override fun onVoicePlay(position: Int) {
                // Repeated taps within the 500 ms window that isFastClick checks are dropped.
                if (ToastUtils.isFastClick(500)) {
                    return
                }
                showEditRemarksDialog(position)
            }

            override fun onVoiceUpdated(url: String, itemViewHolder: VoiceListViewBinder.ViewHolder) {
                audioUrl = url
                //如果在直播间里
                if (isInLiveRoom()) {
                    ToastUtils.showToast(R.string.un_play_record_in_room)
                    return
                }
                //如果在通话中
                if (ChatCallManager.getInstance().isPlaying) {
                    ToastUtils.showToast(R.string.un_play_record_in_calling)
                    return
                }
                // Set only after the live-room and call checks pass, so a refused tap leaves the
                // previous selection unchanged.
                selectedPosition = itemViewHolder.adapterPosition
                //如果静音，并且没有提示过静音提示框，toast提示
                if (IMVoiceMsgRepository().getCurrentVolume() == 0 && !AppPrefs.getInstance().isMuteStateTipsShown(false)) {
                    ToastUtils.showToast(R.string.mute_sate)
                    AppPrefs.getInstance().setMuteStateTipsShown(true, false)
                }
                playVoiceItem(itemViewHolder, url)
            }

            override fun onVoiceDelete(position: Int) {
                if (ToastUtils.isFastClick(500)) {
                    return
                }
                requestDeleteVoice(position)
            }
        }))
        recyclerViewVoice.adapter = adapter
        recyclerViewVoice.layoutManager = LinearLayoutManager(this)
    }

    override fun initListeners() {
        rlBack.setOnClickListener { finish() }
        tvAdd.setOnClickListener() add@{
            if (ToastUtils.isFastClick()) { // 防止快速点击
                return@add
            }

            //调用中不添加
            if (ChatCallManager.getInstance().isPlaying) {
                ToastUtils.showToast(R.string.un_play_record_in_calling)
                return@add
            }

            // Values other than 1, 2 and 3 make the tap do nothing.
            when (addStatus) {
                // With this tag, a granted permission opens the dialog instead of starting a
                // recording.
                1 -> requestRecordPermission(showDialogAction)
                2 -> ToastUtils.showToast(R.string.has_reviewed_voice_cannot_be_added)
                3 -> ToastUtils.showToast(R.string.more_than_20_cannot_be_added)
            }
        }
        refreshLayout.setOnRefreshListener(OnRefreshListener { refreshLayout -> loadVoiceList() })
    }

    /**
     * Requests the list, then attaches the player listener. Each callback sends a payload string
     * to the row at playingPosition as a partial update for VoiceListViewBinder.
     */
    override fun initData(bundle: Bundle?) {
        loadVoiceList()
        svgaParser = SVGAParser(mActivity)
        soundPlayManager.setListener(object : VideoPlayer2.EmptyListener() {
            override fun onReady() {
                adapter.notifyItemChanged(playingPosition, "start")
            }

            override fun onPaused() {
                adapter.notifyItemChanged(playingPosition, "pause")
            }

            @SuppressLint("SetTextI18n")
            override fun onStopped() {
                adapter.notifyItemChanged(playingPosition, "end")
            }

            override fun onError(e: Exception) {
                adapter.notifyItemChanged(playingPosition, "error")
                ToastUtils.showToast(R.string.voice_play_fail)
            }
        })
    }

    /**
     * Inflates a new view on every opening and replaces both dialogView and dialog. Outside
     * touches and back are disabled, so ivClose or a successful upload (dismissDialog) closes it.
     */
    @SuppressLint("InflateParams")
    private fun showAddVoiceDialog() {
        dialogView = LayoutInflater.from(this).inflate(R.layout.v_add_voice_dialog, null)
        dialog = MessageDialog2.Builder(this)
                .setContentView(dialogView)
                .setCancelableOnTouchOutside(false)
                .setCancelableOnBack(false)
                .create()
        dialog.show()
        // Rebinding ends by drawing READY, so every opening starts from a clean dialog.
        bindDialogViews()
        bindDialogListeners()
    }

    /**
     * Assigns every lateinit widget that applyRecordState touches, so it has to run before any
     * state is drawn.
     */
    private fun bindDialogViews() {
        ivClose = dialogView.findViewById(R.id.ivClose)
        btnConfirm = dialogView.findViewById(R.id.btnConfirm)
        btnReRecord = dialogView.findViewById(R.id.btnReRecord)
        btnFinish = dialogView.findViewById(R.id.btnFinish)
        tvConfirmText = dialogView.findViewById(R.id.tvConfirmText)
        tvReRecord = dialogView.findViewById(R.id.tvReRecord)
        tvFinish = dialogView.findViewById(R.id.tvFinish)
        svgaPlaying = dialogView.findViewById(R.id.svgaPlaying)
        svgaRecording1 = dialogView.findViewById(R.id.svgaRecording1)
        svgaRecording2 = dialogView.findViewById(R.id.svgaRecording2)
        tvTime = dialogView.findViewById(R.id.tvTime)
        applyRecordState(RecordState.READY)
    }

    /**
     * Registers three observers whose emitted values, except audioUrls, are ignored; only their
     * arrival matters.
     */
    private fun observeViewModel() {
        viewModel.audioUrls.observe(
                this,
                Observer {
                    dismissLoadingDialog()
                    // A null result still closes the loading dialog but leaves the add dialog
                    // open.
                    if (it == null) {
                        return@Observer
                    }
                    ToastUtils.showToast(R.string.record_upload_sucess)
                    currentAudioId = it.url
                    dismissDialog()
                    // Closes the add dialog and reloads the list so the new clip appears.
                    refreshLayout.autoRefresh()
                })

        // Any emission ends preview playback: the timer stops, the position returns to 0 and
        // FINISH_PLAY is drawn.
        viewModel.state.observe(
                this,
                Observer {
                    playDisposable?.dispose()
                    playPositionMs = 0L
                    applyRecordState(RecordState.FINISH_PLAY)
                })
        // Any emission starts the visible playback timer, so the on-screen clock follows this
        // event rather than the player.
        viewModel.loading.observe(
                this,
                Observer {
                    startPlaybackTimer()
                })
    }

    private fun bindDialogListeners() {
        ivClose.setOnClickListener {
            dialog.dismiss()
        }
        // Runs for every way the add dialog closes. It aborts an active recording, resets the
        // preview and stops the list player. recordDisposable is disposed again even when not
        // recording, so the countdown cannot keep ticking into a closed dialog.
        dialog.setOnDismissListener {
            if (recording) {
                recording = false
                recordDisposable?.dispose()
                viewModel.stop()
                applyRecordState(RecordState.READY)
            }
            if (recordState == RecordState.PLAY) {
                resetPlayback()
            }
            soundPlayManager.stop()
            recordDisposable?.dispose()
        }
        btnConfirm.setOnClickListener {
            if (ToastUtils.isFastClick()) { // 防止快速点击
                return@setOnClickListener
            }

            // One button whose action follows recordState. READY records (refused while a call is
            // connected), RECORDING stops, PAUSE and the FINISH_* states play, PLAY pauses the
            // preview through pauseRecording, and any other state, such as UPLOADED or
            // FINISH_AUDIT, plays.
            when (recordState) {
                RecordState.READY -> {
                    if (ChatCallManager.getInstance().isConnected){
                        ToastUtils.showToast(R.string.calling_please_again_later)
                        return@setOnClickListener
                    }
                    requestRecordPermission(recordAction)
                }
                RecordState.RECORDING -> stopRecording()
                RecordState.PAUSE, RecordState.FINISH_RECORD, RecordState.FINISH_PLAY -> startPlayback()
                RecordState.PLAY -> pauseRecording()
                else -> startPlayback()
            }
        }
        // Discards the preview and returns to READY, releasing the view model.
        btnReRecord.setOnClickListener { resetPlayback() }
        btnFinish.setOnClickListener { uploadRecording() }
    }

    /**
     * Uses local views that shadow the fields of the same names, but replaces the shared dialog
     * field. Blank input after trimming is ignored, and the dialog stays open until
     * onRemarksUpdated or onRemarksRejected closes it.
     */
    @SuppressLint("InflateParams")
    fun showEditRemarksDialog(position: Int) {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.v_edit_remarks_dialog, null)
        val edtInput = dialogView.findViewById<EditText>(R.id.edtInputText)
        val tvCancel = dialogView.findViewById<TextView>(R.id.tvCancel)
        val tvFinish = dialogView.findViewById<TextView>(R.id.tvFinish)
        dialog = MessageDialog2.Builder(this)
                .setContentView(dialogView)
                .setCancelableOnTouchOutside(false)
                .setCancelableOnBack(false)
                .create()
        dialog.show()
        edtInput.post(KeyboardOpener(edtInput))
        tvCancel.setOnClickListener { dialog.dismiss() }
        tvFinish.setOnClickListener {
            if (ToastUtils.isFastClick(500)) {
                return@setOnClickListener
            }
            if (edtInput.text.toString().trim().isEmpty()) {
                return@setOnClickListener
            }
            updateRemark(position, edtInput.text.toString().trim())
        }
        edtInput.addTextChangedListener(FinishButtonWatcher(edtInput, tvFinish))
    }

    fun requestDeleteVoice(position: Int) {
        // The position indexes the current adapter items, and the cast assumes every item is an
        // AutoPickupVoiceAndTextData. The presenter replies with onItemDeleted or
        // onDeleteRejected.
        presenter?.confirmDelete(position, (adapter.items[position] as AutoPickupVoiceAndTextData).id)
    }

    /**
     * Each branch redraws only the widgets it names, so widgets it leaves out keep their previous
     * visibility and animation.
     */
    private fun applyRecordState(state: RecordState) {
        when (state) {
            RecordState.READY -> {
                recordState = state
                btnConfirm.setBackgroundResource(R.drawable.voice_record_selector)
                tvConfirmText.text = getString(R.string.record_ready)
                svgaPlaying.visibility = View.GONE
                svgaRecording1.visibility = View.GONE
                svgaRecording2.visibility = View.GONE
                tvReRecord.visibility = View.GONE
                btnReRecord.visibility = View.GONE
                btnFinish.visibility = View.GONE
                tvFinish.visibility = View.GONE
                showTime(0)
            }
            RecordState.RECORDING -> {
                recordState = state
                tvTime.visibility = View.VISIBLE
                svgaRecording1.visibility = View.VISIBLE
                svgaRecording2.visibility = View.VISIBLE
                svgaPlaying.visibility = View.GONE
                svgaRecording1.startAnimation()
                svgaRecording2.startAnimation()
                tvConfirmText.text = getString(R.string.recording)
                tvReRecord.visibility = View.GONE
                btnReRecord.visibility = View.GONE
                btnConfirm.setBackgroundResource(R.drawable.btn_voice_stop_selector2)
            }
            RecordState.FINISH_RECORD -> {
                recordState = state
                tvConfirmText.text = getString(R.string.record_play)
                svgaRecording1.stopAnimation()
                svgaRecording2.stopAnimation()
                svgaRecording1.visibility = View.GONE
                svgaRecording2.visibility = View.GONE
                svgaPlaying.visibility = View.GONE
                btnConfirm.setBackgroundResource(R.drawable.bg_record_play_selector2)
                tvReRecord.visibility = View.VISIBLE
                btnReRecord.visibility = View.VISIBLE
                btnFinish.visibility = View.VISIBLE
                tvFinish.visibility = View.VISIBLE
            }
            RecordState.PLAY -> {
                recordState = state
                tvConfirmText.text = getString(R.string.record_pause)
                tvReRecord.visibility = View.VISIBLE
                btnReRecord.visibility = View.VISIBLE
                btnConfirm.setBackgroundResource(R.drawable.bg_record_pause_selector2)
                svgaPlaying.visibility = View.VISIBLE
                svgaPlaying.startAnimation()
                svgaRecording1.visibility = View.GONE
                svgaRecording2.visibility = View.GONE
            }
            RecordState.PAUSE -> {
                recordState = state
                // A visible Finish button means a fresh, unsent recording, which gets record_play;
                // otherwise the label is record_play2.
                tvConfirmText.text =
                        if (btnFinish.isShown) {
                            getString(R.string.record_play)
                        } else {
                            getString(R.string.record_play2)
                        }
                svgaPlaying.visibility = View.GONE
                tvReRecord.visibility = View.VISIBLE
                btnReRecord.visibility = View.VISIBLE
                svgaPlaying.stopAnimation()
                btnConfirm.setBackgroundResource(R.drawable.bg_record_play_selector2)
            }
            RecordState.FINISH_PLAY -> {
                // Ignored while READY, so a late state emission after a reset leaves the READY
                // screen unchanged.
                if (recordState != RecordState.READY) {
                    recordState = state
                    tvConfirmText.text = if (btnFinish.isShown) getString(R.string.record_play) else getString(R.string.record_play2)
                    showTime(recordTime)
                    tvReRecord.visibility = View.VISIBLE
                    btnReRecord.visibility = View.VISIBLE
                    btnConfirm.setBackgroundResource(R.drawable.bg_record_play_selector2)
                    svgaPlaying.visibility = View.VISIBLE
                    svgaPlaying.stopAnimation()
                    svgaRecording1.visibility = View.GONE
                    svgaRecording2.visibility = View.GONE
                }
            }
            RecordState.UPLOADED -> {
                recordState = state
                tvConfirmText.text = getString(R.string.record_play2)
                svgaRecording1.stopAnimation()
                svgaRecording2.stopAnimation()
                btnConfirm.setBackgroundResource(R.drawable.bg_record_play_selector2)
                tvReRecord.visibility = View.VISIBLE
                btnReRecord.visibility = View.VISIBLE
                svgaRecording1.visibility = View.GONE
                svgaRecording2.visibility = View.GONE
                svgaPlaying.visibility = View.GONE
                btnFinish.visibility = View.GONE
                tvFinish.visibility = View.GONE
                tvTime.visibility = View.VISIBLE
                showTime(recordTime)
            }
            RecordState.FINISH_AUDIT -> {
                recordState = state
                tvConfirmText.text = getString(R.string.record_play2)
                svgaRecording1.stopAnimation()
                svgaRecording2.stopAnimation()
                btnConfirm.setBackgroundResource(R.drawable.bg_record_play_selector2)
                showTime(recordTime)
                tvReRecord.visibility = View.VISIBLE
                btnReRecord.visibility = View.VISIBLE
                svgaRecording1.visibility = View.GONE
                svgaRecording2.visibility = View.GONE
                svgaPlaying.visibility = View.GONE
                btnFinish.visibility = View.GONE
                tvFinish.visibility = View.GONE
            }
            else -> {
            }
        }
    }

    private fun showTime(time: Long) {
        // Callers pass whole seconds: recordTime, or the playback position divided by 1000.
        tvTime.text = TimeUtils.formatTime(time)
    }

    /**
     * Starts the countdown and draws RECORDING, and sets the flag last.
     */
    private fun startRecording() {
        viewModel.pause()
        startRecordCountdown()
        applyRecordState(RecordState.RECORDING)
        recording = true
    }

    /**
     * Reached from the button or from countdown completion. For example, stopping at tick 2 leaves
     * recordTime 2, which is below 3, so the clip is stopped and the dialog returns to READY. At 3
     * or more the clip is kept and FINISH_RECORD is drawn.
     */
    private fun stopRecording() {
        recording = false
        playPositionMs = 0L
        recordDisposable?.dispose()
        if (recordTime < 3) {
            viewModel.stop()
            applyRecordState(RecordState.READY)
            ToastUtils.showToast(R.string.record_no_3s)
        } else {
            viewModel.resume()
            applyRecordState(RecordState.FINISH_RECORD)
        }
    }

    /**
     * intervalRange(0, 12, 0, 1 s) emits ticks 0 to 11, the first immediately and then one per
     * second, and then completes. It runs on the main thread because each tick writes tvTime.
     */
    private fun startRecordCountdown() {
        recordDisposable?.dispose()
        playDisposable?.dispose()
        recordDisposable = Observable
                .intervalRange(0L, 12, 0, 1, TimeUnit.SECONDS)
                .observeOn(RxSchedulers.mainThread())
                .doOnNext {
                    // Ticks 0 to 10 become recordTime directly. Tick 11 is shown as 10 again, so
                    // the length tops out at 10, and completion about 11 s in calls stopRecording.
                    if (it > 10) {
                        recordTime = it - 1
                        showTime(it - 1)
                    } else {
                        recordTime = it
                        showTime(it)
                    }
                    Logger.d("录制中。。。 录制时间：$recordTime")
                }
                .doOnComplete {
                    // Only reached if the user has not stopped first, because stopRecording
                    // disposes this subscription and so suppresses completion.
                    stopRecording()
                    Logger.d("完成了，，，，录制时间：$recordTime")
                }
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe()
    }

    /**
     * Leaving the screen aborts an active recording, resets any preview that is playing or
     * finished, and stops the list player. Before the dialog is ever opened, both checks are
     * false, so no unbound dialog widget is touched.
     */
    override fun onStop() {
        super.onStop()
        LogUtils.log(TAG, "onStop: -----recordState----$recordState")
        if (recording) {
            recording = false
            recordDisposable?.dispose()
            viewModel.stop()
            applyRecordState(RecordState.READY)
            LogUtils.log(TAG, "onStop: ------录音中-即将恢复到准备状态-----")
        }
        if (recordState == RecordState.PLAY || recordState == RecordState.FINISH_PLAY) {
            resetPlayback()
            LogUtils.log(TAG, "onStop: ------播放中-即将恢复到准备状态------")
        }
        if (soundPlayManager.isPlaying()) {
            soundPlayManager.stop()
        }
    }

    /**
     * Disposes the timer, zeros the clock, releases the view model and draws READY.
     */
    private fun resetPlayback() {
        playDisposable?.dispose()
        showTime(0)
        viewModel.release()
        applyRecordState(RecordState.READY)
    }

    /**
     * Pauses the preview, not the recording. playPositionMs is kept, so the next
     * startPlaybackTimer resumes from it.
     */
    private fun pauseRecording() {
        playDisposable?.dispose()
        viewModel.cancel()
        applyRecordState(RecordState.PAUSE)
    }

    /**
     * Only asks the view model to load. The clock starts later, when the loading LiveData emits.
     */
    private fun startPlayback() {
        viewModel.load()
        applyRecordState(RecordState.PLAY)
    }

    /**
     * Pauses any preview first. The result arrives through the audioUrls observer, which closes
     * the loading dialog.
     */
    private fun uploadRecording() {
        pauseRecording()
        showLoadingDialog()
        viewModel.loadAudioUrlByText(recordType, recordTime.toInt(), "")
    }

    private fun showLoadingDialog() {
        // Replaces any earlier reference, so dismissLoadingDialog acts on the newest dialog.
        loadingDialog = UiUtils.createWhiteProgressDialog(this)
    }

    private fun dismissLoadingDialog() {
        // Stays null until an upload is started, so the check skips the dismiss before that.
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog?.dismiss()
        }
    }

    private fun startPlaybackTimer() {
        playDisposable?.dispose()
        recordDisposable?.dispose()
        showTime(playPositionMs / 1000)
        // Counts the remaining playback in 10 ms steps. Example: recordTime 10 and playPositionMs
        // 4000 give 600 ticks, so resuming after a pause continues from 4 s rather than
        // restarting.
        playDisposable = Observable
                .intervalRange(0L, (recordTime * 1000 - playPositionMs) / 10, 10L, 10L, TimeUnit.MILLISECONDS)
                .observeOn(RxSchedulers.mainThread())
                .doOnNext {
                    // Ticks always add 10 ms, and the clamp keeps the clock from passing the
                    // recorded length. For example, 4,560 ms shows 4 s.
                    playPositionMs += 10
                    if (playPositionMs > recordTime * 1000) {
                        playPositionMs = recordTime * 1000
                    }
                    showTime(playPositionMs / 1000)
                    Logger.d("播放中。。。倒计时：$playPositionMs")
                }
                .doOnComplete {
                    // Reset to 0 so the next play starts from the beginning, unlike a pause.
                    playPositionMs = 0
                    Logger.d("播放中。。。完成：$playPositionMs")
                    applyRecordState(RecordState.FINISH_PLAY)
                }
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe()
    }

    override fun onTextAdded(audioUrlsBean: AudioUrlsBean) {

    }

    /**
     * Closes any pending refresh indicator before asking the presenter; onPickupsLoaded closes it
     * again when data arrives.
     */
    private fun loadVoiceList() {
        refreshLayout?.finishLoadmore()
        refreshLayout?.finishRefresh()
        presenter?.loadPickups(recordType)

    }

    /**
     * Looks up the clip id by position in the current adapter items.
     */
    private fun updateRemark(position: Int, remark: String) {
        presenter?.updateRemarks((adapter.items[position] as AutoPickupVoiceAndTextData).id, remark)
    }

    fun setItems(items: Items) {
        // Replaces the adapter's whole list and redraws every row.
        adapter.setItems(items)
        adapter.notifyDataSetChanged()
    }

    /**
     * Rebuilds the list from the response. A non-empty list is shown and scrolled to the top, and
     * SettingStatus(true) is posted. An empty list hides the RecyclerView without clearing the
     * adapter, shows the empty view and posts SettingStatus(false).
     */
    override fun onPickupsLoaded(response: AutoPickupVoiceAndTextResponse) {
        refreshLayout?.finishLoadmore()
        refreshLayout?.finishRefresh()
        val its = Items()
        its.addAll(response.list)
        items = its
        // items was assigned just above, so this block always runs.
        items?.let {
            if (it.size > 0) {
                setItems(it)
                recyclerViewVoice.visibility = View.VISIBLE
                recyclerViewVoice.scrollToPosition(0)
                tvEmpty.visibility = View.GONE
                EventBus.getDefault().post(SettingStatus(true, null))
                addStatus = response.addStatus
                return@let
            }
            recyclerViewVoice.visibility = View.GONE
            tvEmpty.visibility = View.VISIBLE
            EventBus.getDefault().post(SettingStatus(false, null))
            addStatus = response.addStatus
        }
    }

    override fun getContext(): Context {
        return this
    }

    override fun onAddFailed() {

    }

    /**
     * Closes the remarks dialog and reloads so the row shows the server's value.
     */
    override fun onRemarksRejected() {
        dismissDialog()
        refreshLayout.autoRefresh()
    }

    override fun onRemarksUpdated(msg: String) {
        dismissDialog()
        ToastUtils.showToast(msg)
        refreshLayout.autoRefresh()
    }

    /**
     * Reloading restores the row that the user tried to delete.
     */
    override fun onDeleteRejected(position: Int) {
        refreshLayout.autoRefresh()
    }

    override fun getLifecycleOwner(): LifecycleOwner {
        return this
    }

    /**
     * Removes the row locally for immediate feedback, stops the player if the deleted row is the
     * selected one, and then reloads from the server.
     */
    override fun onItemDeleted(it: ApiResponse2, position: Int) {
        ToastUtils.showToast(it.msg)
        adapter.items.removeAt(position)
        adapter.notifyItemRemoved(position)
        if (adapter.items.size == 0) tvEmpty.visibility = View.VISIBLE
        if (selectedPosition == position) {
            if (soundPlayManager.isPlaying()) {
                soundPlayManager.stop()
            }
        }
        refreshLayout.autoRefresh()
    }

    /**
     * Closes whichever dialog the shared field holds, and only when it is showing.
     */
    private fun dismissDialog() {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    override fun setPresenter(presenter: VoiceTextPickupView?) {
        this.presenter = presenter
    }

    /**
     * A second tap on the row that is playing stops it. Any other tap loads the URL and marks the
     * row. For example, tapping row 2 loads it; tapping row 2 again while it plays stops it;
     * tapping row 2 once more loads it again.
     */
    private fun playVoiceItem(itemViewHolder: VoiceListViewBinder.ViewHolder, url: String) {
        if (playingPosition == itemViewHolder.adapterPosition) { // 重复点击播放/暂停
            if (soundPlayManager.isPlaying()) {
                soundPlayManager.stop()
                playingPosition = itemViewHolder.adapterPosition
                return
            }
        }

        soundPlayManager.load(url)
        playingPosition = itemViewHolder.adapterPosition
    }


    /**
     * 是否在直播间页面
     */
    private fun isInLiveRoom(): Boolean {
        // Scans the activity list kept by CalridexApp and returns true if any entry is a
        // LiveBaseActivity, wherever it sits in the stack.
        CalridexApp.getActivityList().forEach {
            if (it is LiveBaseActivity) {
                return true
            }
        }
        return false
    }

    /**
     * Tags compared in requestRecordPermission to choose what a granted permission does.
     */
    private val showDialogAction = "showDialog"
    private val recordAction = "record"

    /**
     * Asks for RECORD_AUDIO at runtime. On grant, the dialog tag first stops the list player if it
     * is playing or paused, then opens the dialog, while the record tag starts recording. A denial
     * does nothing.
     */
    private fun requestRecordPermission(type: String) {
        AndPermission.with(this)
                .runtime()
                .permission("android.permission.RECORD_AUDIO")
                .onGranted {
                    if (showDialogAction == type) {
                        if (!soundPlayManager.isPlaying()) {
                            if (soundPlayManager.isPaused()) {
                                soundPlayManager.stop()
                            }
                        } else {
                            soundPlayManager.stop()
                        }
                        showAddVoiceDialog()
                    }
                    if (recordAction == type) {
                        startRecording()
                    }
                }
                .onDenied { }
                .start()
    }

    override fun onPause() {
        super.onPause()
        // Stops list playback every time the activity loses the foreground.
        soundPlayManager.stop()
    }

    /**
     * Releases the list player. The countdown is disposed here directly, and both timers are also
     * bound to ON_DESTROY through AutoDispose.
     */
    override fun onDestroy() {
        super.onDestroy()
        soundPlayManager.release()
        recordDisposable?.dispose()
    }
}

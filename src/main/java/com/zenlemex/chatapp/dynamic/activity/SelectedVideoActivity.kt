/*
 * Plays a local video given by path and, in trimming mode for clips longer than 30 seconds, lets
 * the user pick a segment and encode it to a fixed file. In trimming mode a strip of thumbnails
 * taken every 3 seconds scrolls under a RangeSeekBar that spans a 30-second window. scrollOffset
 * picks where the window starts in the video, and rangeStart/rangeEnd pick the segment inside it.
 * seekToPlayPosition turns these into cutStartTime and a play length, starts playback and starts a
 * ValueAnimator that slides positionIcon across the selected pixels; resetPlayback rewinds when
 * the icon reaches the end. startGenerate cuts from cutStartTime for the selected length and
 * reports the output path through EventBus and RESULT_OK, while the delete flow reports null the
 * same way.
 */
package com.zenlemex.chatapp.dynamic.activity

import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.lormedex.calridex.d.util.AnalyticsLogger
import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.ui.dialog.MessageDialog2
import com.zenlemex.chatapp.dynamic.DynamicPaths
import com.zenlemex.chatapp.dynamic.model.VideoFrame
import com.zenlemex.chatapp.dynamic.ui.RangeSeekBar
import com.zenlemex.chatapp.dynamic.ui.VideoPlayer
import com.zenlemex.chatapp.dynamic.viewbinder.VideoFrameBinder
import com.zenlemex.chatapp.holders.PathHolder
import com.gyf.immersionbar.ImmersionBar
import com.tencent.ugc.TXVideoEditConstants
import com.tencent.ugc.TXVideoEditer
import com.tencent.ugc.TXVideoInfoReader

import java.io.File

import kotlinx.android.synthetic.main.activity_selected_video.*

import me.drakeet.multitype.MultiTypeAdapter

import org.greenrobot.eventbus.EventBus

import tv.zenlemex.core.util.ToastUtils

@Route(path = "/chat/SelectedVideoActivity")
class SelectedVideoActivity : BaseMFragmentActivity() {

    /**
     * Moves positionIcon during playback; it is cancelled before each restart and on pause, reset
     * and destroy.
     */
    private var animator: ValueAnimator? = null
    /**
     * Segment start in the video in ms: the window start from the thumbnail scroll plus
     * rangeStart. It stays 0 until seekToPlayPosition runs, and startGenerate cuts from it.
     */
    private var cutStartTime = 0L

    private val path by lazy { intent.getStringExtra("path") }

    /**
     * 0:裁剪
     * 1:预览
     */
    private val type by lazy { intent.getIntExtra("type", 0) }

    /**
     * 来源，决定生成视频的保存目录
     */
    private val source by lazy { intent.getIntExtra("from", 0) }
    /**
     * When false, preview mode hides the delete button.
     */
    private val showDelete by lazy { intent.getBooleanExtra("showDelete", true) }

    /**
     * True from startGenerate until a failed result; it blocks a second start and makes cancel or
     * back abort the editor.
     */
    private var generating = false
    private val videoInfo by lazy { TXVideoInfoReader.getInstance(mActivity).getVideoFileInfo(path) }
    private val txVideoEditor by lazy { TXVideoEditer(mActivity) }
    /**
     * The seek bar window is 30 s; the selection starts as its first half and can shrink to 5 s.
     */
    private val maxDuration = 30 * 1000L
    private val minCutDuration = 5 * 1000L
    private val halfDuration = maxDuration / 2
    private var rangeStart = 0L
    private var rangeEnd = halfDuration

    /**
     * Inset of the thumbnail strip, the stubs and positionIcon's travel, so every pixel position
     * in the preview is offset by it.
     */
    private val leftPadding = ToastUtils.dp2px(41)


    /**
     * 缩略图数量
     */
    private var frameCount = 0

    /**
     * Holds the scroll offset seen at the previous onScrolled call, not a maximum.
     */
    private var maxScrollOffset = 0
    /**
     * Total horizontal scroll of rvPre in px, summed from dx; divided by totalScrollWidth it gives
     * the window start as a fraction of the video.
     */
    private var scrollOffset = 0
    private val frameIntervalMs = 3 * 1000
    private var adapter: MultiTypeAdapter? = null
    private val videoFrameList by lazy { ArrayList<VideoFrame>() }
    /**
     * Each thumbnail covers 3 s of a 30 s window, so it gets about a tenth of the preview width
     * between the paddings.
     */
    private val frameWidth by lazy {
        val previewWidth = ToastUtils.dp2px(360) - leftPadding * 2
        (previewWidth * frameIntervalMs / maxDuration).toInt()
    }

    /**
     * 列表可以滚动的宽度(rv_pre)
     */
    private var totalScrollWidth = 0

    /**
     * Any scroll moves the window, so the icon restarts from minPosition and playback re-seeks; a
     * zero offset or a zero dx skips the seek.
     */
    private val rvScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            scrollOffset += dx
            currentPosition = minPosition
            if (scrollOffset != 0 && scrollOffset != maxScrollOffset) {
                seekToPlayPosition()
            }
            maxScrollOffset = scrollOffset
        }
    }


    /**
     * position_icon的最小left和最大right margin
     */
    private var minPosition = leftPadding
    /**
     * Initial right bound: the right inner edge minus five frame widths (10 frames per window
     * minus 5), about the middle of the preview, matching the initial 0–15 s range.
     */
    private var maxPosition = ToastUtils.dp2px(360) - leftPadding - frameWidth * ((maxDuration / frameIntervalMs) - (halfDuration / frameIntervalMs)).toInt()

    /**
     * 记录position_icon当前位置
     */
    private var currentPosition = minPosition

    /**
     * Length in ms of playback and of the icon animation; it is shortened when resuming from a
     * paused icon.
     */
    private var playDuration = halfDuration

    /**
     * Stores the range in ms and in pixels, offsetting pixels by leftPadding so they match
     * positionIcon margins, then restarts playback from the range start for types 0, 1 and 2
     * alike.
     */
    private val rangeListener = object : RangeSeekBar.OnRangeSeekBarChangeListener {
        override fun onRangeChanged(start: Long, end: Long, type: Int, fromPixels: Int, toPixels: Int) {
            rangeStart = start
            rangeEnd = end
            minPosition = leftPadding + fromPixels
            maxPosition = leftPadding + toPixels
            currentPosition = minPosition
            when (type) {
                0 -> {
                    seekToPlayPosition()
                }
                1 -> {
                    seekToPlayPosition()
                }
                2 -> {
                    seekToPlayPosition()
                }
            }
        }
    }

    override fun initSystemBar() {
        ImmersionBar.with(this)
                .titleBar(R.id.rlTop, false)
                .navigationBarColor(R.color.white)
                .transparentStatusBar()
                .init()
    }

    /**
     * Stops before videoInfo is lazily read from a missing file. The trimming UI is built only for
     * type 0 with videos over 30 s; shorter type-0 videos keep the bottom bar but lose the delete
     * button.
     */
    override fun initData() {
        if (!File(path).exists()) {
            Toast.makeText(this, "视频不存在", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        videoView.setVideo(path)
        when (type) {
            0 -> {
                if (videoInfo.duration > maxDuration) {
                    // Slides the icon across the initial 15 s range.
                    startPositionAnimation(halfDuration)
                    rlTop.visibility = View.GONE
                    tvCancel.visibility = View.VISIBLE
                    rlBottom.setBackgroundColor(ToastUtils.getColor(R.color.black))

                    (videoView.layoutParams as RelativeLayout.LayoutParams).apply {
                        topMargin = ToastUtils.dp2px(44)
                        rightMargin = ToastUtils.dp2px(25)
                        bottomMargin = ToastUtils.dp2px(122)
                        leftMargin = ToastUtils.dp2px(25)
                        rlTop.layoutParams = this
                    }

                    flPreview.visibility = View.VISIBLE
                    rvPre.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                    rvPre.addOnScrollListener(rvScrollListener)
                    adapter = MultiTypeAdapter().apply {
                        register(VideoFrame::class.java, VideoFrameBinder(frameWidth))
                    }
                    rvPre.adapter = adapter
                    // Insets the first frame's left side and the last frame's right side by
                    // leftPadding so the strip's ends can line up with the stubs; with a single
                    // item only the left inset applies.
                    rvPre.addItemDecoration(object : RecyclerView.ItemDecoration() {
                        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                            when (parent.getChildLayoutPosition(view)) {
                                0 -> outRect.left = leftPadding
                                parent.adapter!!.itemCount - 1 -> outRect.right = leftPadding
                            }
                        }
                    })
                    tvCutTips.visibility = View.VISIBLE
                    // Hides the trimming hint after 5 s.
                    tvCutTips.postDelayed({ tvCutTips.visibility = View.GONE }, 5 * 1000)
                    vLeftStub.layoutParams = vLeftStub.layoutParams.apply { width = leftPadding }
                    vRightStub.layoutParams = vRightStub.layoutParams.apply { width = leftPadding }

                    loadFrames()
                }

                ivDel.visibility = View.GONE
            }
            else -> {
                if (!showDelete) {
                    ivDel.visibility = View.GONE
                }
                rlBottom.visibility = View.GONE
            }
        }
    }

    protected override fun getLayoutRes(): Int = R.layout.activity_selected_video

    protected override fun initWidgets(savedInstanceState: Bundle?) {}

    protected override fun setEventListeners() {

        ivBack.setOnClickListener { finish() }

        // In trimming mode, playback goes through seekToPlayPosition so the icon animation and
        // segment timing restart with it.
        ivStart.setOnClickListener {
            ivStart.visibility = View.GONE
            if (type == 0 && videoInfo.duration > maxDuration) {
                seekToPlayPosition()
            } else {
                videoView.play()
            }
        }

        // Pausing keeps the icon where it stopped, so the next seek resumes from there.
        videoView.setOnClickListener {
            animator?.cancel()
            pausePlayback()
        }

        // Ignored on rapid taps and while an encode is running.
        tvComplete.setOnClickListener {
            if (ToastUtils.isFastClick()) return@setOnClickListener
            if (generating) return@setOnClickListener
            startGenerate()
        }

        ivDel.setOnClickListener {
            MessageDialog2.Builder(mActivity)//初始化对象
                .setMessage(R.string.video_delete_comfirm)
                .setMessageGravity(Gravity.CENTER)
                .setPositiveText(R.string.keep)
                .setNegativeText(R.string.delete)
                .setNegativeListener(View.OnClickListener {
                    // A null path tells listeners the video was removed.
                    EventBus.getDefault().post(PathHolder(null))
                    setResult(Activity.RESULT_OK)
                    finish()
                })
                .create()
                .show()
        }

        tvCancel.setOnClickListener {
            // Aborts an encode in progress before closing.
            if (generating) {
                //正在保存，取消了
                txVideoEditor.cancel()
                ToastUtils.showToast(R.string.video_compress_cancel)
            }
            finish()
        }
        // Consumes taps so views under the progress overlay do not receive them.
        flProgress.setOnClickListener { }
    }

    /**
     * Example: a 60 s video has 20 frames, so scrollOffset of 5 frame widths gives sp 0.25; with
     * rangeStart 2000 that makes cutStartTime 15000 + 2000 = 17000 ms. A fraction outside 0..1
     * returns without touching playback.
     */
    private fun seekToPlayPosition() {
        val sp = scrollOffset * 1f / totalScrollWidth
        if (sp < 0 || sp > 1) return
        if (!videoView.isVideoPlaying()) {
            videoView.play()
            ivStart.visibility = View.GONE
        }
        cutStartTime = (sp * videoInfo.duration + rangeStart).toLong()
        playDuration = rangeEnd - rangeStart

        // 从中途位置继续播放时，按剩余距离比例缩短播放时长
        playDuration = if (currentPosition <= minPosition) {
            playDuration
        } else {
            playDuration * ((maxPosition - currentPosition) * 1000 / (maxPosition - minPosition)) / 1000
        }
        AnalyticsLogger.log("从${cutStartTime} mills开始，播放时间:${playDuration} mills")
        // A resumed pause continues from the current video position; otherwise playback jumps to
        // cutStartTime.
        if (currentPosition > minPosition) {
            videoView.play()
        } else {
            videoView.playFrom(cutStartTime)
        }
        startPositionAnimation(playDuration)
    }

    /**
     * Animates leftMargin linearly from the current or minimum position to 2 dp short of
     * maxPosition over cutDuration, so the icon arrives when the segment's time runs out.
     */
    private fun startPositionAnimation(cutDuration: Long) {
        animator?.cancel()
        val start = if (currentPosition <= minPosition) minPosition else currentPosition
        val end = maxPosition - ToastUtils.dp2px(2)
        animator = ValueAnimator.ofInt(start, end).setDuration(cutDuration)
        animator!!.interpolator = LinearInterpolator()
        animator!!.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val params = positionIcon.layoutParams as FrameLayout.LayoutParams
                params.leftMargin = animation.animatedValue as Int
                positionIcon.layoutParams = params
                // At the end, the seek restarts the video at cutStartTime. resetPlayback then
                // pauses it, cancels the animator that seek started and returns the icon to
                // minPosition.
                if (params.leftMargin >= end) {
                    seekToPlayPosition()
                    resetPlayback()
                }
            }
        })
        animator!!.start()
    }

    /**
     * 暂停播放并把进度位置重置到起点
     */
    private fun resetPlayback() {
        // Seeks first while still playing so the video is left at cutStartTime, then pauses.
        val needPlay = videoView.isVideoPlaying()
        if (needPlay) seekToPlayPosition()
        videoView.pausePlay()
        animator?.cancel()
        val params = positionIcon.layoutParams as FrameLayout.LayoutParams
        params.leftMargin = minPosition
        positionIcon.layoutParams = params
        currentPosition = minPosition
        ivStart.visibility = View.VISIBLE
        // Restores the full range length for the next play.
        playDuration = rangeEnd - rangeStart
    }

    private fun pausePlayback() {
        videoView.pausePlay()
        animator?.cancel()
        val params = positionIcon.layoutParams as FrameLayout.LayoutParams
        // Remembers the icon's margin so seekToPlayPosition can resume from it and shorten the
        // play length.
        currentPosition = params.leftMargin
        ivStart.visibility = View.VISIBLE
    }

    /**
     * Builds one timestamp every 3 s from 0 while any duration remains: 31000 ms gives 0, 3000 …
     * 30000, which is 11 frames and a totalScrollWidth of 11 frame widths. Thumbnails arrive one
     * at a time; each is appended, and the adapter is refreshed on the UI thread through
     * videoView.post.
     */
    private fun loadFrames() {
        val timeList = ArrayList<Long>()
        var i = 0L
        var duration = videoInfo.duration
        while (duration > 0) {
            timeList.add(i)
            duration -= frameIntervalMs
            i += frameIntervalMs
        }

        frameCount = timeList.size
        totalScrollWidth = frameCount * frameWidth
        Log.e("mmmm", "视频长度:" + videoInfo.duration + ", 帧数组大小" + timeList.size)
        txVideoEditor.setVideoPath(path)
        txVideoEditor.getThumbnail(timeList, 200, 200, false, object : TXVideoEditer.TXThumbnailListener {
            override fun onThumbnail(index: Int, timeMs: Long, bitmap: Bitmap?) {
                Log.e("mmmm", "视频帧:" + index + ", bitmap:" + bitmap)
                videoFrameList.add(VideoFrame(timeMs, index, bitmap))
                videoView.post {
                    adapter?.setItems(videoFrameList)
                    adapter?.notifyDataSetChanged()
                }
            }
        })

        // The seek bar spans one 30 s window with 0–15 s selected and at least 5 s between
        // handles; it reports changes while dragging.
        val rangeSeekBar = RangeSeekBar(this, 0, maxDuration)
        rangeSeekBar.setSelectedMinValue(0)
        rangeSeekBar.setSelectedMaxValue(halfDuration)
        rangeSeekBar.setMin_cut_time(minCutDuration)
        rangeSeekBar.setNotifyWhileDragging(true)
        rangeSeekBar.setOnRangeSeekBarChangeListener(rangeListener)
        seekBarLayout.addView(rangeSeekBar)
    }

    private fun startGenerate() {
        tvCancel.visibility = View.VISIBLE
        generating = true
        flProgress.visibility = View.VISIBLE
        // source 0 writes into the cover directory and any other value into the dating directory;
        // the same file name is reused each time.
        val outputPath = if (source == 0) {
            DynamicPaths.getCoverDir() + File.separator + "video.mp4"
        } else {
            DynamicPaths.getDatingDir() + File.separator + "video.mp4"
        }
        txVideoEditor.setVideoPath(path)
        txVideoEditor.setVideoBitrate(1500)
        // The cut is only applied in trimming mode. It spans cutStartTime to cutStartTime +
        // the full selected range length (rangeEnd - rangeStart).
        if (videoInfo.duration > maxDuration) txVideoEditor.setCutFromTime(cutStartTime, cutStartTime + (rangeEnd - rangeStart))
        txVideoEditor.setVideoGenerateListener(object : TXVideoEditer.TXVideoGenerateListener {
            override fun onGenerateComplete(result: TXVideoEditConstants.TXGenerateResult?) {
                // On a null or failed result, the overlay hides and generating clears so the user
                // can retry; the toast shows descMsg when present.
                if (result == null || result.retCode != TXVideoEditConstants.GENERATE_RESULT_OK) {
                    generating = false
                    flProgress.visibility = View.GONE
                    Toast.makeText(mActivity, result?.descMsg, Toast.LENGTH_SHORT).show()
                    return
                }
                EventBus.getDefault().post(PathHolder(outputPath))
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onGenerateProgress(fraction: Float) {
                // A fraction from 0 to 1 becomes a 0–100 percentage.
                progress.setProgress((fraction * 100).toInt())
            }
        })
        txVideoEditor.generateVideo(3, outputPath)
    }

    override fun onBackPressed() {
        if (generating) {
            //正在保存，取消了
            txVideoEditor.cancel()
            ToastUtils.showToast(R.string.video_compress_cancel)
        }
        super.onBackPressed()
    }

    override fun onStop() {
        super.onStop()
        // Pausing on stop keeps the icon position for resuming.
        pausePlayback()
    }

    override fun onDestroy() {
        // Cancels any running encode before releasing the editor.
        txVideoEditor.cancel()
        txVideoEditor.release()
        animator?.cancel()
        super.onDestroy()
    }
}

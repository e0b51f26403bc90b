/*
 * Video player screen. start puts the list and the start index into the intent, and initView reads
 * them back and hooks up the back button and the completion listener. position is the shared
 * state: play shows the video at it, and each completion advances it. For example, three videos
 * started at position 1 play video 1, then video 2, and then stop.
 */
package com.lormedex.calridex.teenmode.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import com.calridex.videolive.R
import com.lormedex.calridex.base.BaseFragmentActivity
import com.lormedex.calridex.teenmode.model.TeenModeVideo

/**
 * Plays one video of the teen mode list; at its end the next one of the list follows.
 */
class TeenModeVideoPlayActivity : BaseFragmentActivity() {

    private lateinit var videos: ArrayList<TeenModeVideo>
    private var position = 0

    override fun getLayoutId(): Int = R.layout.activity_teen_mode_video_play

    override fun initView() {
        // A missing list becomes empty, and play then does nothing.
        videos = intent.getParcelableArrayListExtra<TeenModeVideo>(EXTRA_VIDEOS) ?: arrayListOf()
        position = intent.getIntExtra(EXTRA_POSITION, 0)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<VideoView>(R.id.videoView).setOnCompletionListener {
            // At the last video the index stays where it is and playback simply ends.
            if (position + 1 < videos.size) {
                position++
                play()
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        play()
    }

    private fun play() {
        // Guards against a start index from the intent that is beyond the list, or negative.
        if (position !in videos.indices) {
            return
        }
        val video = videos[position]
        findViewById<TextView>(R.id.tvTitle).text = video.name
        findViewById<VideoView>(R.id.videoView).apply {
            setVideoPath(video.video)
            start()
        }
    }

    override fun onPause() {
        super.onPause()
        findViewById<VideoView>(R.id.videoView).pause()
    }

    companion object {
        private const val EXTRA_VIDEOS = "extra_videos"
        private const val EXTRA_POSITION = "extra_position"

        fun start(context: Context, videos: ArrayList<TeenModeVideo>, position: Int) {
            val intent = Intent(context, TeenModeVideoPlayActivity::class.java)
            intent.putParcelableArrayListExtra(EXTRA_VIDEOS, videos)
            intent.putExtra(EXTRA_POSITION, position)
            context.startActivity(intent)
        }
    }
}

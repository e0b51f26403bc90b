/*
 * Plays one video, whose URL comes from the launching intent, in a Tencent VOD player that is
 * created lazily with an on-disk cache config. initData attaches the player to videoView and
 * starts playback. initListener wires the back button and a tap-to-pause toggle, and adds a
 * play-event listener that drives loadingView, shows a toast when the network drops and seeks back
 * to the start at the end. The lifecycle methods pause the player on onPause, and both finish and
 * onDestroy stop it.
 */
package com.zenlemex.chatapp.friends.otheruser.activity

import android.os.Bundle
import android.view.View
import com.orhanobut.logger.Logger
import com.lormedex.calridex.base.BaseFragmentActivity
import com.fourwy.mlynf.R
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayConfig
import com.tencent.rtmp.TXVodPlayer
import kotlinx.android.synthetic.main.activity_video_player.*
import tv.zenlemex.core.util.UIUtils

class VideoPlayerActivity: BaseFragmentActivity() {

    companion object {
        const val VIDEO_URL_KEY = "key_video_url"
    }

    /**
     * The config is built on first read, which happens inside playerLazy, so the cache folder path
     * is resolved only when the player is created; at most 10 items are cached.
     */
    private val configLazy = lazy {
        TXVodPlayConfig().apply {
            cacheFolderPath = UIUtils.getContext().filesDir.absolutePath + "/videoCache"
            maxCacheItems = 10
        }
    }

    /**
     * Kept as a Lazy object rather than only a delegate so onDestroy can ask isInitialized()
     * without creating a player just to stop it.
     */
    private val playerLazy = lazy {
        TXVodPlayer(this).apply {
            this.setConfig(config)
            this.setAutoPlay(true)
            this.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION)
            this.setLoop(false)
        }
    }

    private val config by configLazy
    private val videoPlayer by playerLazy

    private lateinit var url: String

    override fun initData(savedInstanceState: Bundle?) {
        // The view is attached before startPlay so the first frames have a surface to render on.
        videoPlayer.setPlayerView(videoView)
        // A missing extra falls back to an empty string, which is still passed to startPlay.
        url = intent.getStringExtra(VIDEO_URL_KEY) ?: ""
        Logger.d("播放的url: $url")
        videoPlayer.startPlay(url)
    }

    override fun initListener() {
        vBack.setOnClickListener { finish() }
        // The pause icon is visible exactly while the player is paused, so onPause must set it too
        // to keep this toggle consistent.
        videoView.setOnClickListener {
            if ( videoPlayer.isPlaying) {
                videoPlayer.pause()
                ivStatePause.visibility = View.VISIBLE
            } else {
                videoPlayer.resume()
                ivStatePause.visibility = View.GONE
            }
        }
        videoPlayer.setVodListener(object : ITXVodPlayListener{
            override fun onNetStatus(player: TXVodPlayer?, status: Bundle?) {

            }

            override fun onPlayEvent(txVodPlayer: TXVodPlayer?, event: Int, bundle: Bundle?) {
                when(event) {
                    TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED -> { //2013
                    }
                    TXLiveConstants.PLAY_ERR_NET_DISCONNECT -> //-2301
                        UIUtils.showToast(R.string.video_play_error_net_inviable)
                    TXLiveConstants.PLAY_EVT_PLAY_END,
                    TXLiveConstants.PLAY_ERR_FILE_NOT_FOUND,
                    TXLiveConstants.PLAY_ERR_HLS_KEY,
                    -2307 -> {
                    }
                    TXLiveConstants.PLAY_EVT_PLAY_PROGRESS -> { //2005
                        // restart from the beginning once the end is reached
                        if ((bundle?.getInt(TXLiveConstants.EVT_PLAY_PROGRESS) ?: 0) >= (bundle?.getInt(TXLiveConstants.EVT_PLAY_DURATION) ?: 0)) {
                            videoPlayer.seek(0)
                            videoPlayer.resume()
                        }
                    }
                    // Loading is hidden when playback begins or loading ends, and shown again
                    // whenever the player reports it is loading.
                    TXLiveConstants.PLAY_EVT_PLAY_BEGIN -> { //2004
                        loadingView.visibility = View.GONE
                    }
                    TXLiveConstants.PLAY_EVT_VOD_LOADING_END -> { //2014 视频播放Loading结束
                        loadingView.visibility = View.GONE
                    }
                    TXLiveConstants.PLAY_EVT_PLAY_LOADING -> { //2007 提醒当前视频播放 loading
                        loadingView.visibility = View.VISIBLE
                    }

                }

            }

        })
    }

    override fun initMembers() {

    }

    override fun initWidgets() {

    }

    override fun getLayoutId() = R.layout.activity_video_player

    /**
     * The view is paused before the player, and super runs last.
     */
    override fun onPause() {
        videoView.onPause()
        videoPlayer.pause()
        ivStatePause.visibility = View.VISIBLE
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Only the view resumes here. Playback stays paused, with the pause icon showing, until
        // the user taps videoView.
        videoView.onResume()
    }

    override fun onDestroy() {
        // stopPlay runs whenever the player was created, paused or not; finish() has already
        // stopped the player on the normal exit path.
        if (playerLazy.isInitialized()) {
            videoPlayer.stopPlay(true)
        }
        super.onDestroy()
    }

    override fun finish() {
        videoPlayer.stopPlay(true)
        super.finish()
    }
}

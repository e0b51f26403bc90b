/*
 * Shows a user's video-date profile as a paged banner of pictures and a video, with a thumbnail
 * strip kept in step and the profile and price text beside it. Data enters through initData's
 * bundle: a VideoDateBean starts a gallery load on the view model, and the observed result fills
 * the banner and the thumbnails. Without one, a bare video URL from the bundle is shown alone with
 * the info panel hidden. One lazily built TXVodPlayer and one shared play view are attached by the
 * banner's bind callback; page changes, taps and lifecycle callbacks then pause or resume that
 * same player. The isSelected flag on the GalleryBean items marks the current page for the banner,
 * the thumbnails and onResume, and the price text is redrawn on each RewardChangedEvent received
 * while registered with EventBus.
 */
package com.zenlemex.chatapp.friends.otheruser.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lormedex.calridex.call.RewardChangedEvent
import com.lormedex.calridex.ui.widget.banner.BannerView
import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.ui.dialog.MessageDialog2
import com.zenlemex.chatapp.friends.model.GalleryBean
import com.zenlemex.chatapp.friends.model.VideoDateBean
import com.zenlemex.chatapp.friends.viewbinder.VideoDateGalleryBinder
import com.zenlemex.chatapp.match.activity.VideoDateDetailViewModel
import com.zenlemex.login.model.MFConfig
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayConfig
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.yanzhenjie.permission.AndPermission
import kotlinx.android.synthetic.main.fragment_video_and_image_display.*
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.util.ToastUtils

class VideoAndImageDisplayFragment : BaseKotlinFragment() {

    /**
     * Set only when the bundle carries a VideoDateBean; in bare-URL mode it stays null, so the
     * head click and price text do nothing.
     */
    internal var videoDate: VideoDateBean? = null

    private var videoUrl: String? = null

    private val viewModel: VideoDateDetailViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(VideoDateDetailViewModel::class.java)
    }

    internal val config: TXVodPlayConfig by lazy {
        TXVodPlayConfig()
    }

    /**
     * Built once with auto-play and looping off; auto-play is switched per page in onBind and
     * onPageSelected, and looping is done by hand in the progress listener.
     */
    internal val videoPlayer: TXVodPlayer by lazy {
        TXVodPlayer(requireContext()).apply {
            setConfig(config)
            setAutoPlay(false)
            setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION)
            setLoop(false)
        }
    }

    /**
     * Shared video surface, inflated on the first bind of a video page and reused by every later
     * video bind.
     */
    var playView: View? = null

    var cloudVideoView: TXCloudVideoView? = null

    var playButton: ImageView? = null

    /**
     * Picture view of the most recently bound video page, hidden once playback starts so the video
     * shows through.
     */
    var coverImage: ImageView? = null

    internal val multiTypeAdapter = MultiTypeAdapter()

    /**
     * Banner pages and thumbnails share these indexes, so onBind and onPageSelected index this
     * list directly by page position.
     */
    internal var galleryList: List<GalleryBean>? = null

    /**
     * First video item of the loaded gallery, or null when there is none; onResume restarts
     * playback only while this item is selected.
     */
    var currentGallery: GalleryBean? = null

    override fun initData(bundle: Bundle?) {
        // Guarded because EventBus refuses to register the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)

        bundle?.let {
            val videoDate = it.getParcelable<VideoDateBean>(EXTRA_DATA)
            if (videoDate != null) {
                this.videoDate = videoDate
                // The load result arrives later through the viewModel.gallery observer set up in
                // setEventsListeners.
                videoDate.uid?.let { viewModel.loadGallery(it) }
                videoUrl = videoDate.video
                if (!TextUtils.isEmpty(videoDate.headPic)) {
                    val userUrl = videoDate.headPic ?: ""
                    ImageLoader.getInstance().loadImage(mActivity, civHead, userUrl, R.drawable.bg_user_default, R.drawable.bg_user_default)
                } else {
                    civHead.setImageResource(R.drawable.bg_user_default)
                }
                tvName.text = videoDate.nickname
                tvCity.text = videoDate.location
                tvGender.text = videoDate.age.toString()
                updatePriceText()
            } else {
                // Bare-URL mode: a missing key gives an empty URL, the banner gets its list
                // directly, no thumbnails are filled, and only the back arrow is offered.
                videoUrl = it.getString(KEY_VIDEO_URL, "")
                galleryList = listOf(GalleryBean(null, videoUrl, true))
                vBannerView.setData(galleryList)
                rlInfo.visibility = View.INVISIBLE
                vSave.visibility = View.INVISIBLE
                ivBack.visibility = View.VISIBLE
                ivClose.visibility = View.GONE
                rlRoot.setBackgroundColor(resources.getColor(R.color.black))
            }
        }
    }

    private fun setupGallery() {
        // Tapping the thumbnail of the page already showing a video toggles playback; any tap also
        // moves the banner, which then runs onPageSelected.
        multiTypeAdapter.register(GalleryBean::class.java, VideoDateGalleryBinder { position, item ->
            if (vBannerView.currentItem == position && item.isVideo) {
                if (videoPlayer.isPlaying) {
                    videoPlayer.pause()
                    cloudVideoView?.onPause()
                    playButton?.visibility = View.VISIBLE
                } else {
                    videoPlayer.resume()
                    cloudVideoView?.onResume()
                    playButton?.visibility = View.GONE
                }
            }
            vBannerView.currentItem = position
        })
        vRecyclerView.adapter = multiTypeAdapter
    }

    override fun setEventsListeners() {
        ivClose.setOnClickListener {
            mActivity?.finish()
        }

        ivBack.setOnClickListener { mActivity?.finish() }

        viewModel.gallery.observe(this, Observer {
            // A null or empty result falls back to one item built from the head picture, so the
            // banner always gets at least one page and g[0] below exists.
            galleryList = if (it.isNullOrEmpty()) {
                mutableListOf(GalleryBean(videoDate?.headPic))
            } else {
                it
            }
            galleryList?.let { g ->
                val video = g.find { gal -> gal.isVideo }
                currentGallery = video
                // Marks the first page selected before the banner binds, so a video on page 0 gets
                // auto-play in onBind.
                g[0].isSelected = true
                vBannerView.setData(g)
                // the thumbnail list is filled only when there is at least one picture
                val pos = g.indexOfFirst { gal -> !gal.isVideo }
                if (pos != -1) {
                    multiTypeAdapter.setItems(g)
                    multiTypeAdapter.notifyDataSetChanged()
                }
            }
        })

        videoPlayer.setVodListener(object : ITXVodPlayListener {

            override fun onPlayEvent(txVodPlayer: TXVodPlayer?, i: Int, bundle: Bundle?) {
                when (i) {
                    TXLiveConstants.PLAY_EVT_PLAY_PROGRESS -> {
                        // Restarts from 0 once progress reaches duration, giving a loop while
                        // setLoop is false; for example, progress 15 with duration 15 seeks back.
                        // If both keys are missing, 0 >= 0 also restarts.
                        if ((bundle?.getInt(TXLiveConstants.EVT_PLAY_PROGRESS) ?: 0) >= (bundle?.getInt(TXLiveConstants.EVT_PLAY_DURATION)
                                        ?: 0)) {
                            videoPlayer.seek(0)
                            videoPlayer.resume()
                        }
                    }
                    TXLiveConstants.PLAY_EVT_PLAY_END -> {
                    }
                    TXLiveConstants.PLAY_EVT_PLAY_BEGIN -> {
                    }
                    TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED -> {
                    }
                    // Only a network disconnect gives feedback; the other listed events are
                    // deliberately empty.
                    TXLiveConstants.PLAY_ERR_NET_DISCONNECT -> {
                        ToastUtils.showToast(R.string.video_play_error_net_inviable)
                    }
                }
            }

            override fun onNetStatus(txVodPlayer: TXVodPlayer?, bundle: Bundle?) {

            }
        })

        vBannerView.setOnPagerChangedListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                galleryList?.let { g ->
                    val pos = g.indexOfFirst { gal -> gal.isSelected }
                    if (pos != -1) {
                        g[pos].isSelected = false
                        if (position != pos) {
                            if (videoPlayer.isPlaying) {
                                videoPlayer.pause()
                                cloudVideoView?.onPause()
                                playButton?.visibility = View.VISIBLE
                            }
                        }
                    }
                    g[position].isSelected = true
                    // Entering a video page that is not playing restarts it from 0 with auto-play
                    // on and hides the play button and cover.
                    if (g[position].isVideo && !videoPlayer.isPlaying) {
                        videoPlayer.setAutoPlay(true)
                        videoPlayer.resume()
                        cloudVideoView?.onResume()
                        videoPlayer.seek(0)
                        playButton?.visibility = View.GONE
                        coverImage?.visibility = View.GONE
                    }
                    // Redraws the thumbnails so the selected marker follows the banner, then
                    // scrolls the strip to the same index.
                    multiTypeAdapter.notifyDataSetChanged()
                    vRecyclerView.smoothScrollToPosition(position)
                }
            }
        })

        civHead.setOnClickListener {
            // Ignores rapid repeated taps so the profile screen is not opened twice.
            if (ToastUtils.isFastDoubleClick()) return@setOnClickListener
            videoDate?.let { v ->
                OtherInfoActivity.start(mActivity, v.uid)
            }
        }

        vSave.setOnClickListener(CallClickListener(this))
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_video_and_image_display
    }

    override fun initWidgets() {
        setupGallery()
        // Pages change only by swipe or by thumbnail tap, never on a timer.
        vBannerView.setAutoPlayable(false)
        vBannerView.setViewHolder(object : BannerView.CBViewHolderCreator<View> {
            override fun createView(position: Int): View {
                return LayoutInflater.from(requireContext()).inflate(R.layout.item_banner_video_date_detail, null)
            }

            override fun onBind(item: View?, position: Int) {
                galleryList?.let { g ->
                    val bean = g.get(position) ?: return
                    item?.let {
                        val vg = it.findViewById<ViewGroup>(R.id.vVideoPlayRoot)
                        val v = it.findViewById<ImageView>(R.id.vPicture)
                        // Every page loads its image URL into the picture view; on a video page
                        // that picture serves as the cover.
                        Glide.with(v)
                                .applyDefaultRequestOptions(RequestOptions()
                                        .placeholder(R.drawable.bg_head_default)
                                        .error(R.drawable.bg_head_default)).load(bean.imgUrl).into(v)
                        if (!bean.isVideo) {
                            v.visibility = View.VISIBLE
                        } else {
                            // Built once; later video binds reuse the same view and its child
                            // views.
                            if (playView == null) {
                                playView = View.inflate(context, R.layout.layout_video_play_view, null)
                                cloudVideoView = playView?.findViewById(R.id.vTXCloudVideoView)
                                playButton = playView?.findViewById(R.id.vPlay)
                            }
                            coverImage = v
                            // Index 0 draws it beneath the page's other children, such as the
                            // cover; it is added only while it has no parent.
                            if (playView?.parent == null) vg.addView(playView, 0)
                            cloudVideoView?.setOnClickListener {
                                if (videoPlayer.isPlaying) {
                                    videoPlayer.pause()
                                    cloudVideoView?.onPause()
                                    playButton?.visibility = View.VISIBLE
                                } else {
                                    coverImage?.visibility = View.GONE
                                    videoPlayer.resume()
                                    cloudVideoView?.onResume()
                                    playButton?.visibility = View.GONE
                                }
                            }
                            // A selected video page hides its cover and starts playing, while an
                            // unselected one keeps the cover visible and loads the URL without
                            // auto-play.
                            v.visibility = if (bean.isSelected) View.GONE else View.VISIBLE
                            videoPlayer.setAutoPlay(bean.isSelected)
                            playButton?.visibility = View.GONE
                            videoPlayer.setPlayerView(cloudVideoView)
                            videoPlayer.startPlay(bean.videoUrl)
                        }
                    }
                }
            }
        })
    }

    private fun updatePriceText() {
        // Price text depends on both the bean's coin value and the global reward flag; it is
        // refreshed on every RewardChangedEvent event, so a config change redraws it.
        videoDate?.let {
            if (MFConfig.getInstance().vdReward) {
                tvSave.text = getString(R.string.start_video_date_one_minute_reward)
                tvSaveSpend.text = getString(R.string.start_video_date_one_minute_reward_spend, it.coin.toString())
                tvSaveSpend.visibility = View.VISIBLE
            } else {
                tvSave.text = getString(R.string.start_video_date, it.coin.toString())
                tvSaveSpend.visibility = View.GONE
            }
        }
    }

    private var messageDialog: MessageDialog2? = null

    internal fun showPermissionDialog(message: String) {
        // Built once and reused; later calls show the same dialog and keep the first message, and
        // a call while it is showing does nothing.
        if (messageDialog == null) {
            messageDialog = MessageDialog2.Builder(mActivity).setMessage(message).setMessageGravity(Gravity.LEFT)
                    .setPositiveText(R.string.go_to_settings).setPositiveListener(View.OnClickListener {
                // The positive button opens the app's permission settings page through
                // AndPermission.
                AndPermission.with(mActivity)
                        .runtime()
                        .setting()
                        .start()
            }).setNegativeListener(View.OnClickListener { }).create()
        }
        messageDialog?.let {
            if (!it.isShowing) it.show()
        }
    }

    override fun onPause() {
        // Only a playing video is paused here; onResume decides whether to resume from the
        // selection state.
        if (videoPlayer.isPlaying) {
            videoPlayer.pause()
            cloudVideoView?.onPause()
        }
        super.onPause()
    }

    override fun onResume() {
        // Resumes only when the video page is the selected one, so coming back while a picture
        // page is showing stays silent.
        if (!videoPlayer.isPlaying && currentGallery?.isSelected == true) {
            videoPlayer.resume()
            cloudVideoView?.onResume()
        }
        super.onResume()
    }

    override fun onDestroyView() {
        // Unregistered first so no reward event reaches the text views while they are being torn
        // down.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        // stopPlay runs whether the player is playing or paused (onPause pauses it).
        videoPlayer.stopPlay(true)
        // Releases the shared render view after the player has stopped drawing into it.
        cloudVideoView?.onDestroy()
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: RewardChangedEvent) {
        updatePriceText()
    }

    companion object {

        /**
         * Argument key for the VideoDateBean; when present it selects profile mode and
         * KEY_VIDEO_URL is not read.
         */
        private const val EXTRA_DATA = "extra_data"

        private const val KEY_VIDEO_URL = "key_video_url"

    }

}

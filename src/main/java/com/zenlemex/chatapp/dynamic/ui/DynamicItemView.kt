/*
 * Renders one feed post (a DynamicBean) as a card showing author info, text, media and action
 * buttons, and forwards taps to a DynamicItemListener. setData stores the bean in data. bindView
 * then fills the text, badges and per-type buttons, and bindMedia chooses one of three media
 * layouts: video cover, live cover or image grid. Media is not rebound when the new bean is equal
 * to the old one or keeps the same video URL. Video covers report their orientation through a
 * VideoActionListener, and while the view is attached it holds one subscription to greet events.
 */
package com.zenlemex.chatapp.dynamic.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.lormedex.calridex.ext.dpToPx
import com.fourwy.mlynf.R
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.image.ImageLoadListener
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.utils.ScreenUtils
import com.gj.rong.activity.RongConversationActivity
import com.zenlemex.chatapp.chat.GreetEventHub
import com.zenlemex.chatapp.dynamic.model.DynamicBean
import com.zenlemex.chatapp.dynamic.pickup.DynamicItemListener
import com.zenlemex.chatapp.dynamic.pickup.VideoActionListener
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.dynamic_item_view.view.*
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.ToastUtils

/**
 * Item view whose button layout is chosen by type, and whose media area is rebuilt only when the
 * bound post's media actually changes.
 */
class DynamicItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * TYPE_PICKUP and TYPE_DEFAULT share the value 1, so a view with no type attribute gets
         * the TYPE_PICKUP branch in bindView.
         */
        const val TYPE_PICKUP = 1 //搭讪
        const val TYPE_DELETE = 2 //删除
        const val TYPE_FOLLOW = 3 //关注
        const val TYPE_PLAIN = 4 //无 带回复内容展开全文
        const val TYPE_DEFAULT = 1 //默认
        const val TYPE_HIDDEN = 0
        const val TAG = "DynamicItemView"
    }

    /**
     * Lazily built on first use, so views that never play the pickup animation never create a
     * parser.
     */
    private val svgaParser: SVGAParser by lazy(SvgaPlayerFactory(context))

    /**
     * tab列表类型
     */
    private var tabType: Int = 0

    /**
     * 自动播放
     */
    private var autoStartPlay: Boolean = false

    /**
     * 自动播放方式
     */
    private var startMode: Int = 0

    /**
     * 上一次视频URL
     */
    private var lastVideoUrl: String? = null

    /**
     * 当前是否是详情页
     */
    private var currentIsDetail: Boolean = false

    /**
     * 横竖屏幕的类型
     * 0 : 竖屏
     * 1 : 横屏
     */
    private var renderMode: Int = 0 //0: portrait 竖, 1: landscape 横

    /**
     * Only stores the flag; the binding code shown here does not read it.
     */
    fun setCurrentIsDetail(currentIsDetail: Boolean) {
        this.currentIsDetail = currentIsDetail
    }

    private var position: Int = 0

    private var dynamicClickListener: DynamicItemListener? = null

    private var videoActionListener: VideoActionListener? = null

    /**
     * Every click handler and the greet subscription read this, so setData must be called before
     * the view can be tapped or receive events; otherwise lateinit access throws.
     */
    private lateinit var data: DynamicBean

    /**
     * Time of the last automatic greet tap, in milliseconds; written by the pickup button and read
     * by the greet-event subscription.
     */
    private var clickTime: Long = 0

    /**
     * At most one live subscription per view; it is replaced on attach and disposed on detach.
     */
    private var subscription: Disposable? = null

    fun getRenderMode(): Int = renderMode

    /**
     * The value can be overwritten later, because setVideoThumb resets renderMode whenever a cover
     * image loads.
     */
    fun setRenderMode(renderMode: Int) {
        this.renderMode = renderMode
    }


    /**
     * type 关联xml
     */
    private var type: Int

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.DynamicItemView)
        // Index 0 of the DynamicItemView styleable; falls back to TYPE_DEFAULT (1) when the XML
        // gives no value. setType can change it later.
        type = typedArray.getInt(0, TYPE_DEFAULT)
        typedArray.recycle()

        LayoutInflater.from(context).inflate(R.layout.dynamic_item_view, this)

        // Avatar and user-info row both open the author's profile path with the same uid.
        ivAvatar.setOnClickListener {
            dynamicClickListener?.onAvatarClick(data.uid)
        }
        rlUserInfo.setOnClickListener {  //点击头像
            dynamicClickListener?.onAvatarClick(data.uid)
        }
        tvContent.setOnClickListener {
            dynamicClickListener?.onItemClick(data)
        }
        vGo2Live.setOnClickListener {
            dynamicClickListener?.onItemClick(data)
        }
        // Taps on the card body, the text, the read-all label and the live entry all report the
        // whole post as an item click.
        this.setOnClickListener {
            dynamicClickListener?.onItemClick(data)
        }
        tvContentAll.setOnClickListener {
            dynamicClickListener?.onItemClick(data)
        }
        llLike.setOnClickListener {
            dynamicClickListener?.onLikeClick(data)
        }
        llComment.setOnClickListener {
            dynamicClickListener?.onCommentClick(data)
        }
        rlPickup.setOnClickListener {
            // Debounces repeated taps before either branch runs.
            if (ToastUtils.isFastClick()) return@setOnClickListener
            // Posts marked for manual greeting open a chat screen directly. Otherwise the tap time
            // is recorded and the listener sends the greet.
            if (data.isManualGreet) {
                //手动打招呼  进去聊天页面
                RongConversationActivity.startChatWithOptions(
                    context,
                    data.uid,
                    data.nickname,
                    data.headPic,
                    false,
                    false,
                    2,
                    "1"
                )
            } else {
                clickTime = System.currentTimeMillis()
                dynamicClickListener?.onGreetClick(data.uid, data.id)
            }
        }
        rlVideo.setOnClickListener {
            //点击播放
            dynamicClickListener?.onItemViewClick(data, this)
        }
        // The position index is used on data.pics directly, so the grid's items are assumed to
        // match the list passed to setImagesData in bindMedia.
        nineGridLayout.setOnItemClickListener { _, _, position, _ ->
            if (data.pics[position].imgUrl.isNullOrEmpty() && data.pics[position].thumbUrl.isNullOrEmpty()) return@setOnItemClickListener
            dynamicClickListener?.onImageClick(data, data.pics[position])
        }
        ivDeleteDynamic.setOnClickListener {
            //删除
            dynamicClickListener?.onDeleteClick(data)
        }
        ivFollow.setOnClickListener {
            // Passes the wished-for state, the negation of the current one: a followed author
            // (true) produces false.
            dynamicClickListener?.onAttentionChanged(data.uid, !data.isAttention)
        }

        ivPickup.callback = object : SVGACallback {
            override fun onPause() {

            }

            // The pickup overlay is shown only while its animation runs and hides itself once
            // playback ends.
            override fun onFinished() {
                ivPickup.visibility = View.GONE
            }

            override fun onRepeat() {

            }

            override fun onStep(frame: Int, percentage: Double) {

            }

        }
        //宽高比例 12 ：18
        val layoutParams = rlVideo.layoutParams
        // 144 by 215 dp keeps close to the 12:18 ratio in the comment: 144/215 ≈ 0.67 and 12/18 ≈
        // 0.67.
        layoutParams.width = 144.dpToPx()
        layoutParams.height = 215.dpToPx()
        rlVideo.layoutParams = layoutParams
    }

    fun getTabType(): Int {
        return tabType
    }

    fun setTabType(tabType: Int) {
        this.tabType = tabType
    }

    fun setAutoStartPlay(autoStartPlay: Boolean) {
        this.autoStartPlay = autoStartPlay
    }

    fun getAutoStartPlay(): Boolean {
        return autoStartPlay
    }

    /**
     * 动画
     */
    private fun playPickupAnimation() {
        ivPickup.visibility = View.VISIBLE
        // Shows the overlay first, then parses the bundled SVGA asset; the drawable is attached
        // and started in the completion callback.
        svgaParser.parse("friend_pickup.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                // Checked because the synthetic view lookup is nullable when the callback runs.
                if (ivPickup == null) {
                    return
                }
                val drawable: Drawable = SVGADrawable(videoItem)
                ivPickup.setImageDrawable(drawable)
                ivPickup.startAnimation()
            }

            override fun onError() {
            }
        })
    }

    fun setType(type: Int) {
        this.type = type
    }

    /**
     * 动态点击事件
     */
    fun setOnDynamicClickListener(listener: DynamicItemListener?) {
        dynamicClickListener = listener
    }

    fun setVideoActionListener(listener: VideoActionListener) {
        videoActionListener = listener
    }

    /**
     * bindView always runs. bindMedia runs only when the new bean differs from the old one by
     * equals, and for video posts only when the video URL changes too. This keeps the loaded cover
     * and orientation when the same video is rebound.
     */
    fun setData(dynamic: DynamicBean) {
        val oldDynamic = if (this::data.isInitialized) data else null
        data = dynamic
        bindView()
        if (oldDynamic != data) {
            // A post without video always has its images or live cover rebound once the bean has
            // changed.
            if (data.videoInfo == null) {
                bindMedia(data)
            } else if (!isSameVideo(data, oldDynamic)) {
                bindMedia(data)
            }

        }
    }

    /**
     * True only when both beans and both videoInfo objects exist and the URLs match through
     * TextUtils.equals, which also treats two null URLs as equal.
     */
    private fun isSameVideo(
        newDynamic: DynamicBean?,
        oldDynamic: DynamicBean?
    ): Boolean {
        if (newDynamic == null || oldDynamic == null) {
            return false
        }
        if (newDynamic.videoInfo == null || oldDynamic.videoInfo == null) {
            return false
        }
        return TextUtils.equals(newDynamic.videoInfo!!.videoUrl, oldDynamic.videoInfo!!.videoUrl)
    }

    fun setPosition(position: Int) {
        this.position = position
    }

    fun getPosition(): Int {
        return position
    }

    /**
     * Fills every non-media part of the card from data; it can run again on a recycled view, so
     * each branch sets visibility in both directions.
     */
    private fun bindView() {
        tvContent.text = data.content
        if (TextUtils.isEmpty(data.content)) {
            tvContent.visibility = View.GONE
            tvContentAll.visibility = View.GONE
        } else {
            // PLAIN and FOLLOW cards show the full text with no line limit and never need the
            // read-all label.
            if (type == TYPE_PLAIN || type == TYPE_FOLLOW) {
                //可全文展开
                tvContent.maxLines = Integer.MAX_VALUE
                tvContent.visibility = View.VISIBLE
                tvContentAll.visibility = View.GONE
                tvContent.text = data.content
            } else {
                //内容最多显示3行 超过显示全部
                tvContent.maxLines = 3
                tvContent.visibility = View.VISIBLE
                tvContent.text = data.content
                // Waits 100 ms so the TextView has laid out. The label is shown only when the last
                // visible line is ellipsized, meaning more than 3 lines of text were cut. The try
                // keeps a layout that is not ready yet from crashing the list.
                tvContent.postDelayed({
                    try {
                        if (tvContent.layout.getEllipsisCount(tvContent.lineCount - 1) > 0) {
                            //设置了显示的行数，后面还有excess文本的宽度大于0
                            tvContentAll.visibility = View.VISIBLE
                        } else {
                            tvContentAll.visibility = View.GONE
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, 100)
            }
        }
        // A sex value of 1 picks the boy icon and male background, and any other value picks the
        // girl versions. The same rule picks the avatar placeholder below.
        var drawableIcon = if (data.sex == 1) {
            R.drawable.icon_boy_social
        } else {
            R.drawable.icon_girl_social
        }
        var drawableBg = if (data.sex == 1) {
            R.drawable.bg_user_male
        } else {
            R.drawable.bg_user_female
        }
        var drawable = context.resources.getDrawable(drawableIcon)
        var drawBg = context.resources.getDrawable(drawableBg)
        // setCompoundDrawables draws nothing unless bounds are set, so the intrinsic minimum size
        // is applied first.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        tvGender.setCompoundDrawables(drawable, null, null, null)
        tvGender.setBackgroundDrawable(drawBg)
        tvGender.text = data.age.toString()
        var resourceId = if (data.sex == 1) R.drawable.boy else R.drawable.girl
        // The same sex-based resource serves as both the placeholder and the error image for the
        // avatar.
        ImageLoader.getInstance().display(context, ivAvatar, data.headPic, resourceId, resourceId)

        tvNickName.text = data.nickname
        tvConstellation.visibility =
            if (TextUtils.isEmpty(data.constellation)) View.GONE else View.VISIBLE
        tvConstellation.text = data.constellation
        if (!data.isManualGreet) {
            //自动打招呼
            val resource = if (UserInfoConfig.getInstance().sex != 2) {
                R.drawable.btn_monents_live_nor
            } else {
                R.drawable.btn_moments_hi_nor
            }
            btnPickup.setBackgroundResource(resource)
        } else {
            //手动打招呼
            btnPickup.setBackgroundResource(R.drawable.btn_moments_message_nor)
        }
        if (data.isLiked) {
            ivIsLike.setImageResource(R.drawable.btn_moments_like_pre)
        } else {
            ivIsLike.setImageResource(R.drawable.btn_moments_like_nor)
        }
        // The row is hidden only when city and distance are both empty.
        llLocation.visibility =
            if (TextUtils.isEmpty(data.city) && TextUtils.isEmpty(data.distance)) {
                View.GONE
            } else {
                View.VISIBLE
            }
        if (!TextUtils.isEmpty(data.distance)) {
            // With city A and distance B the text is "A · B"; with no distance only the city is
            // shown.
            tvLocation.text = "${data.city} · ${data.distance}"
        } else {
            tvLocation.text = data.city
        }
        // INVISIBLE instead of GONE keeps the icons in place when a count is zero or negative.
        if (data.likeNum <= 0) {
            tvLikeCount.visibility = View.INVISIBLE
        } else {
            tvLikeCount.visibility = View.VISIBLE
            tvLikeCount.text = data.likeNum.toString()
        }
        if (data.replyNum <= 0) {
            tvCommentCount.visibility = View.INVISIBLE
        } else {
            tvCommentCount.visibility = View.VISIBLE
            tvCommentCount.text = data.replyNum.toString()
        }
        ivIsAuth.visibility =
            if (data.isTpAuth) View.VISIBLE else View.GONE

        // Live posts show the time plus the live viewer count, or 0 when num is null. Otherwise
        // the viewer count is appended only when viewNum is not 0.
        if (data.live?.rid != null) {
            tvTime.text = String.format(
                context.getString(R.string.dynamic_viewer_count_live),
                data.addTime,
                data.live?.num ?: 0
            )
        } else if (data.viewNum == 0) {
            tvTime.text = data.addTime
        } else {
            tvTime.text =
                String.format(
                    context.getString(R.string.dynamic_viewer_count),
                    data.addTime,
                    data.viewNum
                )
        }

        when (type) {
            DynamicItemView.TYPE_PICKUP -> {

                // In check mode the pickup area stays hidden for pickup and follow cards.
                rlPickup.visibility = if (AppConfig.getInstance().isCheckMode) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                ivDeleteDynamic.visibility = View.GONE
                ivFollow.visibility = View.GONE
                ivFollow.visibility = View.GONE
                // In check mode ivVipLogo is not touched here and keeps whatever visibility the
                // previous binding left.
                if (!AppConfig.getInstance().isCheckMode) {
                    //vip标识
                    when (data.vipLevel) {
                        // VIP levels 1 and 4 share the month badge, 2 is season, 3 is year, and
                        // any other level hides it.
                        1, 4 -> {
                            ivVipLogo.visibility = View.VISIBLE
                            ivVipLogo.setImageResource(R.drawable.icon_vip_month)
                        }
                        2 -> {
                            ivVipLogo.visibility = View.VISIBLE
                            ivVipLogo.setImageResource(R.drawable.icon_vip_season)
                        }
                        3 -> {
                            ivVipLogo.visibility = View.VISIBLE
                            ivVipLogo.setImageResource(R.drawable.icon_vip_year)
                        }
                        else -> {
                            ivVipLogo.visibility = View.GONE
                        }
                    }
                }
            }
            DynamicItemView.TYPE_DELETE -> {
                rlPickup.visibility = View.GONE
                ivDeleteDynamic.visibility = View.VISIBLE
                ivFollow.visibility = View.GONE
                ivFollow.visibility = View.GONE
            }
            DynamicItemView.TYPE_FOLLOW -> {
                rlPickup.visibility = if (AppConfig.getInstance().isCheckMode) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                ivDeleteDynamic.visibility = View.GONE
                ivFollow.visibility = View.VISIBLE
                // The follow button appears only when the author is not followed yet; the VISIBLE
                // set just above is replaced right away.
                if (data.isAttention) {
                    ivFollow.visibility = View.GONE
                } else {
                    ivFollow.visibility = View.VISIBLE
                }
                ivVipLogo.visibility = View.GONE
            }
            DynamicItemView.TYPE_PLAIN -> {
                rlPickup.visibility = View.GONE
                ivDeleteDynamic.visibility = View.GONE
                ivFollow.visibility = View.GONE
                ivFollow.visibility = View.GONE
            }
            else -> {

            }
        }//end when
        val uid = UserInfoConfig.getInstance().id
        // Runs after the type switch, so the pickup area is hidden on the user's own posts
        // whatever the card type.
        if (TextUtils.equals(uid, data.uid)) {
            rlPickup.visibility = View.GONE
        }
        // A status of 0 on a video with a URL shows the checking label; every other case hides it.
        if (data.videoInfo != null && !TextUtils.isEmpty(data.videoInfo!!.videoUrl)) {
            tvVideoChecking.visibility =
                if (data.videoInfo!!.status == 0) View.VISIBLE else View.GONE
        } else {
            tvVideoChecking.visibility = View.GONE
        }
    }

    /**
     * Exactly one media layout is shown: a video with a non-empty URL first, then a live room with
     * a rid, then the image grid. Each branch hides the others' views. Called after bindView, so
     * the live branch hiding rlPickup overrides bindView.
     */
    private fun bindMedia(dynamic: DynamicBean) {
        if (dynamic.videoInfo != null && !TextUtils.isEmpty(dynamic.videoInfo!!.videoUrl)) {
            nineGridLayout.visibility = View.GONE
            vLiveDynamicCover.visibility = View.GONE
            vDynamicLiveStatus.visibility = View.GONE
            vGo2Live.visibility = View.GONE
            rlVideo.visibility = View.VISIBLE
            vBottomOperation.visibility = View.VISIBLE
            ImageLoader.getInstance().load(context, dynamic.videoInfo!!.thumbUrl,
                object : ImageLoadListener {
                    override fun onLoadCleared(placeholder: Drawable?) {


                    }

                    // Shows the default cover while the real thumbnail loads.
                    override fun onLoadStarted(placeholder: Drawable?) {
                        //封面
                        ivThumb.setImageResource(R.drawable.normal_video_thumb)
                    }

                    override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                        //视频封面加载失败
                        //横竖处理
                        val layoutParams = ivThumb.layoutParams
                        // With a 1080 px wide screen a failed cover is sized as portrait: width
                        // 1080 × 0.4 = 432 and height 432 × 1.78 ≈ 768.
                        layoutParams.width = (ScreenUtils.getScreenWidth(context) * 0.4).toInt()
                        layoutParams.height =
                            (ScreenUtils.getScreenWidth(context) * 0.4 * 1.78).toInt()
                        ivThumb.scaleType = ImageView.ScaleType.CENTER_CROP
                        ivThumb.layoutParams = layoutParams

                        ivThumb.setImageResource(R.drawable.normal_video_thumb)
                        rlVideo.setBackgroundColor(ToastUtils.getColor(R.color.black))

                    }

                    // setVideoThumb sizes the cover and reports the orientation to
                    // videoActionListener.
                    override fun onResourceReady(resource: Drawable?) {
                        //视频封面加载成功
                        setVideoThumb(resource)
                        rlVideo.setBackgroundColor(ToastUtils.getColor(R.color.black))
                    }
                })
            // The URL is reported only when auto-play is on and startMode is 1; in every other
            // case lastVideoUrl is cleared.
            if (autoStartPlay && startMode == 1) {
                notifyVideoUrl(dynamic.videoInfo!!.videoUrl)
            } else {
                lastVideoUrl = null
            }
        } else if (dynamic.live?.rid != null) {
            nineGridLayout.visibility = View.GONE
            rlVideo.visibility = View.GONE
            rlPickup.visibility = View.GONE
            vBottomOperation.visibility = View.GONE
            vLiveDynamicCover.visibility = View.VISIBLE
            // Live status 1 shows the on-air badge; any other value hides it.
            vDynamicLiveStatus.visibility = if (dynamic.live.status == 1) {
                View.VISIBLE //live status 0未开播  1正在直播
            } else {
                View.GONE
            }
            vGo2Live.visibility = View.VISIBLE
            // Uses the first picture's image when there is one, else the author's avatar, with 6
            // dp rounded corners.
            val avatar = dynamic.pics?.firstOrNull()?.imgUrl ?: dynamic.headPic
            ImageLoader.getInstance().loadRounded(
                context, vPicture, avatar,
                com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(6.0f)
            )
        } else {
            if (!dynamic.pics.isNullOrEmpty()) {
                nineGridLayout.visibility = View.VISIBLE
            } else {
                nineGridLayout.visibility = View.GONE
            }
            // Called even for an empty or null list so the grid drops any images left from a
            // recycled binding.
            nineGridLayout.setImagesData(dynamic.pics)
            vBottomOperation.visibility = View.VISIBLE
            rlVideo.visibility = View.GONE
            vLiveDynamicCover.visibility = View.GONE
            vDynamicLiveStatus.visibility = View.GONE
            vGo2Live.visibility = View.GONE
            lastVideoUrl = null
        }
    }

    /**
     * 通知监听者当前视频地址
     */
    private fun notifyVideoUrl(videoUrl: String?) {
        // Forwards the URL, which may be null, to the listener if one is set.
        videoActionListener?.onVideoClick(videoUrl)
    }

    private fun loadVideoThumb(thumb: String?) {
        if (thumb.isNullOrEmpty()) return
        // Loads through Glide submit() with no view target. Both callbacks return true, which
        // tells Glide the result was handled here, and the image reaches ivThumb only through
        // setVideoThumb.
        Glide.with(context).load(thumb)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    ivThumb?.setImageResource(R.drawable.normal_video_thumb)
                    return true
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    setVideoThumb(resource)
                    return true
                }
            }).submit()

    }

    /**
     * Chooses orientation from the drawable's intrinsic size, stores it in renderMode, reports it
     * with the video URL (empty when missing) and sizes ivThumb. A null drawable only shows the
     * default cover and leaves renderMode unchanged.
     */
    private fun setVideoThumb(resource: Drawable?) {
        if (resource != null) {
            // A square image counts as landscape because the test uses >=.
            if (resource.intrinsicWidth >= resource.intrinsicHeight) {
                //横
                renderMode = 1
                if (data.videoInfo != null) {
                    videoActionListener?.onVideoAction(renderMode, data.videoInfo!!.videoUrl.orEmpty())
                } else {
                    videoActionListener?.onVideoAction(renderMode, "")

                }
                val layoutParams = ivThumb.layoutParams
                layoutParams.width = (ScreenUtils.getScreenWidth(context) * 0.4).toInt()
                // The height keeps the image's aspect ratio: a 1920×1080 image on a 1080 px screen
                // gets width 432 and height 1080/1920 × 432 = 243.
                val imgHight =
                    (resource.intrinsicHeight.toFloat() / resource.intrinsicWidth) * layoutParams.width
                layoutParams.height = imgHight.toInt()
                ivThumb.scaleType = ImageView.ScaleType.CENTER_CROP
                ivThumb.layoutParams = layoutParams
            } else {
                //竖
                renderMode = 0
                if (data.videoInfo != null) {
                    videoActionListener?.onVideoAction(renderMode, data.videoInfo!!.videoUrl.orEmpty())
                } else {
                    videoActionListener?.onVideoAction(renderMode, "")
                }

                val layoutParams = ivThumb.layoutParams
                layoutParams.width = (ScreenUtils.getScreenWidth(context) * 0.4).toInt()
                // Portrait covers ignore the image's own ratio and use the fixed 0.4 × 1.78
                // screen-width box, the same box used when loading fails.
                layoutParams.height =
                    (ScreenUtils.getScreenWidth(context) * 0.4 * 1.78).toInt()
                ivThumb.scaleType = ImageView.ScaleType.CENTER_CROP
                ivThumb.layoutParams = layoutParams

            }
            ivThumb.setImageDrawable(resource)
        } else {
            ivThumb.setImageResource(R.drawable.normal_video_thumb)
        }
    }

    /**
     * Shows the cover and play button; hideVideoCover reverses it.
     */
    fun showVideoCover() {
        ivThumb.visibility = View.VISIBLE
        ivButton.visibility = View.VISIBLE
    }

    fun removeVideoView() {
        // Clears anything that callers added to the video container.
        if (videoViewLayout != null) {
            videoViewLayout.removeAllViews()
        }
    }

    fun hideVideoCover() {
        ivThumb.visibility = View.GONE
        ivButton.visibility = View.GONE
    }

    /**
     * Exposes the video container so callers can place their own views in it.
     */
    fun getVideoLayout(): FrameLayout? {
        return videoViewLayout
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Logger.d(TAG, "onAttachedToWindow $this")
        // Disposes any earlier subscription first, so re-attaching never leaves two listeners on
        // the same view.
        if (subscription?.isDisposed == false) {
            subscription?.dispose()
        }
        val events = GreetEventHub.getInstance().observeGreets()
        subscription = events.subscribe {
            // Only greet events for the post that is bound now are matched, by comparing the
            // event's dynamicId with data.id.
            if (it.dynamicId == data.id) {
                // 无论间隔是否小于10秒，目前都不做提示
                if (System.currentTimeMillis() - clickTime < 10 * 1000) {
                } else {
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Logger.d(TAG, "onDetachedFromWindow $this")
        // Stops the subscription when the view leaves the window, so the event hub no longer holds
        // a detached view.
        if (subscription?.isDisposed == false) {
            subscription?.dispose()
        }
    }
}

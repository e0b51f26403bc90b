/*
 * Binds one chat-room message into a reused RecyclerView row whose layout holds text, image, gift,
 * red-package and live-share sections. bindMessage stores the message and sets the time label. It
 * then picks a content binder by the runtime type of the message content. For custom messages,
 * bindCustomMessage walks the extra data to choose among the text, link, image, gift, red-package
 * and live-share binders. Each of those binders sets the visibility of the text/picture,
 * red-package and live-share layouts so that just one of the three shows. Click and long-click
 * listeners are attached once in init and read the fields stored by the latest bind, so taps act
 * on whatever the row currently shows.
 */
package com.gj.rong.room.itembinder

import android.app.Activity
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.gj.basemodule.image.ImageLoadListener
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.rong.R
import com.gj.rong.emoji.EmojiParser
import com.gj.rong.message.MessageJumpInfo
import com.gj.rong.room.mention.AtUserInputHelper
import com.zenlemex.chatapp.model.FamilyLiveShare
import com.gj.rong.room.message.RedPackageInfo
import com.gj.rong.room.message.RoomCustomExtra
import com.gj.rong.room.message.RoomCustomerAtMessage
import com.gj.rong.room.message.RoomCustomerLowMessage
import com.gj.rong.room.message.RoomCustomerMessage
import com.gj.rong.room.message.RoomCustomerWelComeMessage
import com.gj.rong.room.message.RoomGiftInfo
import com.gj.rong.room.message.SimpleUserInfo
import com.gj.rong.utils.ClickThrottle
import com.gj.rong.utils.EmojiImageGetter
import com.gj.rong.utils.SpannableUtils
import com.gj.basemodule.utils.TimeUtils
import com.gj.rong.widget.GenderAgeTextView
import io.rong.imlib.model.Message
import io.rong.message.ImageMessage
import io.rong.message.TextMessage
import kotlinx.android.extensions.LayoutContainer
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.image.ImageLoaderManager
import tv.zenlemex.core.util.ToastUtils

/**
 * Row holder shared by room message item binders; every bind method is open so subclasses can
 * replace one section while keeping the dispatch. userRole is read only in bindUserInfo, where a
 * value of 1 enables the identity badge.
 */
open class RoomMessageHolderBase(
    override val containerView: View,
    open val listener: OnMessageActionListener?,
    private val userRole: Int
) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    /**
     * These views are looked up once at construction and reused across every rebind; the VIP
     * badge, lucky-box label, red-package title and live-share views are instead looked up on each
     * use through containerView.findViewById.
     */
    protected val avatarImage: CornerImageView = containerView.findViewById(R.id.ivAvatar)
    protected val timeView: TextView = containerView.findViewById(R.id.tvTime)
    private val contentView: TextView = containerView.findViewById(R.id.tvContent)
    protected val imageView: ImageView = containerView.findViewById(R.id.ivImage)
    private val giftLayout: RelativeLayout = containerView.findViewById(R.id.rlGiftMessage)
    protected val userInfoLayout: LinearLayout = containerView.findViewById(R.id.llUserInfo)
    private val nicknameView: TextView = containerView.findViewById(R.id.tvNickname)
    protected val ageView: GenderAgeTextView = containerView.findViewById(R.id.tvAge)
    private val patriarchIcon: ImageView = containerView.findViewById(R.id.ivIsPatriarch)
    private val giftUserNameView: TextView = containerView.findViewById(R.id.tvGiftUserName)
    private val giftCountView: TextView = containerView.findViewById(R.id.tvGiftNameCount)
    private val giftReceiverImage: CornerImageView = containerView.findViewById(R.id.ivGiftReceiver)
    protected val giftImage: ImageView = containerView.findViewById(R.id.iv_gift)
    private val topTagView: ImageView = containerView.findViewById(R.id.ivTagTop)
    private val textPicGifLayout: LinearLayout = containerView.findViewById(R.id.llTextPicGIf)
    private val redPackageLayout: RelativeLayout = containerView.findViewById(R.id.rlRedPackageMessage)

    /**
     * Set at the start of bindMessage and passed to onRedPackageClick, so a red-package tap
     * reports the message currently bound to the row.
     */
    protected var currentMessage: Message? = null
    /**
     * Set by bindUserInfo, including to null for plain text and image messages; the avatar click
     * reads it and does nothing while it is null.
     */
    private var userInfo: SimpleUserInfo? = null
    /**
     * Filled only by bindRedPackage and read by the red-package click handler, which drops the tap
     * while it is null.
     */
    private var redPackageInfo: RedPackageInfo? = null
    /**
     * Filled only by bindLiveShare; the live-share click handler reads it at tap time.
     */
    private var liveShare: FamilyLiveShare? = null

    /**
     * TIME_INTERVAL works out to 3 * 60 * 1000 = 180000 ms, three minutes.
     */
    companion object {
        // Sent-time gap in milliseconds passed to the time label check
        const val TIME_INTERVAL = 3 * 60 * 1000L
    }

    init {
        // Long-pressing the text offers a one-entry menu with fromSelf true and a null message;
        // the text is read from contentView at press time, so what is passed is what is displayed,
        // with any spans flattened by toString.
        contentView.setOnLongClickListener {
            listener?.onShowMenu(
                it,
                listOf("复制"),
                true,
                null,
                contentView.text.toString()
            )
            // Returning true consumes the long press so no click follows it.
            true
        }
        avatarImage.setOnClickListener {
            userInfo?.also { userInfo -> listener?.onUserClick(userInfo.uid, userInfo.nickname, userInfo.headPic) }
        }
        redPackageLayout.setOnClickListener {
            // Copying the mutable property into a local lets the smart cast to non-null hold for
            // the call below.
            val redPackage = redPackageInfo
            // The tap is forwarded only when a red package has been bound and
            // ClickThrottle.isThrottled(500) reports false; otherwise it is dropped.
            if (redPackage != null && !ClickThrottle.isThrottled(500)) {
                listener?.onRedPackageClick(currentMessage, redPackage, this.userInfo)
            }
        }
        // The live-share layout has no field, so it is looked up here once to attach the listener.
        containerView.findViewById<RelativeLayout>(R.id.rlOpenLiveMessage).setOnClickListener {
            if (liveShare != null && !ClickThrottle.isThrottled(500)) {
                // Only a share whose jumpKey equals "room" reaches onOpenLiveClick; other keys are
                // ignored even after passing the throttle check.
                if ("room" == liveShare?.jumpKey) {
                    listener?.onOpenLiveClick(liveShare)
                }
            }
        }
    }

    /**
     * Called for every row bind; linkClick sets whether links in contentView respond, and
     * lastMessage, the previous message or null, decides whether the time label shows. mActivity
     * is not read here.
     */
    open fun bindMessage(message: Message, lastMessage: Message?, linkClick: Boolean, mActivity: Activity) {
        currentMessage = message
        contentView.setLinksClickable(linkClick)
        // Visibility and the top tag are reset first because the row may have been hidden or
        // tagged while bound to an earlier message.
        itemView.visibility = View.VISIBLE
        topTagView.visibility = View.GONE
        bindTime(message, lastMessage)
        (message.content as? TextMessage)?.also {
            bindText(it.content)
            // Plain text and image messages carry no user extra, so null is passed; that clears
            // the stored user but leaves the avatar and nickname views as they were.
            bindUserInfo(null, message.targetId)
        } ?: (message.content as? ImageMessage)?.also {
            bindImage(it)
            bindUserInfo(null, message.targetId)
        } ?: (message.content as? RoomCustomerMessage)?.also {
            bindCustomMessage(it.content, it.extra)
            // The four custom message types share the same handling: content plus extra go to
            // bindCustomMessage and the sender comes from extra.user.
            bindUserInfo(it.extra.user, message.targetId)
        } ?: (message.content as? RoomCustomerAtMessage)?.also {
            bindCustomMessage(it.content, it.extra)
            bindUserInfo(it.extra.user, message.targetId)
        } ?: (message.content as? RoomCustomerLowMessage)?.also {
            bindCustomMessage(it.content, it.extra)
            bindUserInfo(it.extra.user, message.targetId)
        } ?: (message.content as? RoomCustomerWelComeMessage)?.also {
            bindCustomMessage(it.content, it.extra)
            bindUserInfo(it.extra.user, message.targetId)
        } ?: also {
            bindText("")
        }
        // A new ImageClickListener is set on every bind so image taps refer to this message rather
        // than the one the row held before.
        imageView.setOnClickListener(ImageClickListener(message))
    }

    /**
     * With a null user only the stored field changes; otherwise avatar, nickname, age, identity
     * badge and VIP badge are all rewritten so nothing from a previous user remains.
     */
    open fun bindUserInfo(userInfo: SimpleUserInfo?, roomId: String) {
        this.userInfo = userInfo
        userInfo?.also {
            // An empty headPic sets the default avatar directly instead of issuing a load; a
            // non-empty one uses the same default as placeholder and on error.
            if (!TextUtils.isEmpty(it.headPic)) {
                ImageLoaderManager.getInstance()
                    .newBuilder()
                    .setErrorRes(R.drawable.bg_user_default)
                    .setPlaceholderRes(R.drawable.bg_user_default)
                    .setModel(it.headPic)
                    .into(itemView.context, avatarImage)
            } else {
                avatarImage.setImageResource(R.drawable.bg_user_default)
            }
            nicknameView.text = it.nickname
            ageView.setAge(it.age, it.sex)
            // The identity badge can appear only when userRole is 1; every other role hides it
            // whatever the user's identity.
            if (userRole == 1) {
                // Identities 1, 4 and 5 each map to their own family icon; 3 and any other value
                // hide the badge. Example: identity 4 shows icon_family_sf_fzz.
                when (it.identity) {
                    1 -> {
                        patriarchIcon.setImageResource(R.drawable.icon_family_zz)
                        patriarchIcon.visibility = View.VISIBLE
                    }
                    3 -> {
                        patriarchIcon.visibility = View.GONE
                    }
                    4 -> {
                        patriarchIcon.setImageResource(R.drawable.icon_family_sf_fzz)
                        patriarchIcon.visibility = View.VISIBLE
                    }
                    5 -> {
                        patriarchIcon.setImageResource(R.drawable.icon_family_sf_zl)
                        patriarchIcon.visibility = View.VISIBLE
                    }
                    else -> {
                        patriarchIcon.visibility = View.GONE
                    }
                }
            } else {
                patriarchIcon.visibility = View.GONE
            }

            // Levels 1 and 4 both show icon_vip_month, 2 shows icon_vip_season, 3 shows
            // icon_vip_year, and any other level, including 0, hides the badge.
            when (it.vipLevel) {
                1, 4 -> {
                    containerView.findViewById<ImageView>(R.id.ivVipLog).visibility = View.VISIBLE
                    containerView.findViewById<ImageView>(R.id.ivVipLog)
                        .setImageResource(R.drawable.icon_vip_month)
                }
                2 -> {
                    containerView.findViewById<ImageView>(R.id.ivVipLog).visibility = View.VISIBLE
                    containerView.findViewById<ImageView>(R.id.ivVipLog)
                        .setImageResource(R.drawable.icon_vip_season)
                }
                3 -> {
                    containerView.findViewById<ImageView>(R.id.ivVipLog).visibility = View.VISIBLE
                    containerView.findViewById<ImageView>(R.id.ivVipLog)
                        .setImageResource(R.drawable.icon_vip_year)
                }
                else -> {
                    containerView.findViewById<ImageView>(R.id.ivVipLog).visibility = View.GONE
                }
            }
        }

    }

    /**
     * Shows the formatted sent time when there is no previous message, or when
     * TimeUtils.isWithinInterval accepts the two sent times with TIME_INTERVAL; otherwise the
     * label is hidden. Any exception from the time helpers also hides it, so a bad timestamp does
     * not abort the bind.
     */
    open fun bindTime(message: Message, lastMessage: Message?) {
        try {
            if (lastMessage != null) {
                if (TimeUtils.isWithinInterval(message.sentTime, lastMessage.sentTime, TIME_INTERVAL)) {
                    timeView.visibility = View.VISIBLE
                    // ToastUtils.getContext() supplies the context for formatting, not the row's
                    // own context.
                    timeView.text = TimeUtils.formatTime(message.sentTime, ToastUtils.getContext())
                } else {
                    timeView.visibility = View.GONE
                }
            } else {
                timeView.visibility = View.VISIBLE
                timeView.text = TimeUtils.formatTime(message.sentTime, ToastUtils.getContext())
            }
        } catch (e: Exception) {
            timeView.visibility = View.GONE
        }
    }

    /**
     * Shows the plain text section: image, gift layout and gift preview are hidden, the
     * text/picture layout is shown, and the red-package and live-share layouts are hidden.
     */
    open fun bindText(content: String) {
        contentView.visibility = View.VISIBLE
        imageView.visibility = View.GONE
        giftLayout.visibility = View.GONE
        giftImage.visibility = View.GONE
        // The content becomes a spannable built with an EmojiImageGetter sized at
        // ToastUtils.dpToPx(120) and null as the last argument.
        contentView.text = SpannableUtils.buildSpannable(
            containerView.context,
            content,
            EmojiImageGetter(contentView, ToastUtils.dpToPx(120)),
            null
        )
        textPicGifLayout.visibility = View.VISIBLE
        redPackageLayout.visibility = View.GONE
        containerView.findViewById<RelativeLayout>(R.id.rlOpenLiveMessage).visibility = View.GONE
    }

    /**
     * Like bindText, but when jumpInfo has entries the text is first formatted by
     * AtUserInputHelper with the rong_verify color and a JumpListener, then run through
     * EmojiParser; a null or empty list goes straight to EmojiParser.
     */
    open fun bindTextWithLinks(content: String, jumpInfo: List<MessageJumpInfo>?) {
        contentView.visibility = View.VISIBLE
        imageView.visibility = View.GONE
        giftLayout.visibility = View.GONE
        giftImage.visibility = View.GONE
        val result = if (!jumpInfo.isNullOrEmpty()) {
            val linkedTouchSpan = AtUserInputHelper.formatTextIndexed(
                content,
                jumpInfo,
                contentView,
                ToastUtils.getColor(R.color.rong_verify),
                true,
                JumpListener()
            )
            EmojiParser.parse(linkedTouchSpan)
        } else {
            EmojiParser.parse(content)
        }
        contentView.text = result
        textPicGifLayout.visibility = View.VISIBLE
        redPackageLayout.visibility = View.GONE
        containerView.findViewById<RelativeLayout>(R.id.rlOpenLiveMessage).visibility = View.GONE
    }

    /**
     * The local URI wins over the remote one; with neither, the image view is hidden while the
     * text/picture layout still shows.
     */
    open fun bindImage(imageMessage: ImageMessage) {
        giftLayout.visibility = View.GONE
        contentView.visibility = View.GONE
        giftImage.visibility = View.GONE
        val localUri = imageMessage.localUri
        val remoteUri = imageMessage.remoteUri
        if (localUri != null) {
            imageView.visibility = View.VISIBLE
            // The load is skipped when the tag already holds this local URI string, which
            // bindImageUrl writes after a successful load; the remote branch has no such check and
            // reloads on every bind.
            if (imageView.tag != localUri.toString()) {
                ImageLoaderManager.getInstance()
                    .newBuilder()
                    .setModel(localUri.toString())
                    .setErrorRes(R.drawable.img_loading_lose)
                    .setPlaceholderRes(R.drawable.img_loading_lose)
                    .into(containerView.context, imageView)
            }
        } else if (remoteUri != null) {
            imageView.visibility = View.VISIBLE
            ImageLoaderManager.getInstance()
                .newBuilder()
                .setModel(remoteUri.toString())
                .setErrorRes(R.drawable.img_loading_lose)
                .setPlaceholderRes(R.drawable.img_loading_lose)
                .into(containerView.context, imageView)
        } else {
            imageView.visibility = View.GONE
        }
        textPicGifLayout.visibility = View.VISIBLE
        redPackageLayout.visibility = View.GONE
        containerView.findViewById<RelativeLayout>(R.id.rlOpenLiveMessage).visibility = View.GONE
    }

    /**
     * Loads a URL from a custom message with Glide; a null or empty uri hides the image view.
     */
    open fun bindImageUrl(uri: String?) {
        giftLayout.visibility = View.GONE
        contentView.visibility = View.GONE
        giftImage.visibility = View.GONE
        if (TextUtils.isEmpty(uri)) {
            imageView.visibility = View.GONE
        } else {
            imageView.visibility = View.VISIBLE
            Logger.debug("hhhh", "start load tag: " + imageView.tag?.toString())
            // The tag holds the loaded URL, or "noimage" while loading and after a failure
            imageView.tag = "noimage"
            // The fallback drawable is set right away so a recycled row does not show its previous
            // image while the new one loads.
            imageView.setImageResource(R.drawable.img_loading_lose)
            Glide.with(containerView.context)
                .load(uri!!)
                .apply(RequestOptions.placeholderOf(R.drawable.img_loading_lose))
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        Logger.debug("hhhh", "load image fail tag: " + imageView.tag?.toString())
                        // The tag was set to "noimage" before loading, so the fallback is
                        // reapplied here only if the tag changed in the meantime, for example
                        // after a later successful load into the same view.
                        if (!TextUtils.equals("noimage", imageView.tag?.toString())) {
                            imageView.tag = "noimage"
                            imageView.setImageResource(R.drawable.img_loading_lose)
                        }
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Recording the URL lets bindImage recognise an image that is already
                        // shown.
                        imageView.tag = uri
                        return false
                    }
                }).into(imageView)
        }
        textPicGifLayout.visibility = View.VISIBLE
        redPackageLayout.visibility = View.GONE
        containerView.findViewById<RelativeLayout>(R.id.rlOpenLiveMessage).visibility = View.GONE
    }

    /**
     * Shows the gift layout and hides text and image; giftImage visibility is left to the caller,
     * which sets it before calling.
     */
    open fun bindGift(info: RoomGiftInfo, toUser: SimpleUserInfo?) {
        giftLayout.visibility = View.VISIBLE
        contentView.visibility = View.GONE
        imageView.visibility = View.GONE
        // A present, valid receiver shows its name and avatar; otherwise the label addresses
        // everyone and includes info.sendCount, so sendCount 5 puts 5 in the label, with the
        // square gift icon as receiver image.
        if (toUser != null && !toUser.isInvalid()) {
            giftUserNameView.text = "送给 " + toUser.nickname
            ImageLoaderManager.getInstance()
                .newBuilder()
                .setModel(toUser.headPic)
                .setErrorRes(R.drawable.icon_loading_mini)
                .into(containerView.context, giftReceiverImage)
        } else {
            giftUserNameView.text = "送给 " + "所有人" + "(共" + info.sendCount + "人)"
            giftReceiverImage.setImageResource(R.drawable.icon_talk_square_gift)
        }
        // showType 2 shows the lucky-box label and puts the send_lucky_box_gift string, formatted
        // with an empty argument, in front of the gift name.
        containerView.findViewById<TextView>(R.id.tvLuckyBox).visibility =
            if (info.showType == 2) View.VISIBLE else View.GONE
        val prefix = if (info.showType == 2) ToastUtils.getString(R.string.send_lucky_box_gift, "") else ""
        // Example: showType 1, giftName Rose and giftCount 3 give "Rose x3".
        giftCountView.text = "${prefix}${info.giftName} x${info.giftCount}"
        textPicGifLayout.visibility = View.VISIBLE
        redPackageLayout.visibility = View.GONE
        containerView.findViewById<RelativeLayout>(R.id.rlOpenLiveMessage).visibility = View.GONE
    }

    /**
     * Stores the package for the click handler, writes its title, and shows only the red-package
     * layout among the three section layouts.
     */
    open fun bindRedPackage(redPackageData: RedPackageInfo) {
        this.redPackageInfo = redPackageData
        contentView.visibility = View.GONE
        imageView.visibility = View.GONE
        giftLayout.visibility = View.GONE
        giftImage.visibility = View.GONE
        containerView.findViewById<TextView>(R.id.tvTitle).text = redPackageData.title
        containerView.findViewById<TextView>(R.id.tvTitle).text = redPackageData.title
        textPicGifLayout.visibility = View.GONE
        redPackageLayout.visibility = View.VISIBLE
        containerView.findViewById<RelativeLayout>(R.id.rlOpenLiveMessage).visibility = View.GONE
    }

    /**
     * With msgInfo, types 1 and 2 choose in order: linked text when there is no image, red package
     * or live share; else red package; else live share; else the image URL. Type 3 shows a gift
     * when extra.gift exists, and any other type shows msgInfo.content as plain text. Without
     * msgInfo only non-empty content is bound, and a null extra binds content or empty text.
     */
    open fun bindCustomMessage(content: String?, extra: RoomCustomExtra?) {
        contentView.visibility = View.VISIBLE
        if (extra != null) {
            if (extra.msgInfo != null) {
                // Type 2 also shows the top tag, which bindMessage reset to hidden before this
                // call.
                if (extra.msgInfo.messageType == 2) {
                    topTagView.visibility = View.VISIBLE
                }
                if (extra.msgInfo.messageType == 1 || extra.msgInfo.messageType == 2) {
                    if (extra.msgInfo.imageUri.isNullOrEmpty() && extra.redPackage == null && extra.liveShare == null) {
                        bindTextWithLinks(extra.msgInfo.content, extra.msgInfo.jumpInfos)
                    } else if (extra.redPackage != null) {
                        bindRedPackage(extra.redPackage)
                    } else if (extra.liveShare != null) {
                        bindLiveShare(extra.liveShare)
                        Logger.info("RoomMessageHolderBase", "----------开播消息------------")
                    } else {
                        bindImageUrl(extra.msgInfo.imageUri)
                    }
                } else if (extra.msgInfo.messageType == 3) {
                    // Without a gift, type 3 only hides the gift preview; contentView was made
                    // visible above and the other sections keep their previous state.
                    if (extra.gift != null) {
                        giftImage.visibility = View.VISIBLE
                        // Clearing the drawable first keeps a recycled row from showing another
                        // gift's preview while the load runs.
                        giftImage.setImageDrawable(null)
                        // A null context or an empty imagePreview hides the preview instead of
                        // starting a load.
                        if (containerView.context != null) {
                            if (!extra.gift.imagePreview.isNullOrEmpty()) {
                                ImageLoader.getInstance().load(
                                    containerView.context,
                                    extra.gift.imagePreview,
                                    object : ImageLoadListener {
                                        override fun onLoadStarted(placeholder: Drawable?) {}

                                        override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {}

                                        override fun onResourceReady(resource: Drawable) {
                                            // The loaded preview is applied only while giftImage
                                            // has no tag; a tagged view keeps the cleared
                                            // drawable.
                                            if (giftImage.tag == null) {
                                                giftImage.setImageDrawable(resource)
                                            }
                                        }

                                        override fun onLoadCleared(placeholder: Drawable?) {}
                                    })
                            } else {
                                giftImage.visibility = View.GONE
                            }
                        } else {
                            giftImage.visibility = View.GONE
                        }
                        // Called after the preview setup because bindGift does not touch
                        // giftImage, so the visibility chosen above stays.
                        bindGift(extra.gift, extra.toUser)
                    } else {
                        giftImage.visibility = View.GONE
                    }
                } else {
                    bindText(extra.msgInfo.content)
                }
            } else if (!TextUtils.isEmpty(content)) {
                bindText(content ?: "")
            }
        } else {
            bindText(content ?: "")
        }
    }

    /**
     * Type 1 and type 2 pick different title strings, and any other type keeps the title from an
     * earlier bind. The share is stored for the click handler and only the live-share layout is
     * shown.
     */
    private fun bindLiveShare(it: FamilyLiveShare) {
        if (it.type == 1) {
            containerView.findViewById<TextView>(R.id.tvOpenLiveTitle).text =
                ToastUtils.getString(R.string.zb_open_live_preview_content)
        } else if (it.type == 2) {
            containerView.findViewById<TextView>(R.id.tvOpenLiveTitle).text =
                ToastUtils.getString(R.string.user_open_live_preview_content)
        }
        this.liveShare = it
        contentView.visibility = View.GONE
        imageView.visibility = View.GONE
        giftLayout.visibility = View.GONE
        giftImage.visibility = View.GONE
        textPicGifLayout.visibility = View.GONE
        redPackageLayout.visibility = View.GONE
        containerView.findViewById<RelativeLayout>(R.id.rlOpenLiveMessage).visibility = View.VISIBLE
    }

    /**
     * Formats content with AtUserInputHelper.formatTextIndexedAlt using color 0 and a
     * UserJumpListener, then sets the result on the given view.
     */
    private fun setLinkedText(content: String, jumpInfo: List<MessageJumpInfo>?, textView: TextView) {
        val builder = AtUserInputHelper.formatTextIndexedAlt(content, jumpInfo, textView, 0, true, UserJumpListener())
        textView.text = builder
    }

    /**
     * Returns a fresh findViewById lookup on containerView on every call; nothing is cached here,
     * so clearViewCache has nothing to clear.
     */
    open fun findCachedView(id: Int): View? = containerView.findViewById(id)

    open fun clearViewCache() {
    }

    /**
     * Callbacks the row sends out: avatar taps with the sender's uid, nickname and headPic,
     * long-press menus, red-package taps and live-share taps.
     */
    interface OnMessageActionListener {
        fun onUserClick(uid: String?, nickname: String?, headPic: String?)

        fun onShowMenu(view: View?, list: List<String>?, fromSelf: Boolean, message: Message?, content: String?)

        fun onRedPackageClick(message: Message?, info: RedPackageInfo, userInfo: SimpleUserInfo?)

        fun onOpenLiveClick(message: FamilyLiveShare?)
    }


}

/*
 * Binds a chat row for a message the current user sent, adding sender-side styling on top of
 * RoomMessageHolderBase. bindMessage lets the base class bind first, then shows a spinner or a
 * tappable error icon according to the send status, then picks a bubble style: fixed live-share
 * backgrounds, the default talk bubble, or a level-based bubble whose image loads asynchronously
 * and whose text colors come from GiftConfigs. bindUserInfo rebuilds the sender from the local
 * user's profile. bindRedPackage swaps drawables depending on whether the packet is deactivated.
 */
package com.gj.rong.room.itembinder

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.RequiresApi

import com.gj.basemodule.config.AppPrefs
import com.gj.basemodule.image.DrawableTarget
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.model.UserInfoConfig
import com.gj.rong.R
import com.gj.rong.config.GiftConfigs
import com.gj.rong.room.RoomMsgManager
import com.gj.rong.room.message.RedPackageInfo
import com.gj.rong.room.message.RoomCustomerMessage
import com.gj.rong.room.message.SimpleUserInfo

import io.rong.imlib.model.Message
import io.rong.message.ImageMessage

import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.ToastUtils

class RoomMeMsgHolder(
    view: View,
    private val clickListener: ErrorIconClickListener?,
    override val listener: RoomMessageHolderBase.OnMessageActionListener?,
    layoutType: Int
) : RoomMessageHolderBase(view, listener, layoutType) {

    /**
     * errorImage is shown only for FAILED sends, and progressBar only while SENDING.
     */
    private val errorImage = containerView.findViewById<ImageView>(R.id.ivError)
    private val progressBar = containerView.findViewById<ProgressBar>(R.id.progressbar)

    init {
        // Reads currentMessage at tap time instead of capturing a message here, so the listener
        // gets whatever message the row shows at that moment; with a null clickListener the tap
        // does nothing.
        errorImage.setOnClickListener { clickListener?.onMessageClick(currentMessage) }
    }

    override fun bindMessage(message: Message, previousMessage: Message?, showTime: Boolean, mActivity: Activity) {
        super.bindMessage(message, previousMessage, showTime, mActivity)
        // Both levels fall back to 0 when the content is not a RoomCustomerMessage or carries no
        // user, and a 0 in either one sends the row to the default bubble below.
        val vipLevel = (message.content as? RoomCustomerMessage)?.extra?.user?.vipLevel ?: 0
        val mbLevel = (message.content as? RoomCustomerMessage)?.extra?.user?.mbId ?: 0

        // Every branch sets both indicators, because a recycled row may still show the spinner or
        // error icon from its previous message.
        when (message.sentStatus) {
            Message.SentStatus.SENDING -> {
                errorImage.visibility = View.GONE
                progressBar.visibility = View.VISIBLE
            }
            Message.SentStatus.FAILED -> {
                Logger.error(
                    "RoomMeMsgHolder",
                    "当前消息msg:${message.content} 的 发送状态：${message.sentStatus}",
                    true
                )
                errorImage.visibility = View.VISIBLE
                progressBar.visibility = View.GONE
            }
            Message.SentStatus.SENT -> {
                errorImage.visibility = View.GONE
                progressBar.visibility = View.GONE
            }
            else -> {
                progressBar.visibility = View.GONE
                errorImage.visibility = View.GONE
            }
        }


        // Live-share types 1 and 2 get fixed backgrounds and widths of 222dp and 207dp; these
        // branches leave text colors and content layout untouched.
        if (message.content is RoomCustomerMessage && (message.content as RoomCustomerMessage).extra?.liveShare?.type == 1) {
            containerView.findViewById<RelativeLayout>(R.id.rlOpenLiveMessage)
                .setBackgroundResource(R.drawable.bg_family_send_live_zb_me)
            containerView.findViewById<RelativeLayout>(R.id.rlOpenLiveMessage).run {
                // The cast throws unless rlOpenLiveMessage sits in a RelativeLayout; the params
                // are reassigned so the new width is requested.
                val params = layoutParams as RelativeLayout.LayoutParams
                params.width = ToastUtils.dp2px(222)
                layoutParams = params
            }
        } else if (message.content is RoomCustomerMessage && (message.content as RoomCustomerMessage).extra?.liveShare?.type == 2) {
            containerView.findViewById<RelativeLayout>(R.id.rlOpenLiveMessage)
                .setBackgroundResource(R.drawable.bg_family_send_live_yh_me)
            containerView.findViewById<RelativeLayout>(R.id.rlOpenLiveMessage).run {
                val params = layoutParams as RelativeLayout.LayoutParams
                params.width = ToastUtils.dp2px(207)
                layoutParams = params
            }
        } else if (message.content is RoomCustomerMessage && ((message.content as RoomCustomerMessage).isRedPackageMsg() || (message.content as RoomCustomerMessage).isOpenLiveMsg()) || vipLevel == 0 || mbLevel == 0) {
            Log.d("dfsdf", "bind: 11111111111111${message.content is ImageMessage}")
            containerView.findViewById<TextView>(R.id.tvContent)
                .setTextColor(ToastUtils.getColor(R.color.rong_text_color_333333))
            // The default path uses 5dp top and 7dp end margins with vertical-only padding; image
            // messages get a transparent background instead of bg_talk_me.
            applyTextLayout()
            containerView.findViewById<LinearLayout>(R.id.llTextPicGIf)
                .setBackgroundDrawable(getBackground(message.content is ImageMessage))
            containerView.findViewById<TextView>(R.id.tvGiftUserName)
                .setTextColor(ToastUtils.getColor(R.color.rong_text_color_333333))
            containerView.findViewById<TextView>(R.id.tvLuckyBox)
                .setTextColor(ToastUtils.getColor(R.color.a_text_color_666666))
            containerView.findViewById<TextView>(R.id.tvGiftNameCount)
                .setTextColor(Color.parseColor("#7166f9"))
        } else {
            // The bubble entry is looked up with mbLevel - 1, so mbId 3 reads entry 2; when
            // getBubble returns null, this bind sets neither background nor colors.
            val dto = GiftConfigs.getBubble(mbLevel - 1)
            if (dto != null) {
                // The image loads asynchronously, so the colors below are applied before it
                // arrives; a null rightImg9 is passed as an empty string.
                val imageLoader = ImageLoader.getInstance()
                //设置背景图片
                imageLoader.load(mActivity, dto.rightImg9 ?: "", Int.MIN_VALUE, Int.MIN_VALUE, object : DrawableTarget() {

                    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
                    override fun onResourceReady(resource: Drawable) {
                        // Only bitmap results are applied, and only while this row still shows
                        // the message that started the load; otherwise the current background
                        // stays in place.
                        if (resource is BitmapDrawable && currentMessage === message) {
                            val inBitmap = resource.bitmap
                            // The compact spacing is applied only once a bitmap arrives, so until
                            // then the row keeps whatever layout it already had.
                            applyTextLayoutCompact()
                            // The new BitmapDrawable is built with app resources, so it is scaled
                            // for the display density.
                            containerView.findViewById<LinearLayout>(R.id.llTextPicGIf)
                                .setBackgroundDrawable(
                                    BitmapDrawable(ToastUtils.getResources(), inBitmap)
                                )
                        }
                    }
                })

                //设置字体颜色
                containerView.findViewById<TextView>(R.id.tvContent)
                    .setTextColor(Color.parseColor(dto.color))
                // dto.color must be a string that Color.parseColor accepts, such as #RRGGBB, or
                // binding throws; all four text views share that one color.
                containerView.findViewById<TextView>(R.id.tvGiftUserName)
                    .setTextColor(Color.parseColor(dto.color))
                containerView.findViewById<TextView>(R.id.tvLuckyBox)
                    .setTextColor(Color.parseColor(dto.color))
                containerView.findViewById<TextView>(R.id.tvGiftNameCount)
                    .setTextColor(Color.parseColor(dto.color))
            }
        }

        Logger.info("发送消息", "updateMessageSentStatus success:$message")
    }

    /**
     * Image messages sit on a transparent drawable so the picture shows without a bubble; every
     * other message gets bg_talk_me.
     */
    protected fun getBackground(isImage: Boolean): Drawable? {
        return if (isImage) {
            ColorDrawable(Color.TRANSPARENT)
        } else {
            ToastUtils.getContext().getDrawable(R.drawable.bg_talk_me)
        }
    }

    /**
     * Name, avatar, age, sex and uid come from the local user profile, and admin status comes from
     * RoomMsgManager for roomId; only identity, vipLevel and mbId are read from info, each falling
     * back to roomType, roomLevel or roomStatus when info or the field is null.
     */
    override fun bindUserInfo(info: SimpleUserInfo?,roomId: String) {
        val simpleUserInfo = SimpleUserInfo()
        val userInfo = UserInfoConfig.getInstance()
        simpleUserInfo.age = userInfo.getAge()
        simpleUserInfo.headPic = UserInfoConfig.getInstance().headPic
        simpleUserInfo.isOwner = RoomMsgManager.getInstance().isRoomAdmin(roomId)
        simpleUserInfo.identity = info?.identity ?: RoomMsgManager.getInstance().roomType
        simpleUserInfo.nickname = UserInfoConfig.getInstance().nickname
        simpleUserInfo.sex = UserInfoConfig.getInstance().sex
        simpleUserInfo.uid = UserInfoConfig.getInstance().id
        simpleUserInfo.vipLevel = info?.vipLevel ?: RoomMsgManager.getInstance().roomLevel
        simpleUserInfo.mbId = info?.mbId ?: RoomMsgManager.getInstance().roomStatus
        super.bindUserInfo(simpleUserInfo, roomId)
    }

    override fun bindRedPackage(redPackageData: RedPackageInfo) {
        super.bindRedPackage(redPackageData)
        // A deactivated packet id gets the "get" drawables and any other id gets the "send"
        // drawables; both branches set both views, so recycled rows keep no stale art.
        if (AppPrefs.getInstance().isRedPackageDeactivated(redPackageData.redPackageId.toString())) {
            containerView.findViewById<RelativeLayout>(R.id.rlRedPackageMessage)
                .setBackgroundResource(R.drawable.bg_family_get_redpacket_me)
            containerView.findViewById<ImageView>(R.id.ivRedPackage)
                .setImageResource(R.drawable.icon_family_get_redpacket)
        } else {
            containerView.findViewById<RelativeLayout>(R.id.rlRedPackageMessage)
                .setBackgroundResource(R.drawable.bg_family_send_redpacket_me)
            containerView.findViewById<ImageView>(R.id.ivRedPackage)
                .setImageResource(R.drawable.icon_family_send_redpacket)
        }
    }

    /**
     * Default spacing for the content group: 5dp top and 7dp end margins, with 3dp vertical
     * padding inside the bubble.
     */
    private fun applyTextLayout() {
        // Fresh LayoutParams carry no earlier rules, so both anchors, left of rlAvatar and below
        // llUserInfo, are added again on each call.
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(0, ToastUtils.dp2px(5), ToastUtils.dp2px(7), 0)
        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.rlAvatar)
        layoutParams.addRule(RelativeLayout.BELOW, R.id.llUserInfo)
        containerView.findViewById<RelativeLayout>(R.id.group_content).layoutParams =
            layoutParams
        containerView.findViewById<LinearLayout>(R.id.llTextPicGIf).setPadding(
            0,
            ToastUtils.dp2px(3),
            0,
            ToastUtils.dp2px(3)
        )
    }

    /**
     * Spacing used with a level bubble image: tighter 3dp top and 4dp end margins, plus 5dp side
     * padding.
     */
    private fun applyTextLayoutCompact() {
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(0, ToastUtils.dp2px(3), ToastUtils.dp2px(4), 0)
        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.rlAvatar)
        layoutParams.addRule(RelativeLayout.BELOW, R.id.llUserInfo)
        containerView.findViewById<RelativeLayout>(R.id.group_content).layoutParams =
            layoutParams
        containerView.findViewById<LinearLayout>(R.id.llTextPicGIf).setPadding(
            ToastUtils.dp2px(5),
            ToastUtils.dp2px(3),
            ToastUtils.dp2px(5),
            ToastUtils.dp2px(3)
        )
    }

    /**
     * Receives the row's current message, which may be null, when its error icon is tapped.
     */
    interface ErrorIconClickListener {
        fun onMessageClick(message: Message?)
    }
}

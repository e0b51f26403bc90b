/*
 * Draws another user's message in a room chat row and adds styling on top of what
 * RoomMessageHolderBase binds. Red packets switch between claimed and unclaimed artwork using a
 * flag kept in AppPrefs. Live-share messages get a fixed-width background and stop there. Other
 * custom messages get either a default bubble or a VIP bubble, whose image loads asynchronously
 * and is guarded by the view's tag. All view lookups go through an id-to-view cache that is built
 * lazily and emptied by clearViewCache.
 */
package com.gj.rong.room.itembinder

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.gj.basemodule.config.AppPrefs
import com.gj.basemodule.image.DrawableTarget
import com.gj.basemodule.image.ImageLoader
import com.gj.rong.R
import com.gj.rong.config.GiftConfigs
import com.gj.rong.room.message.RedPackageInfo
import com.gj.rong.room.message.RoomCustomerMessage
import io.rong.imlib.model.Message
import tv.zenlemex.core.util.ToastUtils

class RoomOtherMsgHolder(
    view: View,
    private val actionListener: RoomMessageHolderBase.OnMessageActionListener?,
    layoutIndex: Int
) :
    RoomMessageHolderBase(view, actionListener, layoutIndex) {

    /**
     * The base class reads the listener through this override, which returns the actionListener
     * from the constructor.
     */
    override val listener: RoomMessageHolderBase.OnMessageActionListener?
        get() = actionListener

    override fun bindRedPackage(redPackageData : RedPackageInfo) {
        super.bindRedPackage(redPackageData)

        // The state is checked by the packet id turned into a string. A packet marked deactivated
        // in preferences shows the "get" artwork, and any other packet shows the "send" artwork.
        if(AppPrefs.get().isRedPackageDeactivated(redPackageData.redPackageId.toString())) {
            (findCachedView(R.id.rlRedPackageMessage) as RelativeLayout).setBackgroundResource(R.drawable.bg_family_get_redpacket_others)
            (findCachedView(R.id.ivRedPackage) as ImageView).setImageResource(R.drawable.icon_family_get_redpacket)

        } else {
            (findCachedView(R.id.rlRedPackageMessage) as RelativeLayout).setBackgroundResource(R.drawable.bg_family_send_redpacket_others)
            (findCachedView(R.id.ivRedPackage) as ImageView).setImageResource(R.drawable.icon_family_send_redpacket)

        }
    }

    /**
     * The base binding runs first, and everything after it only changes colors, backgrounds and
     * layout. Content that is not a RoomCustomerMessage gets no further changes.
     */
    override fun bindMessage(message: Message, preMessage: Message?, isOther: Boolean, mActivity: Activity) {
        super.bindMessage(message, preMessage, isOther, mActivity)

        // If content, extra or user is missing, both values fall back to 0. That sends the message
        // down the default-bubble branch below.
        val vipLevel = (message.content as? RoomCustomerMessage)?.extra?.user?.vipLevel?:0
        val giftId = (message.content as? RoomCustomerMessage)?.extra?.user?.mbId?:0

        //判断信息是否是直播时发送的
        if(message.content is RoomCustomerMessage) {
            // Live-share types 1 and 2 each set their own background and width, 222 dp and 207 dp.
            // Both return before any bubble or color handling.
            if((message.content as? RoomCustomerMessage)?.extra?.liveShare?.type == 1) {
                findCachedView(R.id.rlOpenLiveMessage)!!.setBackgroundResource(R.drawable.bg_family_send_live_zb_others)
                val params = findCachedView(R.id.rlOpenLiveMessage)!!.layoutParams as RelativeLayout.LayoutParams
                params.width = ToastUtils.dpToPx(222)
                findCachedView(R.id.rlOpenLiveMessage)!!.layoutParams = params
                return
            }

            if((message.content as? RoomCustomerMessage)?.extra?.liveShare?.type == 2) {
                findCachedView(R.id.rlOpenLiveMessage)!!.setBackgroundResource(R.drawable.bg_family_send_live_yh_others)
                val params = findCachedView(R.id.rlOpenLiveMessage)!!.layoutParams as RelativeLayout.LayoutParams
                params.width = ToastUtils.dpToPx(207)
                findCachedView(R.id.rlOpenLiveMessage)!!.layoutParams = params
                return
            }

            //判断信息是否是图片消息或红包消息
            if ((message.content as? RoomCustomerMessage)?.isRedPackageMsg() == true ||
                (message.content as? RoomCustomerMessage)?.isImgMsg() == true ||
                (message.content as? RoomCustomerMessage)?.isOpenLiveMsg() == true ||
                vipLevel == 0 ||
                giftId == 0
            ) {
                (findCachedView(R.id.tvContent) as TextView).setTextColor(ToastUtils.getColor(R.color.rong_text_color_333333))
                (findCachedView(R.id.llTextPicGIf) as LinearLayout).tag = null
                // The tag was cleared just above, so an image load still pending from an earlier
                // bind of this recycled view no longer matches and is dropped. Then the default
                // margins and padding are restored.
                setDefaultLayout()

                (findCachedView(R.id.llTextPicGIf) as LinearLayout).setBackgroundDrawable(getBubbleBackground((message.content as? RoomCustomerMessage)?.isImgMsg() ?: false))
                (findCachedView(R.id.tvGiftUserName) as TextView).setTextColor(ToastUtils.getColor(R.color.rong_text_color_333333))
                (findCachedView(R.id.tvLuckyBox) as TextView).setTextColor(ToastUtils.getColor(R.color.a_text_color_666666))
                (findCachedView(R.id.tvGiftNameCount) as TextView).setTextColor(Color.parseColor("#7166f9"))

            } else {

                // The bubble list is read at mbId minus one, so mbId 3 reads bubble 2. If the
                // result is null, the background and all colors are skipped.
                GiftConfigs.getBubble(giftId - 1)?.let {
                    // A missing leftImg9 becomes an empty string. That string is still stored as
                    // the tag and requested.
                    val imgUrl = it.leftImg9 ?: ""
                    (findCachedView(R.id.llTextPicGIf) as LinearLayout).tag = imgUrl

                    // The image arrives later, possibly after the holder has been rebound, so the
                    // URL is put in the tag before the request. The text colors below come
                    // straight from the bubble's color string and do not wait for the load.
                    ImageLoader.getInstance().load(mActivity, imgUrl, Integer.MIN_VALUE, Integer.MIN_VALUE, object : DrawableTarget() {
                        override fun onResourceReady(resource: Drawable) {
                            if (resource is BitmapDrawable) {
                                val bitmap = resource.bitmap
                                // The bubble is applied only while the tag still equals this URL.
                                // A rebind to another bubble or to the default path changes the
                                // tag, and then the late result is ignored. Results that are not a
                                // BitmapDrawable are ignored.
                                if (imgUrl == (findCachedView(R.id.llTextPicGIf) as LinearLayout).tag) {
                                    // The compact layout is switched on only here, once the bubble
                                    // image is actually shown.
                                    setCompactLayout()
                                    (findCachedView(R.id.llTextPicGIf) as LinearLayout).setBackgroundDrawable(BitmapDrawable(ToastUtils.getResources(), bitmap))
                                }

                            }
                        }
                    })

                    (findCachedView(R.id.tvContent) as TextView).setTextColor(Color.parseColor(it.color))
                    (findCachedView(R.id.tvGiftUserName) as TextView).setTextColor(Color.parseColor(it.color))
                    (findCachedView(R.id.tvLuckyBox) as TextView).setTextColor(Color.parseColor(it.color))
                    (findCachedView(R.id.tvGiftNameCount) as TextView).setTextColor(Color.parseColor(it.color))
                }
            }
        }
    }

    /**
     * Images get a fully transparent ColorDrawable so they show without a bubble. Text gets the
     * bg_talk_others drawable.
     */
    protected fun getBubbleBackground(isImage: Boolean): Drawable? {
        if (isImage) {
            //图片没有气泡
            return android.graphics.drawable.ColorDrawable(0) //透明
        } else {
            return ToastUtils.getResources().getDrawable(R.drawable.bg_talk_others)
        }
    }

    /**
     * Places the content group to the right of the avatar and below the user info, with a 4 dp
     * left and 5 dp top margin. The bubble gets only 3 dp of vertical padding.
     */
    private fun setDefaultLayout() {
        var params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(ToastUtils.dpToPx(4), ToastUtils.dpToPx(5), 0, 0)
        params.addRule(RelativeLayout.RIGHT_OF, R.id.rlAvatar)
        params.addRule(RelativeLayout.BELOW, R.id.llUserInfo)
        findCachedView(R.id.group_content)!!.layoutParams = params

        (findCachedView(R.id.llTextPicGIf) as LinearLayout).setPadding(0, ToastUtils.dpToPx(3), 0, ToastUtils.dpToPx(3))
    }

    /**
     * Uses the same anchors as setDefaultLayout but with 1 dp and 3 dp margins. It adds 5 dp of
     * horizontal padding around the bubble image.
     */
    private fun setCompactLayout() {
        var params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(ToastUtils.dpToPx(1), ToastUtils.dpToPx(3), 0, 0)
        params.addRule(RelativeLayout.RIGHT_OF, R.id.rlAvatar)
        params.addRule(RelativeLayout.BELOW, R.id.llUserInfo)
        findCachedView(R.id.group_content)!!.layoutParams = params

        (findCachedView(R.id.llTextPicGIf) as LinearLayout).setPadding(ToastUtils.dpToPx(5), ToastUtils.dpToPx(3), ToastUtils.dpToPx(5), ToastUtils.dpToPx(3))
    }

    /**
     * Maps view ids to the views found in this holder. The map is created on the first lookup.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Returns the cached view if there is one. Otherwise it searches containerView and caches the
     * result. It returns null when containerView is null.
     */
    override fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var v = viewCache!![id]
        // A null result from findViewById is also stored. Because a null entry looks the same as a
        // miss, the same id is searched again on the next call.
        if (v == null) {
            val containerView = containerView ?: return null
            v = containerView.findViewById(id)
            viewCache!![id] = v

        }

        return v
    }

    /**
     * Clears the entries but keeps the map, so the next lookups search the container again.
     */
    override fun clearViewCache() {
        viewCache?.clear()
    }
}

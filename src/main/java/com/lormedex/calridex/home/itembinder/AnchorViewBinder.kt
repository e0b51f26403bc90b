/*
 * Binds AnchorBean items into item_anchor rows for a MultiType list, and opens the anchor's room
 * when a row is tapped. The binder passes its context and viewType into each ViewHolder it
 * creates. bind stores the item in the holder's user field, and the click listener set once in
 * init reads that field, so a tap acts on whatever item the holder was last bound to. A tap logs
 * an event and is dropped if Utils.isFastDoubleClick reports a rapid repeat. Otherwise it goes to
 * a social room or to the live media player.
 */
package com.lormedex.calridex.home.itembinder

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.calridex.R
import com.lormedex.calridex.android.util.Navigator
import com.lormedex.calridex.common.ReportConsts
import com.lormedex.calridex.common.Utils
import com.lormedex.calridex.model.AnchorBean
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.image.ImageLoader
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_anchor.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.ToastUtils

/**
 * viewType defaults to 0, which matches neither 4 nor 3 in the click handler, so rows from such a
 * binder send no via value.
 */
class AnchorViewBinder constructor(val context: Context, val viewType: Int = 0) :
        ItemViewBinder<AnchorBean, AnchorViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_anchor, parent, false)
        return ViewHolder(root, context, viewType)
    }

    override fun onBindViewHolder(holder: ViewHolder, data: AnchorBean) {
        holder.bind(data)
    }

    /**
     * SPARSE_ARRAY makes the synthetic view properties cache their lookups per holder, so repeated
     * bind calls on a recycled row reuse the views already found.
     */
    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View, context: Context, type: Int)
        : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Set by bind; RecyclerView binds a holder before showing it, so the click listener reads
         * a value that is already set.
         */
        private lateinit var user: AnchorBean

        init {
            containerView.setOnClickListener() {
                // Logged before the double-click check, so even the rapid taps that are dropped
                // are counted.
                OperationHelper.build().onEvent("EnterBroadcastRoomOfFeaturedTabr")
                if (Utils.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                if (Utils.isSocialLive(user.rid)) {
                    Navigator.openSocialRoom(context, type, user.rid.toString())
                } else {
                    OperationHelper.build().onOldEvent("clickBbroadcasterSImgInFollowTab")
                    // Extras for the player: rid is always sent, videoPlayUrl only when it is
                    // non-null, and via only for types 4 and 3.
                    val map = HashMap<String, String>()
                    map.put("rid", user.rid.toString())
                    user.videoPlayUrl?.run {
                        map.put("videoPlayUrl", this)
                    }
                    // 4: hot list, 3: followed list
                    if (type == 4) {
                        map.put("via", ReportConsts.getVIA(ReportConsts.VIA_HOT))
                    } else if (type == 3) {
                        map.put("via", ReportConsts.getVIA(ReportConsts.VIA_ATT))
                    }
                    Navigator.startLiveMediaPlayer(context, map)
                }
            }
        }

        fun bind(data: AnchorBean) {
            this.user = data
            ImageLoader.getInstance().loadImage(containerView.context, ivAvatar, data.headPic)
            tvNickname.text = data.nickname

            // An empty city clears the previous text, so a recycled row never shows another
            // anchor's city.
            if (!TextUtils.isEmpty(data.city)) {
                tvLocation.text = data.city
            } else {
                tvLocation.text = ""
            }

            tvLocation.visibility = View.VISIBLE
            // Skips the PK badge entirely when the synthetic lookup yields null.
            if (ivIsPK != null) {
                if (data.isPk) {
                    ivIsPK.visibility = View.VISIBLE
                    // pkType 3 picks the team PK icon; any other value with isPk true shows the
                    // plain PK icon.
                    if (data.pkType == 3) {
                        ivIsPK.setImageResource(R.drawable.icon_home_teampk)
                    } else {
                        ivIsPK.setImageResource(R.drawable.icon_home_pk)
                    }
                } else {
                    // INVISIBLE rather than GONE keeps the badge's space in the layout whether or
                    // not the anchor is in PK.
                    ivIsPK.visibility = View.INVISIBLE
                }
            }
            //观看人数,根据播放标志确定是否显示
            if (data.isPlaying) {
                //正在直播则显示
                llOnlineLineNumber.visibility = View.VISIBLE
                tvOnlineNum.setText(ToastUtils.getString(R.string.live_online_num, data.onlineNum))
            } else {
                // GONE removes the count row's space entirely for anchors that are not playing.
                llOnlineLineNumber.visibility = View.GONE
            }
        }
    }
}

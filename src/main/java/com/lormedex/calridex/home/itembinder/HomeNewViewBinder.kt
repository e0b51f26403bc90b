/*
 * Binds AnchorBean items into item_home_new rows showing the announcement, online count, PK badge,
 * city and a corner-rounded avatar, and opens the anchor's room on tap. bind keeps the item in the
 * holder's user field, which the click listener set in init reads. A tap logs an event keyed by
 * the row's adapter position and drops rapid repeats. It then enters a social room, or starts the
 * live player with via set to the new-list value.
 */
package com.lormedex.calridex.home.itembinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.calridex.R
import com.lormedex.calridex.android.util.Navigator
import com.lormedex.calridex.common.ReportConsts
import com.lormedex.calridex.common.Utils
import com.lormedex.calridex.model.AnchorBean
import com.gj.basemodule.common.Constants
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.image.ImageLoader
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_home_new.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.ToastUtils

class HomeNewViewBinder constructor(val context: Context) :
        ItemViewBinder<AnchorBean, HomeNewViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_home_new, parent, false)
        return ViewHolder(root, context)
    }

    override fun onBindViewHolder(holder: ViewHolder, data: AnchorBean) {
        holder.bind(data)
    }

    /**
     * SPARSE_ARRAY caches the synthetic view lookups per holder across repeated bind calls.
     */
    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View, val context: Context) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        private lateinit var user: AnchorBean

        init {
            containerView.setOnClickListener {
                // adapterPosition is read at tap time and appended to the event name, so a tap on
                // position 2 logs ClickHome_NewcomerTab_Room2.
                OperationHelper.build().onEvent("ClickHome_NewcomerTab_Room$adapterPosition")
                if (Utils.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                if (Utils.isSocialLive(user.rid)) {
                    // Unlike the player path, the social path passes only the rid string, with no
                    // via.
                    Navigator.enterSocialRoom(context, user.rid.toString())
                } else {
                    val map = HashMap<String, String>()
                    map["rid"] = "" + user.rid.toString()
                    map.put("via", ReportConsts.getVIA(ReportConsts.VIA_NEW))
                    Navigator.startLiveMediaPlayer(context, map)
                }
            }
        }

        fun bind(data: AnchorBean) {
            this.user = data

            tvTitle.text = data.announcement
            tvNumber.text = ToastUtils.getString(R.string.person_count, data.onlineNum)
            ivIsPK.visibility = if (data.isPk) View.VISIBLE else View.GONE
            // The visibility just set stands in for isPk here, so an icon is chosen only for PK
            // anchors.
            if (ivIsPK.visibility == View.VISIBLE) {
                if (data.pkType == 3) {//车队pk
                    ivIsPK.setImageResource(R.drawable.icon_home_teampk)
                } else {
                    ivIsPK.setImageResource(R.drawable.icon_home_pk)
                }
            }
            //处理城市信息
            var city = data.city
            // Drops one trailing 市 character: a three-character city ending in 市 becomes its first
            // two characters, and other cities pass through unchanged.
            if (city.endsWith("市")) {
                city = city.substring(0, city.length - 1)
            }
            tvLocation.text = city
            ImageLoader.getInstance().loadImageWithCorner(context, ivAvatar, data.headPic, Constants.COMMON_DISPLAY_IMAGE_CORNER_3)
        }
    }
}

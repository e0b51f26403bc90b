/*
 * Binds AnchorBean items into item_anchor_8 rows and routes taps to a social room or the live
 * media player, as AnchorViewBinder does but without the entry event. The binder hands its context
 * and viewType to each ViewHolder8. bind stores the item in user, and the click listener created
 * once in init reads it. bind also loads a rounded avatar with Glide and toggles a social PK
 * marker and a tag. It picks which count row to show from isPlaying, socialType and tag.
 */
package com.lormedex.calridex.home.itembinder

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lormedex.calridex.R
import com.lormedex.calridex.android.util.Navigator
import com.lormedex.calridex.common.ReportConsts
import com.lormedex.calridex.common.Utils
import com.lormedex.calridex.ext.dpToPx
import com.lormedex.calridex.model.AnchorBean
import com.gj.basemodule.common.OperationHelper
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_anchor_8.*
import me.drakeet.multitype.ItemViewBinder

class AnchorViewBinderTheme8 constructor(val context: Context, val viewType: Int = 0)
    : ItemViewBinder<AnchorBean, AnchorViewBinderTheme8.ViewHolder8>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder8 {
        val root = inflater.inflate(R.layout.item_anchor_8, parent, false)
        return ViewHolder8(root, context, viewType)
    }

    override fun onBindViewHolder(holder: ViewHolder8, item: AnchorBean) {
        holder.let {
            it.bind(item)
        }
    }

    class ViewHolder8(override val containerView: View, context: Context, type: Int)
        : RecyclerView.ViewHolder(containerView), LayoutContainer {

        private lateinit var user: AnchorBean

        init {
            containerView.setOnClickListener() {
                // Rapid repeat taps are dropped here, before any event or navigation.
                if (Utils.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                if (Utils.isSocialLive(user.rid)) {
                    Navigator.openSocialRoom(context, type, user.rid.toString())
                } else {
                    OperationHelper.build().onOldEvent("clickBbroadcasterSImgInFollowTab")
                    // rid is always sent and videoPlayUrl only when it is non-null. via is added
                    // only when type is 4 or 3, so the default viewType of 0 sends none.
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
            // CenterCrop runs before RoundedCorners, so the corners are cut on the already cropped
            // image. 14.dpToPx() gives the radius in pixels, and icon_loading_mini shows if the
            // load fails.
            Glide.with(containerView.context).load(data.headPic).apply(
                    RequestOptions().transforms(CenterCrop(), RoundedCorners(14.dpToPx()))
                            .error(R.drawable.icon_loading_mini)
            ).into(ivAvatar8)
            // The safe call skips the marker when the synthetic lookup yields null.
            viewSocialPK8?.let {
                it.visibility = if (data.isSocialPk) View.VISIBLE else View.GONE
            }
            // An empty or null tag hides the tag view; the tag also decides which count row shows
            // below when socialType is 2.
            if (TextUtils.isEmpty(data.tag)) {
                tvTag8.visibility = View.GONE
            } else {
                tvTag8.visibility = View.VISIBLE
                tvTag8.text = data.tag
            }
            //观看人数,根据播放标志确定是否显示
            if (data.isPlaying) {
                // For socialType 2, a non-empty tag switches to the mic count row showing mNum.
                // For example, with isPlaying true, socialType 2 and a tag set, llMicroOnNumber is
                // visible and llOnlineLineNumber8 is gone. With no tag, the online row shows
                // onlineNum with the look icon.
                if (data.socialType == 2) {
                    llOnlineLineNumber8.visibility = View.VISIBLE
                    if (!TextUtils.isEmpty(data.tag)) {
                        tvMicroOnNum.text = data.mNum
                        llOnlineLineNumber8.visibility = View.GONE
                        llMicroOnNumber.visibility = View.VISIBLE
                    } else {
                        llOnlineLineNumber8.visibility = View.VISIBLE
                        llMicroOnNumber.visibility = View.GONE
                        ivCountIcon8.setImageResource(R.drawable.icon_main_look)
                        tvOnlineNum8.text = data.onlineNum.toString()
                    }
                } else {
                    // Any other socialType shows the online row with the online icon and hides the
                    // mic row.
                    llOnlineLineNumber8.visibility = View.VISIBLE
                    llMicroOnNumber.visibility = View.GONE
                    ivCountIcon8.setImageResource(R.drawable.ic_icon_online)
                    tvOnlineNum8.text = data.onlineNum.toString()
                }
            } else {
                // Neither the online count row nor the mic count row is shown when not playing.
                llOnlineLineNumber8.visibility = View.GONE
                llMicroOnNumber.visibility = View.GONE
            }
        }
    }
}

/*
 * Turns one LiveRecommendBean into a row of three anchor tiles for a multitype list.
 * onCreateViewHolder inflates the row layout and gives each holder the binder's context, and
 * onBindViewHolder hands the bean to the holder's bind. bind fills each tile by its index in
 * item.recommend. For each tile, Utils.isSocialLive on the anchor's rid picks between a social
 * layout and a name-and-location layout, the head picture is loaded, and a click listener is
 * attached that opens either a social room or the live player. The three tile blocks repeat the
 * same steps over their own view ids.
 */
package com.lormedex.calridex.home.itembinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.calridex.CalridexApp
import com.lormedex.calridex.R
import com.lormedex.calridex.android.util.Navigator
import com.lormedex.calridex.common.Utils
import com.lormedex.calridex.model.LiveRecommendBean
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.image.ImageLoader
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_recommend_theme_3.*
import me.drakeet.multitype.ItemViewBinder
import java.util.HashMap

/**
 * Binds one LiveRecommendBean as a row of up to three anchor tiles. The context passed here is
 * handed to every ViewHolder and is used to enter social rooms; the live player is started with
 * CalridexApp.appContext instead.
 */
class LiveRecommendViewBinderTheme3(val context: Context) : ItemViewBinder<LiveRecommendBean, LiveRecommendViewBinderTheme3.ViewHolder>() {

    /**
     * attachToRoot is false because RecyclerView attaches the row itself, while parent still
     * supplies the layout params for the inflated root.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_recommend_theme_3, parent, false)
        return ViewHolder(root, context)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: LiveRecommendBean) {
        holder.bind(item)
    }

    /**
     * Implementing LayoutContainer with containerView lets the synthetic ids such as rl_cover_1
     * and iv_cover resolve inside this row's view. The context field is the binder's context and
     * is used only for social rooms.
     */
    class ViewHolder(override val containerView: View, val context: Context) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        /**
         * Fills the first three entries of item.recommend; any further entries are ignored. Slots
         * with no entry are hidden, so a recycled holder shows no tile from the earlier bind.
         */
        fun bind(item: LiveRecommendBean) {
            // The first tile is shown when the list holds at least one entry. An empty list leaves
            // it INVISIBLE.
            if (item.recommend.isNotEmpty()) {
                rl_cover_1.visibility = View.VISIBLE
                val anchor = item.recommend[0]
                // The image request uses the row view's own context, not the context field. The
                // same loading drawable is passed for both drawable arguments.
                ImageLoader.getInstance().loadImage(containerView.context, iv_cover, anchor.headPic,
                        R.drawable.icon_loading_mini, R.drawable.icon_loading_mini)
                // Each branch sets the visibility of all four text views, so a recycled row never
                // keeps views from the other branch.
                if (Utils.isSocialLive(item.recommend[0].rid)) {
                    tv_name_social.text = anchor.nickname
                    tv_name_social.visibility = View.VISIBLE
                    tv_social_live.visibility = View.VISIBLE
                    tv_name.visibility = View.GONE
                    tv_location.visibility = View.GONE
                    // Only socialType 1 gets the friends background and hint. Any other value, 0
                    // included, falls to the voice style.
                    if (anchor.socialType == 1) {
                        tv_social_live.setBackgroundResource(R.drawable.bg_home_friends)
                        tv_social_live.setText(R.string.social_live_hint)
                    } else {
                        tv_social_live.setBackgroundResource(R.drawable.bg_home_friends_voice)
                        tv_social_live.setText(R.string.social_live_voice_hint)
                    }
                } else {
                    tv_name.text = anchor.nickname
                    tv_location.text = anchor.city
                    tv_name.visibility = View.VISIBLE
                    tv_location.visibility = View.VISIBLE
                    tv_name_social.visibility = View.GONE
                    tv_social_live.visibility = View.GONE
                }
                // The count is shown as plain toString with no formatting, so 12345 appears as
                // "12345".
                tv_number.text = anchor.onlineNum.toString()
                // Each bind replaces the tile's listener. The lambda captures this bind's item and
                // anchor, so a tap always acts on the bean that is currently bound.
                rl_cover_1.setOnClickListener {
                    // A tap that Utils.isFastDoubleClick flags is dropped, so two quick taps do
                    // not open the room twice.
                    if (Utils.isFastDoubleClick()) {
                        return@setOnClickListener
                    } else {
                        // The social check runs again at tap time on the captured item's first
                        // entry, which is the same anchor as above.
                        if (Utils.isSocialLive(item.recommend[0].rid)) {
                            // The rid is passed as a String built by concatenation.
                            Navigator.enterSocialRoom(this@ViewHolder.context, "" + anchor.rid)
                        } else {
                            // The analytics event is sent only on the live-player path, not for
                            // social rooms.
                            OperationHelper.build().onEvent("EnterBroadcastRoomOfRecommendationTab")
                            // The player receives the rid, video URL and head picture as strings
                            // under these three keys.
                            val map = HashMap<String, String>()
                            map["rid"] = anchor.rid.toString()
                            map["videoPlayUrl"] = anchor.videoPlayUrl
                            map["headPic"] = anchor.headPic
                            // The player is started with the application context rather than the
                            // holder's context.
                            Navigator.startLiveMediaPlayer(CalridexApp.appContext, map)
                        }
                    }
                }
            } else {
                // INVISIBLE rather than GONE keeps the tile's space, so the tiles that remain keep
                // their positions.
                rl_cover_1.visibility = View.INVISIBLE
            }
            // The second tile needs at least two entries. With exactly one entry, only the first
            // tile is visible.
            if (item.recommend.size > 1) {
                rl_cover2.visibility = View.VISIBLE
                val anchor = item.recommend[1]
                ImageLoader.getInstance().loadImage(containerView.context, iv_cover2, anchor.headPic,
                        R.drawable.icon_loading_mini, R.drawable.icon_loading_mini)
                if (Utils.isSocialLive(item.recommend[1].rid)) {
                    tv_name_social2.text = anchor.nickname
                    tv_name_social2.visibility = View.VISIBLE
                    tv_social_live2.visibility = View.VISIBLE

                    tv_name2.visibility = View.GONE
                    tv_location2.visibility = View.GONE
                    if (anchor.socialType == 1) {
                        tv_social_live2.setBackgroundResource(R.drawable.bg_home_friends)
                        tv_social_live2.setText(R.string.social_live_hint)
                    } else {
                        tv_social_live2.setBackgroundResource(R.drawable.bg_home_friends_voice)
                        tv_social_live2.setText(R.string.social_live_voice_hint)
                    }
                } else {
                    tv_name2.text = anchor.nickname
                    tv_location2.text = anchor.city
                    tv_name2.visibility = View.VISIBLE
                    tv_location2.visibility = View.VISIBLE
                    tv_name_social2.visibility = View.GONE
                    tv_social_live2.visibility = View.GONE
                }
                tv_number2.text = anchor.onlineNum.toString()
                rl_cover2.setOnClickListener {

                    if (Utils.isFastDoubleClick()) {
                        return@setOnClickListener
                    } else {
                        if (Utils.isSocialLive(item.recommend[1].rid)) {
                            Navigator.enterSocialRoom(this@ViewHolder.context, "" + anchor.rid)
                        } else {
                            OperationHelper.build().onEvent("EnterBroadcastRoomOfRecommendationTab")
                            val map = HashMap<String, String>()
                            map["rid"] = anchor.rid.toString()
                            map["videoPlayUrl"] = anchor.videoPlayUrl
                            map["headPic"] = anchor.headPic
                            Navigator.startLiveMediaPlayer(CalridexApp.appContext, map)
                        }
                    }
                }
            } else {
                // A missing second entry hides this tile but keeps its space, the same as the
                // first tile.
                rl_cover2.visibility = View.INVISIBLE
            }
            // The third tile needs at least three entries. With two entries, tiles 1 and 2 show
            // and tile 3 stays INVISIBLE.
            if (item.recommend.size > 2) {
                rl_cover3.visibility = View.VISIBLE
                val anchor = item.recommend[2]
                ImageLoader.getInstance().loadImage(containerView.context, iv_cover3, anchor.headPic,
                        R.drawable.icon_loading_mini, R.drawable.icon_loading_mini)
                if (Utils.isSocialLive(item.recommend[2].rid)) {
                    tv_name_social3.text = anchor.nickname
                    tv_name_social3.visibility = View.VISIBLE
                    tv_social_live3.visibility = View.VISIBLE
                    tv_name3.visibility = View.GONE
                    tv_location3.visibility = View.GONE
                    if (anchor.socialType == 1) {
                        tv_social_live3.setBackgroundResource(R.drawable.bg_home_friends)
                        tv_social_live3.setText(R.string.social_live_hint)
                    } else {
                        tv_social_live3.setBackgroundResource(R.drawable.bg_home_friends_voice)
                        tv_social_live3.setText(R.string.social_live_voice_hint)
                    }
                } else {
                    tv_name3.text = anchor.nickname
                    tv_location3.text = anchor.city
                    tv_name3.visibility = View.VISIBLE
                    tv_location3.visibility = View.VISIBLE
                    tv_name_social3.visibility = View.GONE
                    tv_social_live3.visibility = View.GONE
                }
                tv_number3.text = anchor.onlineNum.toString()
                rl_cover3.setOnClickListener {
                    if (Utils.isFastDoubleClick()) {
                        return@setOnClickListener
                    } else {
                        if (Utils.isSocialLive(item.recommend[2].rid)) {
                            Navigator.enterSocialRoom(this@ViewHolder.context, "" + anchor.rid)
                        } else {
                            OperationHelper.build().onEvent("EnterBroadcastRoomOfRecommendationTab")
                            val map = HashMap<String, String>()
                            map["rid"] = anchor.rid.toString()
                            map["videoPlayUrl"] = anchor.videoPlayUrl
                            map["headPic"] = anchor.headPic
                            Navigator.startLiveMediaPlayer(CalridexApp.appContext, map)
                        }
                    }
                }
            } else {
                // If this were left out, a recycled row would go on showing a third anchor from an
                // earlier, longer list.
                rl_cover3.visibility = View.INVISIBLE
            }

        }
    }
}

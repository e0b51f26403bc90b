/*
 * Binds posts in a list, each into a DynamicItemView, with one DynamicVideoPlayer shared across
 * all rows. Only the row whose adapter position equals playingPosition gets the player attached
 * and then played or paused. Any other video row that the player reports as its position is paused
 * when rebound. Callers set playingPosition and then call refreshCurrentItem to rebind the old and
 * new playing rows. pause and resume record the state and forward it to the player, and
 * updatePlayFlags changes auto-play and rebinds every row.
 */
package com.zenlemex.chatapp.dynamic.viewbinder

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fourwy.mlynf.R
import com.zenlemex.chatapp.dynamic.DynamicPublishManager
import com.zenlemex.chatapp.dynamic.DynamicVideoPlayer
import com.zenlemex.chatapp.dynamic.model.DynamicBean
import com.zenlemex.chatapp.dynamic.pickup.DynamicItemListener
import com.zenlemex.chatapp.dynamic.pickup.VideoActionListener
import com.zenlemex.chatapp.dynamic.ui.DynamicItemView
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder
import java.util.HashMap

/**
 * 描述： 动态列表
 */
class DynamicListBinder(
    private val context: Activity,
    private val dynamicClickListener: DynamicItemListener?,
    private val tabType: Int
) : ItemViewBinder<DynamicBean, DynamicListBinder.DynamicHolder>() {
    /**
     * The item view last attached to the player. It stays set after playingPosition moves, until
     * another row is attached.
     */
    private var currentItemView: DynamicItemView? = null
    /**
     * -1 means no row should play; refreshCurrentItem then only pauses the player.
     */
    private var playingPosition: Int = -1
    private var videoPlayManager: DynamicVideoPlayer
    // 0: not set yet, 1: resumed, 2: paused
    private var playState: Int = 0
    private var pendingPlay: Boolean = true
    private var autoPlay: Boolean = true

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): DynamicHolder {
        return createListHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: DynamicHolder, item: DynamicBean) {
        bindDynamic(holder, item)
    }

    init {
        videoPlayManager = DynamicVideoPlayer.create(context)
    }


    protected open fun createListHolder(inflater: LayoutInflater, parent: ViewGroup): DynamicHolder {
        val root = inflater.inflate(R.layout.item_dynamic_list, parent, false)
        return DynamicHolder(root, context)
    }

    protected open fun bindDynamic(holder: DynamicHolder, data: DynamicBean) {

        (holder.getView(R.id.dynamicItemView) as DynamicItemView).setTabType(tabType)
        (holder.getView(R.id.dynamicItemView) as DynamicItemView).setData(data)
        (holder.getView(R.id.dynamicItemView) as DynamicItemView).setOnDynamicClickListener(dynamicClickListener)
        (holder.getView(R.id.dynamicItemView) as DynamicItemView).setPosition(getPosition(holder))
        (holder.getView(R.id.dynamicItemView) as DynamicItemView).setVideoActionListener(object :
            VideoActionListener {
            override fun onVideoClick(url: String?) {
                videoPlayManager.play(url, true)
            }

            override fun onVideoAction(action: Int, url: String) {
                videoPlayManager.setRenderMode(action, url)
            }
        })

        if (data.videoInfo != null && !TextUtils.isEmpty(data.videoInfo!!.videoUrl)) {
            if (getPosition(holder) == playingPosition) {
                currentItemView = holder.getView(R.id.dynamicItemView) as DynamicItemView
                videoPlayManager.attachToItem(currentItemView!!, currentItemView!!.getVideoLayout())
                // Unlike the detail binder, state 0 falls into the play branch here, so a first
                // bind with autoPlay true plays at once. The paused state also shows the cover.
                if (playState == 2) {
                    (holder.getView(R.id.dynamicItemView) as DynamicItemView).showVideoCover()
                    videoPlayManager.pause()
                } else {
                    if (autoPlay) {
                        videoPlayManager.play(data.videoInfo!!.videoUrl, true)
                    } else {
                        videoPlayManager.pause()
                    }
                }
            } else {
                // A video row that is no longer the playing one is paused only when the player
                // reports it as its current position.
                if (videoPlayManager.getPosition() == getPosition(holder)) {
                    videoPlayManager.pause()
                }
            }
        }
    }

    fun setPlayingPosition(position: Int) {
        playingPosition = position
    }

    fun getPlayingPosition(): Int {
        return playingPosition
    }

    fun pause() {
        playState = 2
        // Unlike the detail binder, this pauses even if no row has been attached.
        videoPlayManager.pause()
    }

    fun resume() {
        playState = 1
        videoPlayManager.resume()
    }

    fun release() {
        videoPlayManager.release()
    }

    fun updatePlayFlags(autoPlay: Boolean, pendingPlay: Boolean) {
        this.autoPlay = autoPlay
        this.pendingPlay = pendingPlay
        // Rebinds every row so the playing row re-evaluates autoPlay in bindDynamic.
        adapter.notifyDataSetChanged()
    }


    fun publishVideoManager(dynamic: DynamicBean) {
        // If the post's video is the one currently loaded, the shared player is handed over as is.
        // Otherwise DynamicPublishManager gets a new player for this activity.
        if (dynamic.hasVideo() && TextUtils.equals(dynamic.videoInfo!!.videoUrl, videoPlayManager.getCurrentUrl())) {
            DynamicPublishManager.videoPlayManager = videoPlayManager

        } else {
            DynamicPublishManager.videoPlayManager =
                DynamicVideoPlayer.create(context)
        }
    }

    fun refreshCurrentItem() {
        // For example, with the attached view at position 3: playingPosition 3 rebinds row 3,
        // playingPosition -1 only pauses, and playingPosition 5 rebinds row 3 so it is paused and
        // row 5 so it attaches and plays.
        if (currentItemView != null && currentItemView!!.getPosition() == playingPosition) {
            adapter.notifyItemChanged(playingPosition)
        } else if (currentItemView != null && playingPosition == -1) {
            videoPlayManager.pause()
        } else {
            if (currentItemView != null) {
                adapter.notifyItemChanged(currentItemView!!.getPosition())
            }
            adapter.notifyItemChanged(playingPosition)
        }
    }

    /**
     * Same cached-lookup holder as the others, but it keeps the inflated layout params instead of
     * overriding them.
     */
    class DynamicHolder(override val containerView: View, private val context: Activity) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        private var views: HashMap<Int, View>? = null
        fun getActivity(): Activity {
            return context
        }

        fun getView(viewId: Int): View? {
            if (views == null) {
                views = HashMap()
            }
            var view = views!![viewId]
            if (view == null) {
                val v = containerView ?: return null
                view = v.findViewById(viewId)
                views!![viewId] = view
            }
            return view
        }

        fun clearViews() {
            views?.clear()
        }
    }
}

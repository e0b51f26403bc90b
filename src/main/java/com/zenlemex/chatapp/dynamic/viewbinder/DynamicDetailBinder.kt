/*
 * Binds the single post-detail item into a DynamicItemView and drives one DynamicVideoPlayer that
 * is created with the binder. Each bind sets the type, data and click listener, plus a video
 * action listener that sends video taps and render-mode actions to the player. When the post has a
 * video URL, the item view becomes currentItemView and the player is attached to its video layout.
 * playState (set by pause and resume) and autoPlay then decide whether that bind plays or pauses.
 * release frees the player, and publishVideoManager hands the same instance to
 * DynamicPublishManager.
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
 * 描述： 动态详情
 */
class DynamicDetailBinder(
    private val context: Activity,
    private val dynamicClickListener: DynamicItemListener?
) : ItemViewBinder<DynamicBean, DynamicDetailBinder.DynamicHolder>() {
    /**
     * Set only when a bound post has a video. pause and resume check it to know whether the player
     * has been attached yet.
     */
    private var currentItemView: DynamicItemView? = null
    /**
     * Passed to setType on every bind, so a change through setType2 shows on the next bind.
     */
    private var type: Int = 1
    private var videoPlayManager: DynamicVideoPlayer
    // 0: not set yet, 1: resumed, 2: paused
    private var playState: Int = 0
    /**
     * Holds the autoPlay value used at the last bind in the resumed state. refreshItem compares it
     * with autoPlay to decide whether a rebind is needed.
     */
    private var pendingPlay: Boolean = true
    private var autoPlay: Boolean = true
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): DynamicHolder {
        return createDetailHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: DynamicHolder, item: DynamicBean) {
        bindDynamic(holder, item)
    }

    /**
     * One player per binder, built with the activity, shared by every bind and listener.
     */
    init {
        videoPlayManager = DynamicVideoPlayer.create(context)
    }

    protected open fun createDetailHolder(inflater: LayoutInflater, parent: ViewGroup): DynamicHolder {
        val root = inflater.inflate(R.layout.item_dynamic_detail, parent, false)
        return DynamicHolder(root, context)
    }

    protected open fun bindDynamic(holder: DynamicHolder, data: DynamicBean) {

        (holder.getView(R.id.dynamicItemView) as DynamicItemView).setType(type)
        (holder.getView(R.id.dynamicItemView) as DynamicItemView).setData(data)
        (holder.getView(R.id.dynamicItemView) as DynamicItemView).setOnDynamicClickListener(dynamicClickListener)

        (holder.getView(R.id.dynamicItemView) as DynamicItemView).setVideoActionListener(object :
            VideoActionListener {
            override fun onVideoClick(url: String?) {
                videoPlayManager.play(url, true)
            }

            override fun onVideoAction(action: Int, url: String) {
                videoPlayManager.setRenderMode(action, url)
            }
        })
        // Posts without a video URL leave currentItemView and the player untouched.
        if (data.videoInfo != null && !TextUtils.isEmpty(data.videoInfo!!.videoUrl)) {
            currentItemView = holder.getView(R.id.dynamicItemView) as DynamicItemView
            videoPlayManager.attachToItem(currentItemView!!, currentItemView!!.getVideoLayout())
            // With playState 0 (neither pause nor resume called yet), the player is only attached
            // and neither played nor paused.
            if (playState == 2) {
                videoPlayManager.pause()
            } else if (playState == 1) {
                if (autoPlay) {
                    videoPlayManager.play(data.videoInfo!!.videoUrl, true)
                } else {
                    videoPlayManager.pause()
                }
                // For example, a bind with autoPlay false pauses and sets pendingPlay false. A
                // later setAutoPlay(true) makes refreshItem see the mismatch and rebind position
                // 0, which then plays.
                pendingPlay = autoPlay
            }

        }
    }

    fun setType2(type: Int) {
        this.type = type
    }

    fun pause() {
        playState = 2
        if (currentItemView != null) {
            videoPlayManager.pause()
        }
    }

    fun resume() {
        // Repeated resume calls do nothing until pause sets the state to 2.
        if (playState != 1) {
            playState = 1
            if (currentItemView != null) {
                if (autoPlay) {
                    videoPlayManager.resume()
                } else {
                    videoPlayManager.pause()
                }
            } else {
                // With no video item attached yet, this rebinds position 0 so bindDynamic runs
                // again with state 1 and can attach and start the player.
                adapter.notifyItemChanged(0)
            }
        }
    }

    fun release() {
        videoPlayManager.release()
    }

    fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
    }

    fun refreshItem() {
        // Rebinds only when autoPlay has changed since the last resumed bind.
        if (pendingPlay != autoPlay) {
            adapter.notifyItemChanged(0)
        }
    }

    fun publishVideoManager() {
        // Assigns this binder's own player instance, so pausing or releasing it here affects the
        // published one too.
        DynamicPublishManager.videoPlayManager = videoPlayManager
    }

    /**
     * Same cached-lookup holder as the comment row, also keeping the activity for getActivity.
     */
    class DynamicHolder(override val containerView: View, private val context: Activity) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        init {
            containerView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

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

/*
 * Binds feed entries into DynamicItemView rows and shares one DynamicVideoPlayer across all of
 * them. The host calls setPlayingPosition and then refreshPlayingItem, which asks the adapter to
 * rebind rows. onBindViewHolder then attaches the player to the row at playingPosition and plays
 * or pauses it according to playState. playState is set by stopPlayback and resumePlayback.
 * attachVideoManager gives DynamicPublishManager either this player or a new one.
 */
package com.zenlemex.chatapp.dynamic.viewbinder

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.calridex.ext.dpToPx
import com.fourwy.mlynf.R
import com.zenlemex.chatapp.dynamic.DynamicPublishManager
import com.zenlemex.chatapp.dynamic.DynamicVideoPlayer
import com.zenlemex.chatapp.dynamic.model.DynamicBean
import com.zenlemex.chatapp.dynamic.pickup.DynamicItemListener
import com.zenlemex.chatapp.dynamic.pickup.VideoActionListener
import com.zenlemex.chatapp.dynamic.ui.DynamicItemView
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_dynamic_list.*
import me.drakeet.multitype.ItemViewBinder

class UserDynamicBinder : ItemViewBinder<DynamicBean, UserDynamicBinder.DynamicHolder> {
    private val activity: Activity
    /**
     * Created once in the constructor; every row with a video uses this same player.
     */
    private var videoManager: DynamicVideoPlayer
    private var viewType = 1
    private val listener:DynamicItemListener?
    private var playingPosition = -1
    /**
     * 0 at start, 1 after resumePlayback, 2 after stopPlayback. Only 2 is tested, so the playing
     * row pauses on bind when it is 2 and plays otherwise.
     */
    private var playState = 0

    /**
     * The row the player was last attached to. Because holders are recycled, its getPosition can
     * differ from playingPosition.
     */
    private var playingItem: DynamicItemView? = null
    constructor(context: Activity, listener:DynamicItemListener?) : super(){
        this.activity = context
        this.listener = listener
        videoManager = DynamicVideoPlayer.create(activity)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): UserDynamicBinder.DynamicHolder {
        return DynamicHolder(inflater.inflate(R.layout.item_dynamic_list, parent, false), activity)
    }

    override fun onBindViewHolder(holder: DynamicHolder, data: DynamicBean) {
        holder.dynamicItemView.setType(viewType)
        holder.dynamicItemView.setData(data)
        holder.dynamicItemView.setOnDynamicClickListener(listener)
        holder.dynamicItemView.setPosition(getPosition(holder))
            // Only viewType 2 pads the last row by 58dp. The other branches reset padding to zero
            // so a recycled holder does not keep that padding.
            if(viewType == 2){
                if( getPosition(holder) == adapter.itemCount - 1){
                    holder.itemView.setPadding(0, 0, 0, dpToPx(58))
                }else{
                    holder.itemView.setPadding(0, 0, 0, 0)
                }
            }else{
                holder.itemView.setPadding(0, 0, 0, 0)
            }

        holder.dynamicItemView.setVideoActionListener(object :VideoActionListener{
            override fun onVideoAction(action: Int, url:String) {

                videoManager.setRenderMode(action, url)
            }

            override fun onVideoClick(url: String?) {
               videoManager.play(url, true)
            }
        })
        // Rows without a video URL never touch the player.
        if(data.videoInfo != null && !data.videoInfo!!.videoUrl.isNullOrEmpty() ) {
            if(getPosition(holder) == playingPosition){
                playingItem = holder.dynamicItemView
                videoManager.attachToItem(playingItem!!, (playingItem as DynamicItemView).getVideoLayout())
                if(playState == 2){
                    videoManager.pause()
                }else{
                    videoManager.play(data.videoInfo!!.videoUrl, true)
                }
            }else {
                // A video row rebound away from playingPosition pauses the player only if the
                // player reports this row's position.
                if(videoManager.getPosition() == getPosition(holder)){
                    videoManager.pause()
                }
            }
        }
    }

    fun setViewType(viewType : Int) {
        this.viewType = viewType
    }

    fun setPlayingPosition(position:Int){
        playingPosition = position
    }

    fun stopPlayback() {
        playState = 2
        videoManager.pause()
    }

    fun releaseVideo() {
        videoManager.release()
    }

    fun resumePlayback() {
        playState = 1
        videoManager.resume()
    }

    fun getPlayingPosition() = playingPosition

    fun attachVideoManager(dynamic: DynamicBean) {
        // The existing player is handed over only when it is on this entry's URL; otherwise a
        // fresh player is created for the activity.
        if(dynamic.hasVideo() && TextUtils.equals(dynamic.videoInfo!!.videoUrl, videoManager.getCurrentUrl())){
            DynamicPublishManager.videoPlayManager = videoManager
        }else{
            DynamicPublishManager.videoPlayManager = DynamicVideoPlayer.create(activity)
        }
    }

    /**
     * If the attached row still sits at playingPosition, only that row is rebound. If
     * playingPosition is -1, the player is paused. Otherwise both the old row and the target are
     * rebound; for example, with the old row at 3 and playingPosition 5, rows 3 and 5 rebind.
     */
    fun refreshPlayingItem() {
        if(playingItem != null && playingItem!!.getPosition() == playingPosition){
            adapter.notifyItemChanged(playingPosition)
        }else if(playingItem != null && playingPosition == -1){
            videoManager.pause()
        }else{
            if (playingItem != null) {
                adapter.notifyItemChanged(playingItem!!.getPosition())
            }
            adapter.notifyItemChanged(playingPosition)
        }
    }

    class DynamicHolder(override val containerView: View, val context: Activity) : RecyclerView.ViewHolder(containerView), LayoutContainer{
        init {
            itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}

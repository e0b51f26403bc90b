/*
 * Binds a list of room managers, where each row shows a manager's avatar, wealth-level icon and
 * nickname, plus a button to revoke that manager. The binder passes the host activity and an
 * OnItemRemovedListener to each ViewHolder. Tapping the cancel icon logs an analytics event and
 * asks LiveRoomRepository to unset the admin by uid. On a successful response, the holder reports
 * the row's adapter position to the listener so the owner can drop that row.
 */
package com.lormedex.calridex.live.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.calridex.R
import com.lormedex.calridex.base.BaseFragmentActivity
import com.lormedex.calridex.common.Utils
import com.lormedex.calridex.common.observer.NetworkObserver
import com.lormedex.calridex.live.manager.LiveRoomRepository
import com.lormedex.calridex.live.model.RoomManager
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.ui.widget.CornerImageView
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.umeng.analytics.MobclickAgent
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.network.response.ApiResponse2
import tv.zenlemex.core.util.ToastUtils

class LiveRoomManagerItemBinder(val context: BaseFragmentActivity, val listener: OnItemRemovedListener) : ItemViewBinder<RoomManager, LiveRoomManagerItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_live_room_manager, parent, false)
        return ViewHolder(view, context, listener)
    }

    override fun onBindViewHolder(holder: ViewHolder, data: RoomManager) {
        holder.bind(data)
    }


    @ContainerOptions(CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View, val context: BaseFragmentActivity, val listener: OnItemRemovedListener) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Set by bind and read by the cancel click, so the uid sent belongs to the entry currently
         * bound.
         */
        private lateinit var user: RoomManager

        init {
            containerView.findViewById<ImageView>(R.id.ivCancelManager).setOnClickListener {
                MobclickAgent.onEvent(ToastUtils.getContext(), "cancelManagerByBroadcaster")

                requestCancelManager(user.uid)
            }
        }

        /**
         * The request is tied to the activity's ON_DESTROY event, so its subscription is disposed
         * when the activity is destroyed and onNext cannot fire after that.
         */
        private fun requestCancelManager(uid: String) {
            LiveRoomRepository.getInstance().unsetRoomAdmin(uid)
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(context, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(object : NetworkObserver<ApiResponse2>() {
                        override fun onNext(t: ApiResponse2) {
                            // adapterPosition is read when the response arrives, not when the tap
                            // happened, so it gives the row's place at that moment.
                            listener.onRemoved(adapterPosition)
                        }
                    })
        }

        fun bind(data: RoomManager) {
            user = data

            // The default avatar serves as both the placeholder and the error image.
            ImageLoader.getInstance().load(context, containerView.findViewById<CornerImageView>(R.id.ivManagerAvatar), data.headPic, R.drawable.bg_user_default, R.drawable.bg_user_default)
            ImageLoader.getInstance().load(context, containerView.findViewById<ImageView>(R.id.ivManagerLevel), Utils.getWealthLevelUrl(data.level))
            containerView.findViewById<TextView>(R.id.tvManagerNickname).text = data.nickname
        }


    }


}

/*
 * Shows each UserBean in a MultiTypeAdapter list as a follower row with avatar, nickname and
 * signature, and lets the user follow that person from the row. On every bind the binder hands the
 * holder the current adapter before calling bind, so the holder can later refresh its own row.
 * Tapping btnFollow2 sends a follow or unfollow request through FriendsRepository. On success the
 * bean's isAttention is flipped and that position is rebound, which reruns bind and updates the
 * button. Tapping elsewhere on the row opens OtherInfoActivity for that uid.
 */
package com.zenlemex.chatapp.mine.others

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.observer.BaseObserver
import com.gj.basemodule.ui.widget.CornerImageView
import com.zenlemex.chatapp.friends.FriendsRepository
import com.zenlemex.chatapp.friends.model.UserBean
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity
import com.zenlemex.chatapp.widgets.ClickTextView
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.network.response.ApiResponse2
import tv.zenlemex.core.util.ToastUtils

internal class FollowerViewBinder(private val activity: BaseMFragmentActivity, private val type: Int) : ItemViewBinder<UserBean, FollowerViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): FollowerViewBinder.ViewHolder {
        val view = inflater.inflate(R.layout.item_followers, parent, false)
        return ViewHolder(view, activity)
    }

    override fun onBindViewHolder(holder: FollowerViewBinder.ViewHolder, user: UserBean) {
        // Set before bind on every bind because follow and unfollow use it to redraw the row after
        // a successful request; the lateinit field would throw if those ran before any bind.
        holder.adapter = adapter
        holder.bind(user)
    }

    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    internal inner class ViewHolder(override val containerView: View, val activity: BaseMFragmentActivity) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        /**
         * Reassigned by bind each time the holder is reused, so the listeners registered once in
         * init always act on the user currently shown.
         */
        private lateinit var user: UserBean

        init {
            containerView.findViewById<ClickTextView>(R.id.btnFollow2).setOnClickListener {
                val viewById = containerView.findViewById<ClickTextView>(R.id.btnFollow)
                // adapterPosition is read at click time, so the later refresh targets the row's
                // current place in the list.
                if (user.isAttention) {
                    unfollow(user, adapterPosition, viewById)
                } else {
                    follow(user, adapterPosition, viewById)
                }
            }

            containerView.setOnClickListener { OtherInfoActivity.start(activity, user.uid) }
        }

        private fun follow(bean: UserBean, position: Int, view: View) {
            // Disabled while the request runs to block repeated taps. doOnComplete or doOnError
            // turns it back on however the stream ends, and AutoDispose drops the subscription
            // once the activity reaches ON_DESTROY.
            view.isEnabled = false
            FriendsRepository.getInstance().followUser(bean.uid)
                    .doOnComplete { view.isEnabled = true }
                    .doOnError { view.isEnabled = true }
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(object : BaseObserver<ApiResponse2>() {
                        override fun onNext(t: ApiResponse2) {
                            // A null or empty server message falls back to the local success
                            // string; otherwise the server's own text is shown.
                            if (t.message.isNullOrEmpty()) {
                                ToastUtils.showToast(R.string.person_focus_success)
                            } else {
                                ToastUtils.showToast(t.message)
                            }
                            bean.isAttention = true
                            // Rebinding this position reruns bind with isAttention now true, which
                            // hides btnFollow2 for this user.
                            adapter.notifyItemChanged(position)
                        }

                    })
        }

        private fun unfollow(bean: UserBean, position: Int, view: View) {
            view.isEnabled = false
            FriendsRepository.getInstance().unfollowUser(bean.uid)
                    .doOnComplete { view.isEnabled = true }
                    .doOnError { view.isEnabled = true }
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(object : BaseObserver<ApiResponse2>() {
                        override fun onNext(t: ApiResponse2) {
                            ToastUtils.showToast(R.string.person_remove_focus_success)
                            // Mirrors follow: the bean is marked as not followed, and the rebind
                            // shows btnFollow2 again, enabled.
                            bean.isAttention = false
                            adapter.notifyItemChanged(position)
                        }

                    })
        }

        fun bind(user: UserBean) {
            this.user = user
            val nickname = containerView.findViewById<TextView>(R.id.tvNickname)
            nickname.text = user.nickname
            val bio = containerView.findViewById<TextView>(R.id.tvBio)
            bio.text = user.signature
            // btnFollow is hidden in every branch. btnFollow2 is shown and enabled only for users
            // not yet followed, so a reused holder never keeps the previous row's button state.
            containerView.findViewById<ClickTextView>(R.id.btnFollow).visibility = View.GONE
            containerView.findViewById<ClickTextView>(R.id.btnFollow2).visibility = View.VISIBLE
            // bg_user_default is passed for both fallback drawables.
            ImageLoader.getInstance().load(activity, containerView.findViewById<CornerImageView>(R.id.ivAvatar), user.headPic, R.drawable.bg_user_default, R.drawable.bg_user_default)
            if (user.isAttention) {
                containerView.findViewById<ClickTextView>(R.id.btnFollow).visibility = View.GONE
                containerView.findViewById<ClickTextView>(R.id.btnFollow2).visibility = View.GONE

            } else {
                containerView.findViewById<ClickTextView>(R.id.btnFollow).visibility = View.GONE
                containerView.findViewById<ClickTextView>(R.id.btnFollow2).visibility = View.VISIBLE
                containerView.findViewById<ClickTextView>(R.id.btnFollow2).isEnabled = true
            }
        }

        lateinit var adapter: MultiTypeAdapter
    }
}

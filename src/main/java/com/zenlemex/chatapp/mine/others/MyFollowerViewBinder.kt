/*
 * Binds one user row in a follower list: nickname, bio, avatar and a follow control made of two
 * buttons, only one of them visible at a time. On every bind the binder gives the holder the
 * current adapter and the user. Click listeners set once in the holder's init read the user field
 * at click time, so they act on whichever user was bound last. A follow or unfollow call disables
 * the given button until the request completes or fails. It then changes the user's flags and asks
 * the adapter to rebind that row, and bind picks the visible button from mutualAtt.
 */
package com.zenlemex.chatapp.mine.others

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import cn.lormedex.calridex.ui.dialog.PersonInfoDialog
import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.observer.BaseObserver
import com.zenlemex.chatapp.friends.FriendsRepository
import com.zenlemex.chatapp.friends.model.UserBean
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_followers.view.*
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.network.response.ApiResponse2
import tv.zenlemex.core.util.ToastUtils

/**
 * Every holder gets this activity. It uses it to load avatars, open the profile screen and end
 * requests when the activity reaches ON_DESTROY.
 */
class MyFollowerViewBinder(private val context: BaseMFragmentActivity) : ItemViewBinder<UserBean, MyFollowerViewBinder.ViewHolder>() {

    private var helper: PersonInfoDialog? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_followers, parent, false)
        return ViewHolder(root, context)
    }

    /**
     * The adapter is set on every bind because the holder needs it to redraw its own row after a
     * follow change.
     */
    override fun onBindViewHolder(holder: ViewHolder, user: UserBean) {
        holder.adapter = getAdapter()
        holder.bind(user)
    }

    /**
     * Row views looked up through the extension are cached in a sparse array for each holder.
     */
    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    inner class ViewHolder(override val containerView: View, val context: BaseMFragmentActivity) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        /**
         * Assigned in onBindViewHolder before any click can reach the holder.
         */
        lateinit var adapter: MultiTypeAdapter
        private lateinit var user: UserBean

        init {
            // isAttention at click time decides between follow and unfollow. adapterPosition is
            // captured at the click and reused when the response arrives.
            containerView.btnFollow2.setOnClickListener {
                if (user.isAttention) {
                    unfollow(user, adapterPosition, containerView.btnFollow)
                } else {
                    follow(user, adapterPosition, containerView.btnFollow)
                }
            }
            // A tap elsewhere on the row opens the profile for the bound user's uid.
            containerView.setOnClickListener {
                OtherInfoActivity.start(context, user.uid)
            }
        }

        /**
         * The button stays disabled while the request runs, which blocks repeat taps. It is
         * enabled again on completion or on error.
         */
        private fun follow(user: UserBean, position: Int, followView: View) {
            followView.isEnabled = false
            FriendsRepository.getInstance().followUser(user.uid)
                    .doOnComplete(Action {
                        followView.isEnabled = true
                    })
                    .doOnError(Consumer {
                        followView.isEnabled = true
                    })
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(context, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(object : BaseObserver<ApiResponse2>() {

                        override fun onNext(t: ApiResponse2) {
                            // When the server sends no message, the stock success text is shown
                            // instead.
                            if (t.message.isNullOrEmpty()) {
                                ToastUtils.showToast(R.string.person_focus_success)
                            } else {
                                ToastUtils.showText(t.message)
                            }


                            // Following sets both flags. Example: with isAttention false and
                            // mutualAtt false, success makes both true, and the rebind hides
                            // btnFollow2 and shows btnFollow disabled.
                            user.isAttention = true
                            user.mutualAtt = true
                            adapter.notifyItemChanged(position)


                        }
                    })
        }

        private fun unfollow(user: UserBean, position: Int, followView: View) {
            followView.isEnabled = false
            FriendsRepository.getInstance().unfollowUser(user.uid)
                    .doOnComplete(Action {
                        followView.isEnabled = true
                    })
                    .doOnError(Consumer {
                        followView.isEnabled = true
                    })
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(context, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(object : BaseObserver<ApiResponse2>() {

                        override fun onNext(t: ApiResponse2) {
                            ToastUtils.showToast(R.string.person_remove_focus_success)

                            // Only isAttention is cleared. mutualAtt keeps its value, and the
                            // rebind chooses the button from it.
                            user.isAttention = false
                            adapter.notifyItemChanged(position)
                        }
                    })
        }

        /**
         * Stores the user for the click listeners and then fills the row. When mutualAtt is true,
         * btnFollow is shown disabled with fixed text. Otherwise btnFollow2 is shown enabled.
         */
        fun bind(user: UserBean) {
            this.user = user
            containerView.tvNickname.text = user.nickname
            containerView.tvBio.text = user.signature
            ImageLoader.getInstance().loadImage(context, containerView.ivAvatar, user.headPic, R.drawable.bg_user_default, R.drawable.bg_user_default)
            if (user.mutualAtt) {
                containerView.btnFollow.visibility = View.VISIBLE
                containerView.btnFollow2.visibility = View.GONE
                containerView.btnFollow.text = "互相关注"
                containerView.btnFollow.isEnabled = false

            } else {
                containerView.btnFollow.visibility = View.GONE
                containerView.btnFollow2.visibility = View.VISIBLE
                containerView.btnFollow2.text = "关注"
                containerView.btnFollow2.isEnabled = true
            }
        }
    }
}

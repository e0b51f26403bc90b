/*
 * Binds each UserBean to a follower-list row and lets the row follow or unfollow that user through
 * FriendsRepository. onBindViewHolder gives the holder the shared MultiTypeAdapter, then bind
 * stores the user and fills name, bio, avatar and follow buttons. A click on btnFollow2 picks
 * follow or unfollow from user.isAttention, and on success the handler flips that flag and redraws
 * the row, which runs bind again.
 */
package com.zenlemex.chatapp.mine.others

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView

import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.listener.RefreshListener
import com.gj.basemodule.observer.BaseObserver
import com.zenlemex.chatapp.friends.FriendsRepository
import com.zenlemex.chatapp.friends.model.UserBean
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_followers.view.*

import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

import tv.zenlemex.core.network.response.ApiResponse2

class MyFollowingViewBinder(private val context: BaseMFragmentActivity, private val viewType: Int): ItemViewBinder<UserBean, MyFollowingViewBinder.ViewHolder>() {

    private var isChanged: Boolean = false
    private var listener: RefreshListener? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_followers, parent, false)
        return ViewHolder(root, context)
    }

    override fun onBindViewHolder(holder: ViewHolder, user: UserBean) {
        // Must run before bind so the lateinit adapter is set when a click's success handler calls
        // notifyItemChanged.
        holder.adapter = adapter
        holder.bind(user)
    }

    fun setListener(event: RefreshListener) {
        this.listener = event
    }

    /**
     * Synthetic view lookups on containerView are cached per holder in a SparseArray, so repeated
     * binds do not search the layout again.
     */
    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    inner class ViewHolder(override val containerView: View, val context: BaseMFragmentActivity) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        lateinit var adapter: MultiTypeAdapter
        /**
         * Set only in bind; the click listeners read it, so a click before the first bind would
         * throw.
         */
        private lateinit var user: UserBean

        init {
            // adapterPosition is read at click time, so the handler redraws the row's current
            // position rather than the one it was first bound at.
            containerView.btnFollow2.setOnClickListener {
                if (user.isAttention) {
                    unfollow(user, adapterPosition, containerView.btnFollow)
                } else {
                    follow(user, adapterPosition, containerView.btnFollow)
                }
            }

            containerView.setOnClickListener { OtherInfoActivity.start(context, user.uid) }
        }

        // 关注
        private fun follow(user: UserBean, position: Int, view: View) {
            // The view stays disabled until the request ends, blocking duplicate taps; doFinally
            // re-enables it on completion, error or disposal.
            view.isEnabled = false
            // The request is disposed when the activity reaches ON_DESTROY, so no callback touches
            // the row afterwards.
            FriendsRepository.getInstance().followUser(user.uid)
                .doFinally { view.isEnabled = true }
                .doOnError { view.isEnabled = true }
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(context, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : BaseObserver<ApiResponse2>() {
                    override fun onNext(t: ApiResponse2) {
                        handleFollowResult(t)
                    }

                    fun handleFollowResult(t: ApiResponse2) {
                        // The server's message is shown when present; a null or empty message
                        // falls back to the default success string.
                        if (t.message.isNullOrEmpty()) {
                            tv.zenlemex.core.util.ToastUtils.showToast(R.string.person_focus_success)
                        } else {
                            tv.zenlemex.core.util.ToastUtils.showToast(t.message)
                        }

                        // Flipping the flag before notifyItemChanged means the redraw and the next
                        // click both see the user as followed.
                        user.isAttention = true
                        adapter.notifyItemChanged(position)
                    }
                })
        }

        // 取关
        private fun unfollow(user: UserBean, position: Int, view: View) {
            view.isEnabled = false
            FriendsRepository.getInstance().unfollowUser(user.uid)
                .doFinally { view.isEnabled = true }
                .doOnError { view.isEnabled = true }
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(context, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : BaseObserver<ApiResponse2>() {
                    override fun onNext(t: ApiResponse2) {
                        handleUnfollowResult(t)
                    }

                    fun handleUnfollowResult(t: ApiResponse2) {
                        // Unlike follow, the server message is ignored and the fixed success
                        // string is always shown.
                        tv.zenlemex.core.util.ToastUtils.showToast(R.string.person_remove_focus_success)
                        user.isAttention = false
                        adapter.notifyItemChanged(position)
                    }
                })
        }

        /**
         * Recycled holders keep the previous user's view state, so each branch sets both buttons'
         * visibility explicitly.
         */
        fun bind(user: UserBean) {
            this.user = user

            containerView.tvNickname.text = user.nickname
            containerView.tvBio.text = user.signature
            ImageLoader.getInstance().loadImage(context, containerView.ivAvatar, user.headPic, R.drawable.bg_user_default, R.drawable.bg_user_default)

            // Example: mutualAtt true shows a disabled 互相关注 label in btnFollow; false hides both
            // buttons.
            if (user.mutualAtt) {
                containerView.btnFollow.visibility = View.VISIBLE
                containerView.btnFollow2.visibility = View.GONE
                containerView.btnFollow.text = "互相关注"
                containerView.btnFollow.isEnabled = false
            } else {
                containerView.btnFollow.visibility = View.GONE
                containerView.btnFollow2.visibility = View.GONE
            }
        }

    }

}

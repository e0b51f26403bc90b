/*
 * Shows a paged list of followed users, either for the current user or for the user whose id is
 * passed in. newInstance stores the flags in the arguments bundle, and initData reads them back,
 * picks the item binder and wires the pull-to-refresh, load-more and retry callbacks. All three
 * callbacks go into requestList. requestList asks the repository for the current page, merges the
 * result into the shared items list and page counter, then updates the loading pager and the
 * refresh layout.
 */
package com.zenlemex.chatapp.mine.others

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.listener.RefreshListener
import com.gj.basemodule.observer.BaseObserver
import com.gj.basemodule.ui.widget.SuperLoadingLayout
import com.zenlemex.chatapp.friends.FriendsRepository
import com.zenlemex.chatapp.friends.model.UserBean
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_following.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.ToastUtils

class FollowingFragment : BaseKotlinFragment() {

    /**
     * Created in initData, which the request callbacks depend on, so no request can run before it
     * exists.
     */
    private lateinit var adapter: MultiTypeAdapter
    private var userId: String? = null
    private var isMine = false
    /**
     * Next page to request: reset to 0 on refresh and advanced only after a successful response.
     */
    private var page = 0
    /**
     * Rows gathered across pages, or null until the first response arrives. The error handler
     * treats null the same as an empty list.
     */
    private var items: Items? = null
    /**
     * Taken from the arguments and shifted by one before it goes to the binders and the repository
     * calls.
     */
    private var position = 0;

    companion object {
        /**
         * The arguments go through a bundle so they survive fragment recreation, and initData
         * reads them back under the same keys.
         */
        fun newInstance(isMine: Boolean, userId: String, position: Int): FollowingFragment {
            val fragment = FollowingFragment()
            val bundle = Bundle()
            bundle.putBoolean("isMine", isMine)
            bundle.putString("userId", userId)
            bundle.putInt("position", position)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initData() {
        super.initData()
        adapter = MultiTypeAdapter()
        isMine = arguments?.getBoolean("isMine") ?: false
        // A missing userId becomes "0", so the empty check in requestList only stops a request
        // when an empty string was passed.
        userId = arguments?.getString("userId") ?: "0"
        position = arguments?.getInt("position") ?: 0
        // On the current user's own list the binder gets a callback so it can reload the whole
        // list. Other users' lists use a binder without one.
        if (isMine) {
            val binder = MyFollowingViewBinder(activity as BaseMFragmentActivity, position + 1)
            binder.setListener(object : RefreshListener {
                override fun refresh() {
                    this@FollowingFragment.refresh()
                }
            })
            adapter.register(UserBean::class.java, binder)
        } else {
            adapter.register(UserBean::class.java, FollowerViewBinder(activity as BaseMFragmentActivity, position + 1))
        }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        refreshLayout.setEnableLoadmore(true)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestList(true)
            }
        })
        refreshLayout.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                requestList(false)
            }
        })
        loadingPager.setOnStartLoadDataListener(object : SuperLoadingLayout.OnStartLoadDataListener {
            override fun onStartLoadData() {
                requestList(true)
            }
        })
    }

    /**
     * With refresh true, the request restarts at page 0 and replaces the list. With refresh false,
     * it appends the next page. Example: after a refresh, page is 1 and 20 rows are shown; a
     * load-more requests page 1, copies the 20 rows, appends the new ones and moves page to 2.
     */
    private fun requestList(refresh: Boolean) {
        if (refresh) {
            page = 0
        }
        if (!isMine && userId.isNullOrEmpty()) {
            return
        }
        (if (isMine) {
            FriendsRepository.getInstance().getAttentionUsers(page, position + 1)
        } else {
            FriendsRepository.getInstance().getAttentionUsersByTarget(page, userId, position + 1)
        })
                .doOnError(Consumer {
                    // state 2 is shown when the request fails and nothing is listed yet
                    if (items == null) {
                        loadingPager.setState(2)
                    } else if (items!!.isEmpty()) {
                        loadingPager.setState(2)
                    }
                    // Stops whichever spinner started this request, so the layout is not left
                    // loading after a failure.
                    if (refresh) {
                        refreshLayout.finishRefresh()
                    } else {
                        refreshLayout.finishLoadmore()
                    }
                })
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : BaseObserver<List<UserBean>>() {
                    override fun onNext(t: List<UserBean>) {
                        // A new list is also built when page is 0, so a load-more that lands
                        // before any successful response never dereferences the still-null items.
                        val data: Items?
                        if (refresh || page == 0) {
                            data = Items()
                        } else {
                            data = Items(items!!)
                        }
                        // The counter only moves on success, so a failed load-more asks for the
                        // same page again next time.
                        page += 1
                        data.addAll(t)
                        items = data
                        showItems(items!!)
                        if (refresh) {
                            // state 3 shows the list, state 1 the empty view
                            loadingPager.setState(if (data.size != 0) 3 else 1)
                            if (data.size == 0) {
                                // Setting the empty text is best-effort. Any exception from the
                                // lookup is ignored, and the empty state set just above stays in
                                // place.
                                try {
                                    val textView = loadingPager.emptyView.findViewById<TextView>(R.id.tvEmpty)
                                    textView.text = ToastUtils.getString(if (isMine) R.string.user_no_following else R.string.others_no_following)
                                } catch (e: Exception) {
                                }

                            }
                            refreshLayout.finishRefresh()
                        } else {
                            // Closes the load-more footer with no delay. The refresh path closes
                            // through finishRefresh instead.
                            refreshLayout.finishLoadmore(0)
                        }
                    }
                })
    }

    /**
     * Each response produces a new Items instance, so the whole list is handed over and every row
     * is redrawn.
     */
    private fun showItems(data: Items) {
        adapter!!.setItems(data)
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Reloads from the first page. The own-list binder's refresh callback calls this.
     */
    fun refresh() {
        requestList(true)
    }

    override fun getLayoutId(): Int = R.layout.fragment_following

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

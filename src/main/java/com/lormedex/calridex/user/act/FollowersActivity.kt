/*
 * Shows a paged list of users who follow either the current user or another user, loaded through
 * FriendsRepository and drawn by a MultiTypeAdapter. The launch extras decide which repository
 * call and which row binder are used. Pull-to-refresh, the loading pager's retry and returning to
 * the screen all reload from page 0, and load-more asks for the next page. Each response builds a
 * new Items list that replaces the adapter's data. The page counter and items list are shared by
 * the success path and onError, and loadData needs the repository and adapter that initMembers
 * sets.
 */
package com.lormedex.calridex.user.act

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.observer.BaseObserver
import com.gj.basemodule.ui.widget.SuperLoadingLayout
import com.zenlemex.chatapp.friends.FriendsRepository
import com.zenlemex.chatapp.friends.model.UserBean
import com.zenlemex.chatapp.mine.others.FollowerViewBinder
import com.zenlemex.chatapp.mine.others.MyFollowerViewBinder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.functions.Consumer
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.ToastUtils

class FollowersActivity : BaseMFragmentActivity() {

    override fun initMembers() {

        repository = FriendsRepository.getInstance()
        // Stays null if the extra is missing; it is read only by the non-owner query.
        userId = intent.getStringExtra(KEY_USER_ID)
        isOwner = intent.getBooleanExtra(KEY_IS_OWNER, false)

        adapter = MultiTypeAdapter()
        // The owner's own list and another user's list use different row binders for the same
        // UserBean type.
        if (isOwner) {
            adapter.register(UserBean::class.java, MyFollowerViewBinder(this))
        } else {
            adapter.register(UserBean::class.java, FollowerViewBinder(this, 0))
        }


        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadmore(true)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData(true)
            }
        })
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                loadData(false)
            }
        })
    }

    override fun getLayoutRes() = R.layout.activity_followers

    /**
     * Coming back from another activity reloads the first page, so the list is replaced rather
     * than extended.
     */
    override fun onRestart() {
        super.onRestart()
        loadData(true)
    }

    override fun setEventsListeners() {
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener {
            finish()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).text = if (isOwner) {
            getString(com.lormedex.calridex.R.string.person_me_fans)
        } else {
            getString(com.lormedex.calridex.R.string.person_ta_fans)
        }
        findViewById<SuperLoadingLayout>(R.id.loadingPager).setOnStartLoadDataListener {
            loadData(true)
        }
    }

    /**
     * Index of the next page to request; it is reset to 0 on refresh and increased after each
     * successful response.
     */
    private var page = 0

    private var userId: String? = null

    private var isOwner = false

    /**
     * Stays null until the first successful load; onError treats null the same as empty.
     */
    private var items: Items? = null

    private lateinit var repository: FriendsRepository

    private lateinit var adapter: MultiTypeAdapter

    private fun loadData(refresh: Boolean) {

        if (refresh) {
            page = 0
        }
        (if (isOwner) repository.getFansUsers(page) else repository.getFansUsersByTarget(page, userId))
                .doOnError(Consumer { onError(it, refresh) })
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object: BaseObserver<List<UserBean>> () {
                    override fun onNext(t: List<UserBean>) {
                        handleUsers(t)
                    }

                    private fun handleUsers(t: List<UserBean>) {
                        // A refresh, or a load while no page has come in yet, starts an empty
                        // list; otherwise the current items are copied and extended. Example:
                        // after two pages of 20, page is 2, so load-more copies the 40 items,
                        // appends the new ones and sets page to 3.
                        val newItems = if (refresh || page == 0) Items() else Items(items!!)
                        page++
                        newItems.addAll(t)
                        items = newItems
                        showItems(newItems)
                        if (refresh) {

                            // The empty or content state is set only on refresh, so an empty
                            // load-more page leaves the current list on screen.
                            findViewById<SuperLoadingLayout>(R.id.loadingPager).setStatus(if (items!!.size == 0) SuperLoadingLayout.STATE_EMPTY else SuperLoadingLayout.STATE_CONTENT)
                            if (items!!.size == 0) {
                                // If setting the empty text throws, the exception is swallowed and
                                // the empty view keeps its existing text.
                                try {
                                    findViewById<SuperLoadingLayout>(R.id.loadingPager).getEmptyView()
                                            .findViewById<TextView>(R.id.tvEmpty).setText(
                                                    ToastUtils.getString(if (isOwner) com.lormedex.calridex.R.string.user_no_followers else com.lormedex.calridex.R.string.others_no_followers))
                                } catch (ex: Exception) {

                                }

                            }

                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        } else {
                            // Ends load-more with a delay of 0, while the error path calls the
                            // overload with no argument.
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadmore(0)
                        }
                    }
                })
    }

    private fun onError(it: Throwable, refresh: Boolean) {
        // The error state appears only when nothing has been shown (items null or empty);
        // otherwise the loaded list stays visible.
        if (items?.isEmpty() != false) {
            findViewById<SuperLoadingLayout>(R.id.loadingPager).setStatus(SuperLoadingLayout.STATE_ERROR)
        }
        if (refresh) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        } else {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadmore()
        }
    }

    /**
     * Replaces the adapter's whole list and redraws all rows, so callers must pass the full
     * accumulated list.
     */
    fun showItems(items: Items) {
        adapter.setItems(items)
        adapter.notifyDataSetChanged()
    }

    companion object Launcher {

        /**
         * These keys are shared between start and initMembers, so renaming one side breaks the
         * extras lookup.
         */
        private const val KEY_USER_ID = "user_id"
        private const val KEY_IS_OWNER = "is_owner"

        @JvmStatic
        fun start(context: Activity, userId: String, isOwner: Boolean, requestCode: Int) {
            context.startActivityForResult(Intent(context, FollowersActivity::class.java)
                    .putExtra(KEY_USER_ID, userId)
                    .putExtra(KEY_IS_OWNER, isOwner), requestCode)
        }
    }
}

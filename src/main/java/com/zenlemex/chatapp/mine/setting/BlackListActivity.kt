/*
 * Shows the blocked persons in a paged list with pull-to-refresh and load-more, and lets each one
 * be unblocked. Loading goes through loadData, which fetches a page from SocialRepository, builds
 * a new Items list and hands it to the MultiTypeAdapter; the page and items fields carry state
 * between calls. An unblock starts in BlackListViewBinder, which passes back a uid and row
 * position. The FriendsRepository server call must succeed before the RongCloud blacklist is
 * cleared and the row is removed. Every subscription is disposed at ON_DESTROY.
 */
package com.zenlemex.chatapp.mine.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.calridex.audiochat.onevone.models.Person
import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.observer.BaseObserver
import com.gj.basemodule.ui.widget.SuperLoadingLayout
import com.gj.rong.RongCloudDelegate
import com.zenlemex.chatapp.friends.FriendsRepository
import com.zenlemex.chatapp.mine.SocialRepository
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.functions.Consumer
import io.rong.imlib.RongIMClient
import kotlinx.android.synthetic.main.activity_black_list.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.network.response.ApiResponse2
import tv.zenlemex.core.util.ToastUtils

/**
 * 黑名单
 */
class BlackListActivity : BaseMFragmentActivity() {

    /**
     * Next page index to fetch: 0 after a refresh, then raised by one after each successful fetch,
     * so load-more asks for 1, 2 and so on.
     */
    private var page = 0
    /**
     * Null until the first fetch succeeds; the error path checks it to tell whether any rows are
     * on screen.
     */
    private var items: Items? = null
    private lateinit var adapter: MultiTypeAdapter

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, BlackListActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_black_list

    override fun initView() {
        tvTitle.text = getString(R.string.me_setting_black_list)

        adapter = MultiTypeAdapter()
        // Called on a confirmed unblock: only the server call's onNext goes on to the RongCloud
        // removal, so a failed server call leaves the row in place.
        adapter.register(Person::class.java, BlackListViewBinder(this) { uid, position ->
            FriendsRepository.getInstance()
                .removeBlack(uid)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this@BlackListActivity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : BaseObserver<ApiResponse2>() {
                    override fun onNext(response: ApiResponse2) {
                        removeBlack(uid, position)
                    }
                })
        })
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this)
        refreshLayout.setEnableLoadmore(true)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData(true)
            }
        })
        refreshLayout.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                loadData(false)
            }
        })
    }

    private fun removeBlack(uid: String, position: Int) {
        // The row at position is dropped only if RongCloud also succeeds; on error only a failure
        // toast shows.
        RongCloudDelegate.getInstance().removeFromBlacklist(uid, object : RongIMClient.OperationCallback() {
            override fun onSuccess() {
                ToastUtils.showToast(R.string.person_remove_black_success)
                adapter.items.removeAt(position)
                adapter.notifyItemRemoved(position)
                // When the last row is gone, the layout takes status 1 with the empty-list text,
                // as a refresh with no results does.
                if (adapter.items.size == 0) {
                    loadingPager.setStatus(1)
                    loadingPager.emptyView.findViewById<TextView>(R.id.tvEmpty).text = ToastUtils.getString(R.string.me_black_list_no_data)
                }
            }

            override fun onError(errorCode: RongIMClient.ErrorCode?) {
                ToastUtils.showToast(R.string.person_remove_black_fail)
            }
        })
    }

    override fun initListeners() {
        rlBack.setOnClickListener {
            finish()
        }
    }

    override fun initLoadingLayout(savedInstanceState: Bundle?) {
        // Starts the first-page load, since initView sets up the list without fetching.
        loadingPager.setOnStartLoadDataListener(object : SuperLoadingLayout.OnStartLoadDataListener {
            override fun onStartLoadData() {
                loadData(true)
            }
        })
    }

    private fun loadData(refresh: Boolean) {
        if (refresh) page = 0
        SocialRepository
            .getInstance()
            .fetchPersons(page)
            .doOnError(Consumer<Throwable> {
                // Status 2 is set only while no rows are shown, so a failed load-more keeps the
                // existing rows; in both cases the matching refresh or load-more indicator is
                // finished.
                if (items != null) {
                    if (items!!.isEmpty()) {
                        loadingPager.setStatus(2)
                    }
                } else {
                    loadingPager.setStatus(2)
                }
                if (refresh) {
                    refreshLayout.finishRefresh()
                } else {
                    refreshLayout.finishLoadmore()
                }
            })
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<List<Person>>() {
                override fun onNext(personList: List<Person>) {
                    // A refresh, or a load-more before any page arrived, starts a new list;
                    // otherwise the old rows are copied and the page appended, e.g. 20 shown plus
                    // 20 fetched gives 40, and page goes from 1 to 2.
                    val list = if (refresh || page == 0) {
                        Items()
                    } else {
                        Items(items!!)
                    }
                    list.addAll(personList)
                    page++
                    items = list
                    updateAdapter(items!!)
                    if (refresh) {
                        // Only a refresh sets the layout status: 1 with the empty text for zero
                        // rows, else 3.
                        loadingPager.setStatus(if (items!!.size == 0) 1 else 3)
                        if (items!!.size == 0) loadingPager.emptyView.findViewById<TextView>(R.id.tvEmpty).text = ToastUtils.getString(R.string.me_black_list_no_data)
                        refreshLayout.finishRefresh()
                    } else {
                        refreshLayout.finishLoadmore(0)
                    }
                }
            })
    }

    private fun updateAdapter(items: Items) {
        // Replaces the whole list and redraws every row, since loadData passes a new Items each
        // time.
        adapter.setItems(items)
        adapter.notifyDataSetChanged()
    }
}

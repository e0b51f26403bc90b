/*
 * Shows a pageable list of FamilyInviteModel users: the followed users when isMine is true, the
 * followers otherwise. The refresh, load-more and retry listeners all call loadData. loadData
 * fetches one page from FriendsRepository, builds a new or extended Items list and hands it to the
 * MultiTypeAdapter. page is the only paging state; it is reset on a refresh and advanced after
 * each page that arrives. Tapping an item posts a ChatUserEvent on EventBus.
 */
package com.zenlemex.chatapp.fragments

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.observer.BaseObserver
import com.gj.basemodule.ui.widget.SuperLoadingLayout
import com.gj.rong.event.ChatUserEvent
import com.zenlemex.chatapp.friends.FriendsRepository
import com.zenlemex.chatapp.model.FamilyInviteModel
import com.zenlemex.chatapp.widgets.item.FamilyInviteFollowingViewBinder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.util.ToastUtils

class FamilyInviteFollowingFragment : BaseKotlinFragment() {
    /**
     * The next page to request. It starts at zero and counts the pages received since the last
     * refresh.
     */
    private var page: Int = 0
    /**
     * Null until the first page arrives; each successful load replaces it with a new Items object.
     */
    private var items: Items? = null
    private var isMine: Boolean = false
    /**
     * Read once when the fragment is created. If isMine is false and this is null or empty,
     * nothing is loaded.
     */
    private val userId: String? = UserInfoConfig.getInstance().id
    private lateinit var adapter: MultiTypeAdapter


    companion object {
        /**
         * isMine travels in the arguments bundle, so it is still there when the system recreates
         * the fragment.
         */
        fun newInstance(isMine: Boolean): FamilyInviteFollowingFragment {
            val fragment = FamilyInviteFollowingFragment()
            val bundle = Bundle()
            bundle.putBoolean("isMine", isMine)
            fragment.arguments = bundle
            return fragment
        }
    }

    // 界面元素初始化
    override fun initViews() {
        super.initViews()
        adapter = MultiTypeAdapter()
        // Without arguments the fragment falls back to the followers list.
        isMine = arguments?.getBoolean("isMine") ?: false
        val activity = (activity as BaseMFragmentActivity)
        // The binder gets postInviteEvent as its callback for an item.
        val delegate = FamilyInviteFollowingViewBinder(activity, this::postInviteEvent)

        adapter.register(FamilyInviteModel::class.java, delegate)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadmore(true)
        // Refresh and the loading pager's retry both load from the first page, while load-more
        // continues from the current page.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData(true)
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout?) {
                loadData(false)
            }
        })
        requireView().findViewById<SuperLoadingLayout>(R.id.loadingPager).setOnStartLoadDataListener(object : SuperLoadingLayout.OnStartLoadDataListener {
            override fun onStartLoadData() {
                loadData(true)
            }
        })
    }

    private fun postInviteEvent(data: FamilyInviteModel) {
        // Only uid, nickname and headPic from the model go into the event.
        val chatUserEvent = ChatUserEvent(data.uid, data.nickname, data.headPic)
        EventBus.getDefault().post(chatUserEvent)
    }

    // 数据加载和处理
    private fun loadData(first: Boolean) {
        // A refresh restarts paging; a load-more keeps the current page.
        if (first) {
            page = 0
        }
        // This check comes after the reset, so a refresh without a user id still sets page to zero
        // but sends no request.
        if (!isMine && userId.isNullOrEmpty()) {
            return
        }
        val observable: Observable<List<FamilyInviteModel>> = if (isMine) {
            // The followed-users call passes an extra 1 to the repository; the followers call
            // sends only the page.
            FriendsRepository.getInstance().getAttentionUsers(page, 1)
        } else {
            FriendsRepository.getInstance().getFansUsers(page)
        }
        // The subscription is disposed at ON_DESTROY, so results arriving after that point are not
        // delivered.
        observable.doOnError(Consumer<Throwable> {
            // The error screen is shown only when nothing has loaded yet, so a failed load-more
            // keeps the rows already on screen.
            if (items != null && items!!.isNotEmpty()) {
            } else {
                requireView().findViewById<SuperLoadingLayout>(R.id.loadingPager).setStatus(SuperLoadingLayout.STATE_ERROR)
            }
            // Whichever indicator this request started is also stopped on failure.
            if (first) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadmore()
            }
        }).`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<List<FamilyInviteModel>>() {
                override fun onNext(t: List<FamilyInviteModel>) {
                    val items: Items
                    // A new list is started on page 0 as well as on a refresh. This covers a
                    // load-more that arrives before any page has loaded, when items is still null.
                    if (first || page == 0) {
                        items = Items()
                    } else {
                        // Copying into a new Items gives the adapter a fresh list each time. For
                        // example, 20 rows shown plus 20 received makes a new list of 40.
                        items = Items(this@FamilyInviteFollowingFragment.items!!)
                    }
                    // page advances only on success. A refresh asks for page 0 and leaves page at
                    // 1, so the next load-more asks for page 1.
                    page++
                    items.addAll(t)
                    this@FamilyInviteFollowingFragment.items = items
                    updateAdapterFor(this@FamilyInviteFollowingFragment.items!!)
                    if (first) {
                        // Only a first-page result decides between the empty and content screens.
                        // The empty text then depends on isMine.
                        requireView().findViewById<SuperLoadingLayout>(R.id.loadingPager).setStatus(if (this@FamilyInviteFollowingFragment.items!!.size == 0) SuperLoadingLayout.STATE_EMPTY else SuperLoadingLayout.STATE_CONTENT)
                        if (this@FamilyInviteFollowingFragment.items!!.size == 0) {
                            // Failures while setting the empty text are ignored, so the refresh
                            // indicator is still stopped below.
                            try {
                                val strResource =
                                    if (isMine) R.string.user_no_following else R.string.user_no_followers
                                requireView().findViewById<SuperLoadingLayout>(R.id.loadingPager).emptyView
                                    .findViewById<TextView>(R.id.tvEmpty).text = ToastUtils.getString(strResource)
                            } catch (e: Exception) {
                            }
                        }
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadmore(0)
                    }
                }
            })
    }

    private fun updateAdapterFor(items: Items) {
        // The whole list is replaced and redrawn rather than updated by range.
        adapter.setItems(items)
        adapter.notifyDataSetChanged()
    }

    override fun getLayoutId() = R.layout.fragment_following

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

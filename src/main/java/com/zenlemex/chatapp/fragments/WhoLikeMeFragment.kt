/*
 * Shows a paged list of users who liked the current user, with an upsell block for users whose
 * vipLevel is 0. initData loads page 1, and each load-more asks for the page after the last one
 * that loaded. A WhoLikeMeUnlockedEvent from EventBus hides the upsell block and reloads from page
 * 1. Greet results from GreetEventHub go through PickupHelper to greetListener, which marks the
 * greeted rows. initMembers must create greetListener before any greet result arrives. EventBus
 * registration made in initWidgets is undone in onDestroy.
 */
package com.zenlemex.chatapp.fragments

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.lormedex.calridex.call.WhoLikeMeUnlockedEvent
import com.lormedex.calridex.user.model.WhoLikeMeData
import com.lormedex.calridex.user.model.WhoLikeMeResponse
import com.fourwy.mlynf.R
import com.gj.basemodule.api.DefaultObserver
import com.gj.basemodule.base.BaseFragment
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.observer.BaseObserver
import com.zenlemex.chatapp.activity.UrlActivity
import com.zenlemex.chatapp.chat.GreetResultModel
import com.zenlemex.chatapp.chat.GreetEventHub
import com.zenlemex.chatapp.friends.GreetView
import com.zenlemex.chatapp.friends.PickupHelper
import com.zenlemex.chatapp.friends.PickupViewImpl
import com.zenlemex.chatapp.friends.model.PickupResult
import com.zenlemex.chatapp.user.UserRepository
import com.zenlemex.chatapp.widgets.item.WhoLikeMeItemViewBinder
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ObservableSubscribeProxy
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import kotlinx.android.synthetic.main.fragment_who_like_me.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.ToastUtils

class WhoLikeMeFragment : BaseKotlinFragment(), OnLoadmoreListener {

    // 是否正在请求数据
    private var isLoading = false

    // 当前列表页
    private var page = 1

    // 最近一次成功加载的页
    private var loadedPage = 0

    private lateinit var adapter: MultiTypeAdapter

    /**
     * Set in initMembers; the greet subscription dereferences it with !!, so it must exist before
     * the first greet result comes in.
     */
    private var greetListener: PickupViewImpl<Any>? = null

    /**
     * The list last built from server pages; each accepted response replaces it with a new Items
     * rather than changing the old one in place.
     */
    private var items: Items? = null

    private val uidSet = HashSet<String>()

    companion object {
        fun newInstance(): WhoLikeMeFragment = WhoLikeMeFragment()
        // Reads and writes the static BaseFragment.sSharedIndex, so every fragment sees the same
        // value; it is passed on to UrlActivity when opening the VIP page.
        var sharedIndex: Int
            get() = BaseFragment.sSharedIndex
            set(value) {
                BaseFragment.sSharedIndex = value
            }
    }

    override fun getLayoutRes(): Int = R.layout.fragment_who_like_me

    override fun initWidgets() {
        // Only load-more is enabled; a full reload happens only through onMainEvent.
        refreshLayout.setEnableRefresh(false)
        // The isRegistered check keeps a second initWidgets call from registering twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)

        // Non-VIP users see the upsell block, and the tips line is hidden; the like count line
        // appears only when lmNum is non-zero.
        if (UserInfoConfig.getInstance().vipLevel == 0) {
            rlDefault.visibility = View.VISIBLE
            tvTips.visibility = View.GONE
            if (UserInfoConfig.getInstance().lmNum == 0) {
                tvNumDes.visibility = View.GONE
            } else {
                tvNumDes.visibility = View.VISIBLE
                // The count plus "人" is passed as the highlighted part, so only that number is
                // drawn in the accent color.
                tvNumDes.text = buildHighlightedMessage(
                    R.string.like_u_total_num,
                 UserInfoConfig.getInstance().lmNum.toString() + "人"
                )
            }
        } else {
            rlDefault.visibility = View.GONE
        }
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = MultiTypeAdapter()
        adapter.register(WhoLikeMeData::class.java, WhoLikeMeItemViewBinder(activity!!) {

        })
        recyclerView.adapter = adapter


        // AutoDispose ends this subscription at ON_DESTROY, so greet results stop reaching a
        // destroyed fragment.
        GreetEventHub.getInstance().observeGreets()
            .`as`<ObservableSubscribeProxy<GreetResultModel>>(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(this@WhoLikeMeFragment, Lifecycle.Event.ON_DESTROY)
                )
            )
            .subscribe(object : DefaultObserver<GreetResultModel>() {
                override fun onNext(greetObserverModel: GreetResultModel) {
                    Logger.log("mmmm", "RxGreet onNext")
                    // greetListener is passed as the view that receives the outcome; its
                    // showPickupResult override updates the list rows.
                    PickupHelper.handleResult(
                        mActivity, greetObserverModel,
                        greetListener!! as GreetView<*>, null, activity?.hashCode() ?: 0
                    )
                }
            })
    }

    override fun initMembers() {
        greetListener = object : PickupViewImpl<Any>(mActivity as BaseMFragmentActivity) {
            override fun showPickupResult(
                ids: Array<String>,
                message: List<PickupResult.MessageBean>,
                totalMfCoin: Long
            ) {
                super.showPickupResult(ids, message, totalMfCoin)
                // Walks every adapter row and checks its uid against the greeted ids.
                for (i in adapter.items.withIndex()) {
                    val data = i.value as? WhoLikeMeData
                    val uid = data?.uid
                    if (ids.contains(uid)) {
                        // Rows already at isManualGreet 1 are skipped, so only rows whose state
                        // actually changes are redrawn.
                        if (data == null || data.isManualGreet != 1) {
                            data?.isManualGreet = 1
                            adapter.notifyItemChanged(i.index)
                        }
                    }
                }
            }

        }
    }

    override fun setEventsListeners() {

        refreshLayout.setOnLoadmoreListener(this)
        // Opens the VIP center web page built from WebConstants.
        tvOpenVip.setOnClickListener {
            val url =
                WebConstants.getFullWebMDomain(
                    WebConstants.VIP_CENTER
                )
            UrlActivity.start(
                mActivity, url, false,
                sharedIndex
            )
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        requestWhoLikeMeList()
    }

    override fun onLoadmore(refreshLayout: RefreshLayout?) {
        // The next page follows the last page that loaded successfully; onMainEvent reloads from
        // page 1.
        page = loadedPage + 1
        requestWhoLikeMeList()
    }

    /**
     * A WhoLikeMeUnlockedEvent hides the upsell block and reloads, run on the main thread because it
     * touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: WhoLikeMeUnlockedEvent?) {
        rlDefault.visibility = View.GONE
        page = 1
        loadedPage = 0
        requestWhoLikeMeList()
    }

    private fun requestWhoLikeMeList() {
        // Any spinner left from an earlier request is stopped before the new one starts; the
        // response stops it again when it arrives.
        refreshLayout?.finishLoadmore()
        refreshLayout?.finishRefresh()
        // The page is copied so that the response can be checked against the page it was asked
        // for, even if page changes meanwhile. For example, with loadedPage 2, a response for page
        // 3 is accepted. A second response for page 3 then fails 3 == 3 + 1 and is dropped.
        val requestPage = page
        val `as`: ObservableSubscribeProxy<WhoLikeMeResponse>? = UserRepository.getInstance().fetchWhoLikeMe(requestPage)
            .`as`<ObservableSubscribeProxy<WhoLikeMeResponse>>(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(this@WhoLikeMeFragment, Lifecycle.Event.ON_DESTROY)
                )
            )
        `as`?.subscribe(object : BaseObserver<WhoLikeMeResponse>() {
            override fun onNext(t: WhoLikeMeResponse) {
                refreshLayout?.finishLoadmore()
                refreshLayout?.finishRefresh()
                // A later page that no longer follows the last loaded one (asked for twice, or a
                // reload came in between) is dropped, so no rows are added twice.
                if (requestPage != 1 && requestPage != loadedPage + 1) return
                // Page 1 starts a fresh list; later pages copy the previous list and append.
                items = if (requestPage == 1) Items() else Items(items ?: Items())
                items?.addAll(t.list)
                loadedPage = requestPage
                items?.let {
                    // An empty result shows tvEmpty. An empty later page also lands here, because
                    // the list copy already holds earlier rows only if there were any.
                    if (it.size > 0) {
                        showItems(items!!)
                        tvEmpty.visibility = View.GONE
                        tvTips.visibility = View.VISIBLE
                    } else {
                        tvEmpty.visibility = View.VISIBLE
                        tvTips.visibility = View.GONE
                    }
                } ?: kotlin.run {
                    tvEmpty.visibility = View.VISIBLE
                    tvTips.visibility = View.GONE
                }
            }
        })


    }

    /**
     * Marks the first row of each date so that the item binder can show a date label above it. For
     * dates [A, A, B], rows 0 and 2 get isShowLabel = true. This code only ever sets the flag to
     * true.
     */
    fun showItems(items: Items) {
        // 遍历展示列表, 将日期的第一个条目设置成显示日期
        for (data in items) {
            (data as WhoLikeMeData).apply {
                @Suppress("UNCHECKED_CAST")
                val index = indexOfDate(items as List<WhoLikeMeData>, date)
                if (index >= 0) {
                    (items[index] as WhoLikeMeData).isShowLabel = true
                }
            }
        }
        // The whole list is handed over and redrawn, because labels may change on earlier rows
        // too.
        adapter.items = items
        adapter.notifyDataSetChanged()
    }

    /**
     * 获取某个日期首次出现的索引, 如果没有找到, return -1;
     */
    private fun indexOfDate(list: List<WhoLikeMeData>, str: String): Int {
        for (i in list.indices) {
            if (list[i].date == str) {
                return i
            }
        }
        return -1
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val source = sharedIndex
    }

    /**
     * Formats string resource i with result and colors result differently from the text around it.
     * For example, a 10-character message with result "5人" at index 4 gets gray on 0–4, accent on
     * 4–6 and gray on 6–10.
     */
    private fun buildHighlightedMessage(i: Int, result: String): SpannableStringBuilder {
        val msg = ToastUtils.getString(i, result)
        val index = msg.indexOf(result)
        val length = result.length
        val spanBuild = SpannableStringBuilder(msg)

        // The three spans together cover the whole message with no gap.
        spanBuild.setSpan(
            ForegroundColorSpan(ToastUtils.getColor(R.color.a_bg_color_333333)),
            0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spanBuild.setSpan(
            ForegroundColorSpan(ToastUtils.getColor(R.color.color_FF7166F9)),
            index, index + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spanBuild.setSpan(
            ForegroundColorSpan(ToastUtils.getColor(R.color.a_bg_color_333333)),
            index + length, msg.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return spanBuild
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration made in initWidgets; it is done in onDestroy rather than
        // onDestroyView, so events still arrive while the view is torn down.
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}

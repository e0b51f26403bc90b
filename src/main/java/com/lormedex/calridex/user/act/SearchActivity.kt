/*
 * Runs a moderator keyword search and shows the results in a paged list. Typing only shows the
 * trimmed query as a single clickable hint row; a server request goes out only when the user
 * presses the keyboard action, taps that hint row, pulls to refresh or loads more. loadData
 * fetches a suggested keyword, which becomes the input hint and the fallback query. fetchResults
 * keeps the page counter and the items list in step with the responses and drives both the loading
 * layout and the refresh layout.
 */
package com.lormedex.calridex.user.act

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.lormedex.calridex.R
import com.lormedex.calridex.common.observer.NetworkObserver
import com.lormedex.calridex.model.SearchModel
import com.lormedex.calridex.user.api.UserApi
import com.lormedex.calridex.user.itembinder.SearchHintViewBinder
import com.lormedex.calridex.user.itembinder.SearchViewBinder
import com.lormedex.calridex.user.model.ModeratorBean
import com.gj.basemodule.utils.DeviceInfo
import com.gj.basemodule.ui.widget.SuperLoadingLayout
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import kotlinx.android.synthetic.main.activity_search.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.ToastUtils

class SearchActivity : com.lormedex.calridex.base.BaseFragmentActivity() {
    /**
     * Index of the next page to request: refresh resets it to 0 and each successful response adds
     * one, so after the first refresh a load-more asks for page 1.
     */
    private var page: Int = 0
    private lateinit var adapter: MultiTypeAdapter
    /**
     * Rows shared with the adapter: either one String (the typed query, shown as a hint row) or
     * ModeratorBean results.
     */
    private lateinit var items: Items
    /**
     * Keyword sent when the box is empty; set from the suggestion response's mid.
     */
    var searchText: String? = null
    var hint: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }

    override fun initData() {
        items = Items()
    }

    override fun initView() {
        refreshLayout.setEnableLoadmore(true)
        adapter = MultiTypeAdapter()
        adapter.register(ModeratorBean::class.java,
                SearchViewBinder(this))
        // A tap on the hint row starts a fresh search and shows the loading state.
        adapter.register(String::class.java,
                SearchHintViewBinder { fetchResults(refresh = true, removeOldData = true) })
        recyclerView.setAdapter(adapter)
        recyclerView.setLayoutManager(LinearLayoutManager(this))

        // Only a hint assigned before initView is applied here; loadData sets the hint again once
        // the suggestion arrives.
        if (!TextUtils.isEmpty(hint)) {
            etInput.hint = hint
        }
    }

    override fun initListener() {
        tvCancel.setOnClickListener { finish() }

        // Pull-to-refresh keeps the current rows on screen instead of switching to the loading
        // state.
        refreshLayout.setOnRefreshListener { fetchResults(refresh = true, removeOldData = false) }
        refreshLayout.setOnLoadmoreListener { fetchResults(refresh = false, removeOldData = false) }

        ivClear.setOnClickListener { etInput.setText("") }

        // Any editor action starts a fresh search and consumes the event.
        etInput.setOnEditorActionListener { _, _, _ ->
            fetchResults(refresh = true, removeOldData = true)
            true
        }

        etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                applyQuery()
            }

        })
    }

    /**
     * Called on every text change. For non-empty input it drops any shown results and lists only
     * the query as a hint row. For empty input it hides the clear button but leaves the items as
     * they are.
     */
    private fun applyQuery() {
        val input = getInputText()

        if (input.length > 0) {
            ivClear.visibility = View.VISIBLE
            loadingPager.setStatus(SuperLoadingLayout.STATE_CONTENT)
            items.clear()
            items.add(input)
            refreshList()
        } else {
            ivClear.visibility = View.INVISIBLE
            loadingPager.setStatus(SuperLoadingLayout.STATE_NONE)
        }
    }

    private fun getInputText(): String {
        return etInput.text.toString().trim()
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, SearchActivity::class.java))
        }
    }

    override fun loadData(savedInstanceState: Bundle?) {
        UserApi.getInstance().searchResult
                .`as`(AutoDispose.autoDisposable<SearchModel>(
                        AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : NetworkObserver<SearchModel>() {
                    // The hint and fallback keyword change only when the suggestion text is
                    // non-empty.
                    override fun onNext(searchModel: SearchModel) {
                        if (!TextUtils.isEmpty(searchModel.txt)) {
                            this@SearchActivity.hint = searchModel.txt
                            this@SearchActivity.searchText = searchModel.mid
                            etInput.hint = this@SearchActivity.hint
                        }
                    }
                })
    }

    private fun fetchResults(refresh: Boolean, removeOldData: Boolean) {
        // The query is chosen in this order: typed text first, then searchText, and if both are
        // empty the method toasts and ends whichever refresh or load-more gesture is pending.
        var input = getInputText()
        // Fall back to the suggested keyword when nothing was typed
        if (input.isEmpty()) {
            input = if (searchText.isNullOrEmpty()) "" else searchText!!
        }

        if (input.isEmpty()) {
            ToastUtils.showToast(R.string.anchor_search_text_empty)
            if (refresh) {
                refreshLayout.finishRefresh()
            } else {
                refreshLayout.finishLoadmore()
            }
            return
        }
        // removeOldData switches to the loading state and refresh restarts from page 0 before the
        // request is sent.
        DeviceInfo.hideSoftInput(mActivity)
        if (removeOldData) {
            loadingPager.setStatus(SuperLoadingLayout.STATE_LOADING)
        }
        if (refresh) {
            page = 0
        }
        UserApi.getInstance().getModeratorList(page, input)
                .doOnError { _ ->
                    if (removeOldData) {
                        loadingPager.setStatus(SuperLoadingLayout.STATE_ERROR)
                    }
                    if (refresh) {
                        refreshLayout.finishRefresh()
                    } else {
                        refreshLayout.finishLoadmore()
                    }
                }
                .`as`(AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .apply {
                    subscribe(object : NetworkObserver<List<ModeratorBean>>() {
                        override fun onNext(response: List<ModeratorBean>) {
                            // page advances only on success, so a failed load-more retries the
                            // same page.
                            page++
                            val newItems = if (refresh) Items() else Items(items)
                            newItems.addAll(response)
                            items = newItems
                            refreshList()

                            if (refresh) {

                                // An empty refresh shows the empty state with the typed text; a
                                // 20-character query shows its first 14 characters plus "...".
                                if (items.size == 0) {
                                    loadingPager.setStatus(SuperLoadingLayout.STATE_EMPTY)
                                    var showName = getInputText()
                                    if (showName.length > 13) {
                                        showName = showName.substring(0, 14) + "..."
                                    }

                                    tvEmpty.text = ToastUtils.getString(R.string.search_empty_hint, showName)

                                } else {
                                    loadingPager.setStatus(SuperLoadingLayout.STATE_CONTENT)
                                }
                                refreshLayout.finishRefresh()
                            } else {
                                refreshLayout.finishLoadmore()
                            }
                        }
                    })
                }
    }

    /**
     * Replaces the adapter's list with the current items and redraws every row.
     */
    private fun refreshList() {
        adapter.items = items
        adapter.notifyDataSetChanged()
    }

}

/*
 * Searches families by the trimmed text in an input field and shows the results in a paged
 * RecyclerView, wrapped in a layout that switches between loading, content, empty and blank
 * states. While the user types, the list is replaced by a single hint row holding the current
 * text; tapping that row or pressing the keyboard action starts a fresh search. Pull-to-refresh
 * and load-more go through the same loadList path, with page counting the responses received since
 * the last refresh. Rows can open a family's detail screen or start a join attempt.
 */
package com.zenlemex.chatapp.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager

import com.fourwy.mlynf.R
import com.gj.basemodule.utils.DeviceInfo
import com.gj.basemodule.ui.widget.SuperLoadingLayout
import com.zenlemex.chatapp.model.FamilyDetailModel
import com.zenlemex.chatapp.user.FamilyRepository
import com.zenlemex.chatapp.widgets.item.FamilySearchHintViewBinder
import com.zenlemex.chatapp.widgets.item.FamilySquareItemBinder
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.lormedex.calridex.common.observer.NetworkObserver

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.activity_family_search.*

import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

import tv.zenlemex.core.util.ToastUtils

class FamilySearchActivity : FamilyBaseActivity() {

    private var page = 0
    /**
     * Shows String hint rows and FamilyDetailModel result rows, each with its own registered
     * binder.
     */
    private lateinit var adapter: MultiTypeAdapter
    /**
     * The list the adapter displays; loadList swaps in a new Items instance, while
     * updateInputState clears and refills the existing one.
     */
    private lateinit var items: Items

    override fun initMembers() {
        items = Items()
    }

    override fun initWidgets() {
        adapter = MultiTypeAdapter()
        // Both row actions are guarded by isFastClick so that repeated taps are ignored. Opening
        // the detail screen uses request code 100.
        val familyItemBinder = FamilySquareItemBinder(joinBlock = {
            if (!ToastUtils.isFastClick()) {
                loadFamilyDetail(it)
            }
        }, toDetailBlock = {
            if (!ToastUtils.isFastClick()) {
                FamilyDetailActivity.startForResult(mActivity, it.fid, 100)
            }
        })

        adapter.register(FamilyDetailModel::class.java, familyItemBinder)
        // Tapping the hint row does the same as the keyboard action: a refresh that shows the
        // loading state.
        adapter.register(String::class.java, FamilySearchHintViewBinder {
            loadList(true, true)
        })
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this)
    }

    override fun bindListeners() {
        tvCancel.setOnClickListener {
            finish()
        }
        refreshLayout.setOnRefreshListener { _ ->
            loadList(true)
        }
        refreshLayout.setOnLoadmoreListener { _ ->
            loadList(false)
        }
        ivClear.setOnClickListener {
            etInput.setText("")
        }
        // Any editor action triggers the search, whatever its action id, and returning true
        // consumes the event.
        etInput.setOnEditorActionListener { _, _, _ ->
            loadList(true, true)
            true
        }
        etInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateInputState()
            }

            override fun beforeTextChanged(s: CharSequence?, position: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, position: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * Each non-empty edit throws away the current results and shows one hint row; typing "ab"
     * leaves items as ["ab"]. Clearing the text hides the clear button and blanks the pager but
     * leaves items as they are.
     */
    private fun updateInputState() {
        val inputText = getInputText()
        if (inputText.isNotEmpty()) {
            ivClear.visibility = View.VISIBLE
            loadingPager.setState(SuperLoadingLayout.STATE_CONTENT)
            items.clear()
            items.add(inputText)
            refreshAdapter()
        } else {
            ivClear.visibility = View.INVISIBLE
            loadingPager.setState(SuperLoadingLayout.STATE_NONE)
        }
    }

    private fun getInputText(): String {
        return etInput.text.toString().trim()
    }

    private fun loadList(isRefresh: Boolean, showLoading: Boolean = false) {
        val input = getInputText()
        var key = if (TextUtils.isEmpty(input)) {
            ""
        } else {
            input
        }
        // The refresh or load-more indicator must still be finished here, or it would keep
        // spinning after the toast.
        if (TextUtils.isEmpty(key)) {
            ToastUtils.showToast(R.string.family_search_empty_toast)
            if (isRefresh) {
                refreshLayout.finishRefresh()
            } else {
                refreshLayout.finishLoadmore()
            }
            return
        }
        DeviceInfo.hideSoftInput(mActivity)
        if (showLoading) {
            loadingPager.setState(SuperLoadingLayout.STATE_LOADING)
        }
        if (isRefresh) {
            // page resets on refresh and increments per successful response, so load-more asks
            // for the page after the last one shown.
            page = 0
        }
        // After two successful responses, a load-more passes page 2; a refresh always passes 0.
        FamilyRepository.getInstance().searchFamilies(key, page)
                .doOnError {
                    if (isRefresh) {
                        refreshLayout.finishRefresh()
                    } else {
                        refreshLayout.finishLoadmore()
                    }
                    if (showLoading) {
                        loadingPager.setState(SuperLoadingLayout.STATE_EMPTY)
                    }
                }
                .`as`(AutoDispose.autoDisposable<List<FamilyDetailModel>>(
                        AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : NetworkObserver<List<FamilyDetailModel>>() {

                    override fun onNext(t: List<FamilyDetailModel>) {
                        page++
                        val newItems = if (isRefresh) {
                            Items()
                        } else {
                            Items(items)
                        }
                        newItems.addAll(t)
                        items = newItems
                        refreshAdapter()
                        if (isRefresh) {
                            // The empty hint is set only on refresh; a load-more that returns
                            // nothing just stops the indicator.
                            if (items.size == 0) {
                                loadingPager.setState(SuperLoadingLayout.STATE_EMPTY)
                                tvEmpty.text = ToastUtils.getString(R.string.search_empty_family_hint)
                            } else {
                                loadingPager.setState(SuperLoadingLayout.STATE_CONTENT)
                            }
                            refreshLayout.finishRefresh()
                        } else {
                            refreshLayout.finishLoadmore()
                        }
                    }

                })

    }

    override fun onApplyNotAllowed(fid: String) {
        // Marks the first row whose fid matches as full and redraws the list; if no row matches,
        // nothing changes.
        val size = adapter.items.size
        for (i in 0 until size) {
            // Only FamilyDetailModel rows are checked; the hint row (a String) is skipped.
            val model = adapter.items[i] as? FamilyDetailModel ?: continue
            if (model.fid == fid) {
                model.isFull = true
                adapter.notifyDataSetChanged()
                break
            }
        }
    }

    private fun refreshAdapter() {
        // The adapter shares this Items reference, so any in-place change to items appears after
        // the next notify.
        adapter.items = items
        adapter.notifyDataSetChanged()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_family_search
    }

    fun onPreCreate(savedInstanceState: Bundle?) {

    }

    companion object {

        /**
         * Lets Java callers use FamilySearchActivity.start(context) without going through
         * Companion.
         */
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, FamilySearchActivity::class.java)
            context.startActivity(intent)
        }
    }
}

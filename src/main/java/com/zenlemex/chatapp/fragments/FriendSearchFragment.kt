/*
 * Lets the user type a query, search for friends and open a result's profile. Each edit to the
 * input toggles the clear button and replaces the list with a single String row that echoes the
 * trimmed query. Tapping that row or pressing any keyboard action calls performSearch, which asks
 * FriendsRepository for matches and swaps in a new item list. The shared items list is what the
 * adapter shows, and refreshAdapter must run after every change to it. The status of loadingPager
 * follows each step: none, content, loading or empty.
 */
package com.zenlemex.chatapp.fragments

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lormedex.calridex.common.observer.NetworkObserver
import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseMvpFragment
import com.gj.basemodule.ui.widget.SuperLoadingLayout
import com.gj.basemodule.utils.DeviceInfo
import com.zenlemex.chatapp.friends.FriendsRepository
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity
import com.zenlemex.chatapp.model.FriendSearchModel
import com.zenlemex.chatapp.widgets.item.FriendSearchHintViewBinder
import com.zenlemex.chatapp.widgets.item.FriendSearchItemBinder
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import io.reactivex.functions.Consumer

import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

import tv.zenlemex.core.util.ToastUtils

class FriendSearchFragment : BaseMvpFragment() {
    /**
     * Holds either the single hint string or the search results; onNext replaces the whole object,
     * so the adapter must be pointed at it again through refreshAdapter.
     */
    private lateinit var items: Items
    private lateinit var recyclerView: RecyclerView
    private lateinit var clearButton: ImageView
    private lateinit var inputEdit: EditText
    private lateinit var loadingPager: SuperLoadingLayout
    private lateinit var adapter: MultiTypeAdapter

    override fun onLoadState(bundle: Bundle?) {

    }

    override fun initData() {
        items = Items()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_friend_search
    }

    override fun initViews() {
        recyclerView = mRootView.findViewById(R.id.recyclerView)
        clearButton = mRootView.findViewById(R.id.ivClear)
        inputEdit = mRootView.findViewById(R.id.etInput)
        loadingPager = mRootView.findViewById(R.id.loadingPager)

        adapter = MultiTypeAdapter()
        // Rows are typed by class: a FriendSearchModel row opens that user's profile by uid, and a
        // String row is the query hint whose tap starts a fresh search with the loading state
        // shown.
        adapter.register(FriendSearchModel::class.java, FriendSearchItemBinder { item -> OtherInfoActivity.start(hostActivity, item.uid) })
        adapter.register(String::class.java, FriendSearchHintViewBinder { performSearch(true, true) })
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(hostActivity)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Views are bound in initViews, so visibility changes that arrive before that are ignored.
        if (!::inputEdit.isInitialized) return
        if (isVisibleToUser) {
            inputEdit.isFocusableInTouchMode = true //设置输入框可聚集
            inputEdit.requestFocus() //请求焦点
            val inputManager = hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.showSoftInput(inputEdit, 0)
        } else if (hostActivity != null) {
            val manager = hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.hideSoftInputFromWindow(inputEdit.windowToken, 0)
        }
    }

    override fun bindListeners() {
        clearButton.setOnClickListener { v: View? ->
            inputEdit.setText("")
            inputEdit.requestFocus()
        }
        // Every editor action, not just search, starts a search that clears old results; returning
        // true consumes the event.
        inputEdit.setOnEditorActionListener(TextView.OnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
            performSearch(true, true)
            true
        })
        inputEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                // Also runs after the clear button's setText(""), so clearing the field hides the
                // button and resets the status too.
                updateClearButton()
            }
        })
    }

    /**
     * Besides the button, this rewrites the list: input "  bob " trims to "bob", and the items
     * become just ["bob"], dropping earlier results. Empty input makes the button INVISIBLE (it
     * keeps its space), sets STATE_NONE and leaves the items untouched.
     */
    private fun updateClearButton() {
        val inputText = inputText
        if (inputText.isNotEmpty()) {
            clearButton.visibility = View.VISIBLE
            //此处置为搜索hint
            loadingPager.setStatus(SuperLoadingLayout.STATE_CONTENT)

            items.clear()
            items.add(inputText)
            refreshAdapter()
        } else {
            clearButton.visibility = View.INVISIBLE
            loadingPager.setStatus(SuperLoadingLayout.STATE_NONE)
        }
    }

    private val inputText: String
        get() = inputEdit.text.toString().trim()

    /**
     * When clear is false, results are appended to the current items, which may still hold the
     * hint string; both callers pass true.
     */
    private fun performSearch(clear: Boolean, showLoading: Boolean = false) {
        var text = inputText
        if (TextUtils.isEmpty(text)) {
            text = ""
        }
        //搜索
        if (TextUtils.isEmpty(text)) {
            // An empty query only shows a toast and returns, leaving the keyboard, focus and list
            // unchanged.
            ToastUtils.showToast(R.string.hint_friend_search)
            return
        }
        DeviceInfo.hideSoftInput(hostActivity)
        inputEdit.clearFocus()
        if (showLoading) {
            loadingPager.setStatus(SuperLoadingLayout.STATE_LOADING)
        }
        // AutoDispose ends the subscription at this fragment's ON_DESTROY event.
        FriendsRepository.getInstance().searchFriends(text)
                .doOnError(Consumer { e: Throwable? ->
                    if (showLoading) {
                        // On error the items stay unchanged; the empty state is shown only if
                        // loading was shown.
                        loadingPager.setStatus(SuperLoadingLayout.STATE_EMPTY)
                    }
                })
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this as LifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : NetworkObserver<List<FriendSearchModel>>() {
                    override fun onNext(models: List<FriendSearchModel>) {
                        // A new list is built rather than changing the old one; with clear false,
                        // items [hint] plus 2 models gives 3 rows.
                        val tmp = if (clear) Items() else Items(items)
                        tmp.addAll(models)
                        items = tmp
                        refreshAdapter()

                        // With zero results, the empty state shows, and its text view in the root
                        // view is filled with the no-results message.
                        if (items.size == 0) {
                            loadingPager.setStatus(SuperLoadingLayout.STATE_EMPTY)
                            var friendEmpty = requireView().findViewById<TextView>(R.id.tvFriendEmpty)
                            friendEmpty.text = ToastUtils.getString(R.string.friend_search_empty)
                        } else {
                            loadingPager.setStatus(SuperLoadingLayout.STATE_CONTENT)
                        }
                    }
                })
    }

    private fun refreshAdapter() {
        // The whole list is redrawn after each replacement, since the adapter keeps a reference to
        // the old Items object.
        adapter.setItems(items)
        adapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): FriendSearchFragment {
            return FriendSearchFragment()
        }
    }
}

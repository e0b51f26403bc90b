/*
 * Lets the user filter locally stored IM users by nickname and open a chat with a chosen result.
 * Each text change runs updateClearState, which either clears the list or calls search. Search
 * reads the trimmed, lower-cased query, queries the app database on the IO scheduler and shows
 * matches on the main thread, dropping results whose query no longer matches the input. Tapping a
 * result calls openConversation, which asks RongIMClient for a private, then a system, then a
 * discussion conversation, and opens a new chat page if none is found.
 */
package com.gj.rong.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.db.AppDatabase
import com.gj.basemodule.db.model.IMUserInfo
import com.gj.basemodule.utils.DeviceInfo
import com.gj.rong.R
import com.gj.rong.bean.RongModel
import com.gj.rong.widget.item.ChatSearchItemBinder
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Conversation.ConversationType
import kotlinx.android.synthetic.main.activity_chat_search.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.ToastUtils

/**
 * 聊天搜索页面
 */
class ChatSearchActivity : BaseMFragmentActivity() {

    companion object {

        /**
         * 启动聊天搜索
         */
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, ChatSearchActivity::class.java))
        }
    }

    /**
     * Current result list; search replaces it with a new instance rather than filling the old one,
     * so updateAdapter must run to hand the new instance to the adapter.
     */
    private lateinit var items: Items
    private lateinit var adapter: MultiTypeAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_chat_search
    }

    override fun onResume() {
        super.onResume()
        // Puts focus back on the input each time the page becomes visible again.
        etInput.requestFocus()
    }

    override fun parseArguments(bundle: Bundle?) {

    }

    override fun initExtras() {
        items = Items()
    }

    override fun initViews() {
        adapter = MultiTypeAdapter().apply {
            // Each result row starts the lookup with the PRIVATE type; openConversation moves on
            // to the other types by itself if no such conversation exists.
            register(IMUserInfo::class.java, ChatSearchItemBinder { info ->
                // 搜索到的用户直接进入【私聊】聊天页面
                openConversation(info, ConversationType.PRIVATE)
            })
        }

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this)
    }

    override fun initData() {
        tvCancel.setOnClickListener {
            DeviceInfo.hideKeyboard(activity)
            finish()
        }
        ivClear.setOnClickListener {
            etInput.setText("")
            etInput.requestFocus()
        }
        // The search key passes false, so search hides the keyboard. The input loses focus only
        // when a search actually started. Returning true consumes the action for every actionId.
        etInput.setOnEditorActionListener { v, actionId, event ->
            val sucessful = search(false)
            if (sucessful) {
                etInput.clearFocus()
            }
            true
        }
        etInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Runs after every edit, including the setText("") from ivClear, so clearing the
                // box also empties the list.
                updateClearState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * 打开会话页面
     */
    private fun openConversation(info: IMUserInfo, type: Conversation.ConversationType) {
        // The lookup is asynchronous, and its callback may call this method again with the next
        // type.
        RongIMClient.getInstance().getConversation(type, info.uid, object : RongIMClient.ResultCallback<Conversation>() {
            override fun onSuccess(conversation: Conversation?) {
                if (conversation != null) {
                    val model = RongModel(conversation, info)
                    RongConversationActivity.start(activity, model)
                } else {
                    // 该会话在本地数据库中不存在
                    when(type) {
                        ConversationType.PRIVATE -> {
                            openConversation(info, ConversationType.SYSTEM)
                        }
                        ConversationType.SYSTEM -> {
                            openConversation(info, ConversationType.DISCUSSION)
                        }
                        else -> {
                            // 此时已经是讨论组了，没有数据的情况下，还是打开我们自己的聊天页面
                            RongConversationActivity.startChat(activity, info.uid, info.nickname, info.headPic, false)
                        }
                    }
                }
            }

            override fun onError(errorCode: RongIMClient.ErrorCode?) {
                // An error at any step ends the fallback chain and only shows a toast.
                ToastUtils.showError(errorCode?.message)
            }
        })
    }

    /**
     * 更新清除按钮的状态，有输入内容时进行搜索
     */
    private fun updateClearState() {
        // Input made only of spaces counts as empty here, because getQuery trims it.
        if (getQuery().isNotEmpty()) {
            ivClear.visibility = View.VISIBLE
            loadingPager.setStatus(3)
            // Passes true so typing does not hide the keyboard after every keystroke.
            search(true)
        } else {
            ivClear.visibility = View.INVISIBLE
            loadingPager.setStatus(4)
            // Both the list and the adapter are reset, so old matches disappear when the box is
            // emptied.
            items.clear()
            updateAdapter()
        }
    }

    /**
     * One normalised form is used both for the lookup and for the staleness check in search, so "
     * Bob " and "bob" compare equal.
     */
    private fun getQuery(): String = etInput.text.toString().trim().toLowerCase()

    /**
     * 开始进行搜索
     * @param fromSearchKey 为 false 时收起软键盘
     */
    private fun search(fromSearchKey: Boolean = false): Boolean {
        // Captured before the async call so the result can be compared with the input when it
        // arrives.
        val query = getQuery()
        if (TextUtils.isEmpty(query)) {
            ToastUtils.showShort(R.string.chat_search_empty_hint)
            return false
        }
        if (!fromSearchKey) {
            DeviceInfo.hideKeyboard(activity)
        }
        loadingPager.setStatus(0)

        // The database query runs off the main thread, and AutoDispose disposes the subscription
        // at ON_DESTROY, so neither consumer runs after that.
        Single.fromCallable {
            AppDatabase.getAppDataBase().imUserInfoDao().searchByNickname(query)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Consumer {
                    // Example: typing "a" then "ab" starts two searches; if the "a" search
                    // finishes while the box shows "ab", its rows are thrown away.
                    if (query != getQuery()) return@Consumer    // 内容已经发生改变了，不需要显示这次的结果
                    if (it.isEmpty()) {
                        loadingPager.setStatus(1)
                        tvEmpty.text = ToastUtils.getString(R.string.chat_search_empty_msg)
                    } else {
                        loadingPager.setStatus(3)
                        it.forEach { info ->
                            info.ignoredText = query
                        }
                        items = Items().apply { addAll(it) }
                        updateAdapter()
                    }
                }, Consumer {
                    loadingPager.setStatus(1)
                    tvEmpty.text = ToastUtils.getString(R.string.chat_search_empty_msg)
                })
        // True only when a search was started; the editor listener uses this to decide whether to
        // clear focus.
        return true
    }

    /**
     * 更新列表
     */
    private fun updateAdapter() {
        // Reassigns the adapter's list because search swaps in a new Items instance. A full
        // refresh follows, since no diff is computed.
        adapter.items = items
        adapter.notifyDataSetChanged()
    }
}

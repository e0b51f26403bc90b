/*
 * Shows a paged, pull-to-refresh list of FamiliarRankBean rows for the uid passed through start().
 * Refresh resets the page counter to 0 and load-more increments it, and both go through
 * loadRankList. loadRankList fetches a page from UserRepository, bound to the activity lifecycle
 * with AutoDispose. Page 0 replaces the adapter items. Later pages are merged by uid and decide
 * whether load-more stays enabled. A header button opens an explanation dialog.
 */
package com.zenlemex.chatapp.friends.otheruser.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.calridex.base.BaseFragmentActivity
import com.lormedex.calridex.common.observer.NetworkObserver
import com.fourwy.mlynf.R
import com.gj.basemodule.ui.dialog.MessageDialog2
import com.zenlemex.chatapp.friends.model.FamiliarRankBean
import com.zenlemex.chatapp.friends.otheruser.itembinder.FamiliarRankBinder
import com.zenlemex.chatapp.user.UserRepository
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

class FamiliarRankActivity : BaseFragmentActivity() {
    companion object {
        /**
         * The uid is stored under the "uid" extra, which initMembers reads back; it may be null if
         * the activity is launched some other way.
         */
        fun start(context: Context, uid: String) {
            val intent = Intent(context, FamiliarRankActivity::class.java).also {
                it.putExtra("uid", uid)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Zero-based page index of the last requested page; 0 means a fresh list.
     */
    private var page = 0
    private var uid: String? = null

    private lateinit var adapter: MultiTypeAdapter

    override fun getLayoutRes() = R.layout.activity_familiar_rank


    /**
     * Scratch set of uids from the latest load-more page, rebuilt on each non-empty response and
     * used to drop older duplicates.
     */
    private var familiarUids: HashSet<String> = hashSetOf()

    /**
     * Creates the adapter that loadRankList later reads, so this must run before any page response
     * is delivered.
     */
    override fun initMembers() {
        adapter = MultiTypeAdapter()
        adapter.register(FamiliarRankBean::class.java, FamiliarRankBinder(this))
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        uid = intent.getStringExtra("uid")
        findViewById<TextView>(R.id.tvTitle).setText(R.string.user_familiar_rank)
        findViewById<TextView>(R.id.tvEmpty).setText(R.string.have_no_familiar_data)
    }

    override fun setEventsListeners() {
        findViewById<RelativeLayout>(R.id.rlRightImage).setOnClickListener { showExplainDialog() }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 0
            loadRankList(page)
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadmoreListener {
            // The counter is pre-incremented so the request asks for the next page.
            ++page
            loadRankList(page)
        }
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener { finish() }
    }

    override fun initData(bundle: Bundle?) {
        findViewById<RelativeLayout>(R.id.rlRightImage).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivRightImage).setImageResource(R.drawable.btn_explain)
        page = 0
        loadRankList(page)
    }

    private fun showExplainDialog() {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_familiar_rank_explain, null)
        // Touching outside does not close the dialog; the close icon wired below dismisses it.
        val dialog = MessageDialog2.Builder(this)
            .setHorizonMargin(39f)
            .setContentView(view)
            .setCancelableOnTouchOutside(false)
            .create()
        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener(DismissClickListener(dialog))
        dialog.show()
    }

    private class DismissClickListener(private val dialog: MessageDialog2?) : View.OnClickListener {

        override fun onClick(v: View?) {
            dialog?.dismiss()
        }
    }

    private fun loadRankList(pageNo: Int) {
        // AutoDispose ends the subscription with the activity's lifecycle scope, so these
        // callbacks are not delivered after that point.
        UserRepository.getInstance().fetchFamiliarRank(pageNo, uid)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(object : NetworkObserver<List<FamiliarRankBean>>() {
                override fun onNext(t: List<FamiliarRankBean>) {
                    // Both indicators are stopped because either a refresh or a load-more may have
                    // triggered this request.
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadmore()
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                    // A first-page response replaces everything and re-enables load-more, even if
                    // the list is empty.
                    if (pageNo == 0) {
                        adapter.items = Items(t)
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setLoadmoreFinished(false)
                    } else {
                        if (t.isNotEmpty()) {
                            // For example, existing [A,B,C] plus page [C,D]: C is removed from the
                            // old list, then the page is appended, giving [A,B,C,D].
                            familiarUids.clear()
                            val newlist = Items(adapter.items)
                            t?.forEach {
                                familiarUids.add(it.uid)
                            }
                            try {
                                if (!newlist.isNullOrEmpty()) {
                                    // The loop walks backwards so removeAt does not shift indices
                                    // that have not been visited yet.
                                    for (i in newlist.size - 1 downTo 0) {
                                        if (familiarUids.contains((newlist[i] as FamiliarRankBean).uid)) {
                                            newlist.removeAt(i)
                                        }
                                    }
                                }
                            } catch (e: Exception) {

                            }
                            newlist?.addAll(t)
                            adapter.items = newlist
                        }
                        // An empty later page marks load-more as finished; a non-empty one keeps
                        // it available.
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setLoadmoreFinished(t.isEmpty())
                    }
                    // The empty-state view tracks the final adapter size in both branches.
                    findViewById<View>(R.id.view_empty).visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
                    adapter.notifyDataSetChanged()
                }

                override fun onError(e: Throwable) {
                    // After the base observer's handling, only the indicators are stopped; the
                    // page counter and the list stay as they were.
                    super.onError(e)
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadmore()
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                }

            })
    }
}

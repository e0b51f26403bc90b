/*
 * Shows a paged list of one room's members, loaded from ChatRoomRepository, either for browsing or
 * for picking a member to at-mention. start launches it for a result with a room id and a type,
 * and initData reads both back, sets the title and loads page 0. Pull-to-refresh goes back to page
 * 0, and load-more moves to the next page. Page 0 replaces the list, while later pages are
 * appended and passed through RoomMemberFilter. A row tap returns the member to the caller or
 * opens that user's profile route, depending on the type.
 */
package com.gj.rong.room

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.observer.BaseObserver
import com.gj.rong.R
import com.gj.rong.room.itembinder.RoomOnlineBinder
import com.gj.rong.room.model.RoomMember
import com.gj.rong.utils.RoomMemberFilter
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import kotlinx.android.synthetic.main.activity_room_online.*
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.ToastUtils

/**
 * 房间在线用户列表
 */
class RoomOnlineActivity : BaseMFragmentActivity(), AdapterView.OnItemClickListener {
    /**
     * When this is null or empty, initData finishes before any load, which is what the !! in
     * loadPage relies on.
     */
    private var roomId: String? = null
    private val filter by lazy { RoomMemberFilter() }

    /**
     * Picks the title and the row-tap behaviour, and is also sent with every member query.
     */
    private var type = TYPE_ONLINE

    companion object {
        //房间在线人列表，默认
        const val TYPE_ONLINE = 1

        //at 选人
        const val TYPE_SELECT_AT = 2

        /**
         * Extra key under which the chosen RoomMember is returned with RESULT_OK.
         */
        const val RESULT_KEY_DATA = "result_key_data"

        //启动页面
        fun start(fragment: Fragment, roomId: String, type: Int, requestCode: Int) {
            val intent = Intent(fragment.context, RoomOnlineActivity::class.java)
            // These keys must match the ones initData reads.
            intent.putExtra("type", type)
            intent.putExtra("roomId", roomId)
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    override fun initListeners() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        refreshLayout.setOnRefreshListener {
            // Restarting at 0 makes onResult replace the list instead of appending to it.
            page = 0
            loadPage(page)
        }
        refreshLayout.setOnLoadmoreListener {
            page += 1
            loadPage(page)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_room_online
    }

    override fun initData(savedInstanceState: Bundle?) {
        type = intent.getIntExtra("type", TYPE_ONLINE)
        roomId = intent.getStringExtra("roomId")
        if (type == TYPE_SELECT_AT) {
            findViewById<TextView>(R.id.tvTitle).setText(R.string.select_at_user)
        } else {
            findViewById<TextView>(R.id.tvTitle).setText(R.string.online_member_list)
        }
        if (roomId.isNullOrEmpty()) {
            ToastUtils.showToast(R.string.room_not_exist)
            finish()
            return
        }
        loadPage(page)
    }

    override fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = MultiTypeAdapter()
        adapter.register(RoomMember::class.java, RoomOnlineBinder(this))
        recyclerView.adapter = adapter
    }

    /**
     * Shared by the refresh and load-more listeners, with 0 as the first page.
     */
    private var page = 0
    private fun loadPage(pageNo: Int) {
        val instance = ChatRoomRepository.getInstance()
        // The subscription is disposed at ON_DESTROY, so the callbacks do not touch views after
        // the activity is destroyed.
        instance.getRoomMembers(roomId!!, type, pageNo)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<List<RoomMember>>() {
                override fun onResult(t: List<RoomMember>) {
                    // Both are called because either gesture may have started this load.
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadmore()
                    if (pageNo == 0) {
                        adapter.items = t
                    } else {
                        // The new page is added to the list the adapter already holds.
                        // resetSeen(false) runs before filterNew builds the list that is shown.
                        val mutableList = adapter.items as MutableList<RoomMember>
                        mutableList.addAll(t)
                        filter.resetSeen(false)
                        adapter.items = filter.filterNew(mutableList)
                    }
                    adapter.notifyDataSetChanged()
                    // The empty view is shown only when the list, after merging, has no rows.
                    if (adapter.getItemCount() > 0) {
                        viewEmpty.visibility = View.GONE
                    } else {
                        viewEmpty.visibility = View.VISIBLE
                    }
                    // An empty page turns off further load-more, so page 3 returning [] stops
                    // paging, while a non-empty result turns it back on.
                    refreshLayout.setLoadmoreFinished(t.isEmpty())
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadmore()
                }
            })
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (type == TYPE_SELECT_AT) {
            // A tap beyond the current list size is ignored.
            if (adapter.items.size > position) {
                val member = adapter.items[position] as RoomMember
                val intent = Intent()
                intent.putExtra(RESULT_KEY_DATA, member)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        } else {
            if (adapter.items.size > position) {
                val member = adapter.items[position] as RoomMember
                // Outside at-selection, opens the "/chat/OtherInfoActivity" route with the
                // member's uid as USER_ID.
                ARouter.getInstance()
                    .build("/chat/OtherInfoActivity")
                    .withString("USER_ID", member.uid)
                    .navigation()
            }
        }
    }
    /**
     * Set in initRecyclerView and read by onResult and onItemClick, so it must be initialised
     * before either of them runs.
     */
    private lateinit var adapter: MultiTypeAdapter
}

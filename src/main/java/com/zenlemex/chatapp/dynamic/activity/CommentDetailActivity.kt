/*
 * Shows one root comment with its replies, pages more replies from DynamicApi, and lets the user
 * reply, delete or report through an input bar with an emoji panel. The adapter list keeps the
 * root comment at index 0 and replies after it; fetchComments feeds appendCommentList, and sends
 * and deletes edit that list in place. lastId is the paging cursor, and replyToId/replyToName hold
 * the reply target, which falls back to the root comment whenever the input is empty. mAdapter and
 * mBinder are lateinit, so initRecyclerView must run before initData. On back, a
 * DynamicCommentState event carries the updated root comment out of the page.
 */
package com.zenlemex.chatapp.dynamic.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableString
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil
import cn.dreamtobe.kpswitch.util.KeyboardUtil
import com.alibaba.android.arouter.launcher.ARouter
import com.orhanobut.logger.Logger
import com.lormedex.calridex.common.Utils
import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.observer.BaseObserver
import com.gj.basemodule.ui.dialog.ActionSheetDialog
import com.gj.basemodule.ui.dialog.MessageDialog2
import com.gj.rong.emoji.EmojiPagerView
import com.zenlemex.chatapp.dynamic.pickup.DynamicCommentListener
import com.zenlemex.chatapp.dynamic.pickup.KeyboardHelper
import com.zenlemex.chatapp.dynamic.model.DynamicBean
import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean
import com.zenlemex.chatapp.dynamic.publish.DynamicApi
import com.zenlemex.chatapp.dynamic.viewbinder.CommentDetailBinder
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity
import com.zenlemex.chatapp.holders.DynamicCommentState
import com.zenlemex.chatapp.mine.setting.ReportActivity
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import kotlinx.android.synthetic.main.activity_comment_detail.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.network.response.ApiResponse2
import tv.zenlemex.core.util.ToastUtils

/**
 * 评论详情
 *
 */
class CommentDetailActivity : BaseMFragmentActivity(), DynamicCommentListener {

    /**
     * Pull-to-refresh resets this to 0; load-more sends the current value. appendCommentList
     * advances it only when a page is non-empty.
     */
    private var lastId = 0L//第一页是0，后面是最后一条评论决id

    /**
     * Stays 0 when no root comment was passed, and sendCommentRequest then sends nothing.
     */
    private var rootCommentId = 0L//评论的根评论id

    /**
     * Id sent to replyComment as the comment being answered; onReplyTargetSet changes it and
     * resetReplyHint returns it to the root comment.
     */
    private var replyToId = 0L
    private var replyToName: String? = null
    /**
     * True while the emoji panel is open in place of the keyboard. It lets the keyboard-hide
     * handler tell a switch to the panel from a real dismissal.
     */
    private var panelShowing: Boolean = false
    private var rootComment: DynamicCommentBean? = null

    private lateinit var mAdapter: MultiTypeAdapter
    private lateinit var mBinder: CommentDetailBinder
    /**
     * Set only when the root comment itself is deleted, and posted as the hidden flag in
     * onBackPressed.
     */
    private var commentDeleted = false

    private lateinit var mDynamicBean: DynamicBean
    private var emojiPanel: EmojiPagerView? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_comment_detail
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this).keyboardEnable(true).init()
    }

    override fun initRecyclerView() {
        recyclerViewComment.layoutManager = LinearLayoutManager(this)
        mAdapter = MultiTypeAdapter()
        mBinder = CommentDetailBinder(this, this)
        mAdapter.register(DynamicCommentBean::class.java, mBinder)
        recyclerViewComment.adapter = mAdapter
        // The cast throws if the animator is not a SimpleItemAnimator, so it is guarded. Turning
        // off change animations stops notifyItemChanged(0) from cross-fading the root row.
        try {
            (recyclerViewComment.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Built once and bound to the panel_emoji container that KPSwitchConflictUtil toggles
        // below.
        if (emojiPanel == null) {
            emojiPanel = EmojiPagerView(mActivity, findViewById(R.id.panel_emoji))
        }
    }

    override fun initListeners() {
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // With the cursor at 0, appendCommentList treats the result as a first page and
                // replaces everything after the root comment.
                lastId = 0L
                fetchComments(rootCommentId, lastId)
            }
        })
        refreshLayout.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout) {
                fetchComments(rootCommentId, lastId)
            }
        })
        rlBack.setOnClickListener {
            onBackPressed()
        }
        btn_send.setOnClickListener {
            sendCommentRequest()
        }
        // Unlike the KeyboardHelper listener below, this one resets the target on every hide with
        // empty input, even when the hide is only a switch to the emoji panel.
        KeyboardUtil.attach(this, panel_root, object : KeyboardUtil.OnKeyboardShowingListener {
            override fun onKeyboardShowing(isShowing: Boolean) {
                if (!isShowing) {
                    if (et_input.text.isEmpty() && rootComment != null) {
                        replyToId = rootComment!!.commentId
                        replyToName = rootComment!!.nickname
                        et_input.hint = "回复 $replyToName:"
                    }
                }
            }
        })
        KeyboardHelper.attach(this, object : KeyboardHelper.KeyboardListener {
            override fun onKeyboardHide(height: Int) {
                tv.zenlemex.core.log.Logger.log("ddd",
                        "hide keyboard : $height showingPanel : $panelShowing")
                // A hide caused by opening the emoji panel keeps the reply target the user picked.
                if (!panelShowing) {
                    resetReplyHint()
                }
            }

            override fun onKeyboardShow(height: Int) {
                tv.zenlemex.core.log.Logger.log("ddd",
                        "show keyboard : $height showingPanel : $panelShowing")
                // Keyboard and panel are exclusive, so the panel is dropped whenever the keyboard
                // appears.
                panel_root.visibility = View.GONE
                panelShowing = false
            }
        })
        //将弹出布局的显示隐藏和软件盘的显示隐藏关系同步起来
        //切换表情显示
        KPSwitchConflictUtil.attach(panel_root,
                et_input,
                object : KPSwitchConflictUtil.SwitchClickListener {
                    // Called when iv_emoji flips between the panel and the keyboard;
                    // isPanelVisible reports the state after the switch.
                    override fun onClickSwitch(v: View, isPanelVisible: Boolean) {
                        panelShowing = isPanelVisible
                        tv.zenlemex.core.log.Logger.log("ddd",
                                "switchToPanel : $isPanelVisible vid : ${v.id}")
                        if (!panelShowing) {
                            panel_root.visibility = View.GONE
                        }
                    }
                },
                KPSwitchConflictUtil.SubPanelAndTrigger(findViewById(R.id.panel_emoji), iv_emoji))
        emojiPanel?.setListener(object : EmojiPagerView.EmojiActionListener {
            override fun onEmojiSelected(emoji: SpannableString) {
                et_input.text.insert(
                        et_input.selectionStart, emoji)
            }

            // Emoji-aware backspace. With "hi[ab]" and the cursor at 6, the char before it is "]"
            // and lastIndexOf("[", 5) is 2, so delete(2, 6) removes "[ab]" whole; otherwise one
            // char is removed. At cursor 0 nothing happens.
            override fun onDelete() {
                val index = et_input.selectionStart
                val input = getInputTextValue()
                if (index > 0) {
                    // 光标前是表情的结尾时，整段删除该表情
                    val start = input.lastIndexOf("[", index - 1)
                    if ("]" == input.substring(index - 1, index) && start != -1) {
                        et_input.text.delete(start, index)
                    } else {
                        et_input.text.delete(index - 1, index)
                    }
                }
            }
        })


        // A move or lift on the list closes the keyboard and the panel. Returning false leaves the
        // RecyclerView free to scroll on the same touch.
        recyclerViewComment.setOnTouchListener(View.OnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_MOVE || event.action == MotionEvent.ACTION_UP) {
                KeyboardUtil.hideKeyboard(et_input)
                KPSwitchConflictUtil.hidePanelAndKeyboard(panel_root)
                panelShowing = false
                resetReplyHint()
            }
            false
        })
    }

    private fun getInputTextValue(): String {
        return if (et_input == null) "" else et_input.text.toString()
    }

    override fun initData(bundle: Bundle?) {
        // "data" and "dynamic" are the extra keys that start() writes.
        rootComment = intent.getParcelableExtra("data")
        mDynamicBean = intent.getParcelableExtra<Parcelable>(
                "dynamic") as DynamicBean
        // The replies embedded in the root comment show at once. The first-page fetch then
        // replaces them, because appendCommentList with cursor 0 keeps only item 0.
        rootComment?.let {
            rootCommentId = it.commentId
            mBinder.selectedCommentId = rootCommentId
            val data = Items()
            data.add(rootComment)
            if (rootComment?.replies != null && rootComment?.replies?.isEmpty() == false) {
                data.addAll(rootComment?.replies as Collection<Any>)
            }
            mAdapter.items = data
            mAdapter.notifyDataSetChanged()
            fetchComments(rootCommentId, lastId)
            //设置回复目标
            replyToId = it.commentId
            replyToName = it.nickname
            et_input.hint = "回复 $replyToName:"
        }
        tvTitle.text = getString(R.string.comment_detail)

    }

    private fun sendCommentRequest() {
        // An empty input shows a toast and sends nothing.
        if (et_input.text.length == 0) {
            ToastUtils.showToast(getString(R.string.please_input_comment_content))
            return
        }
        if (rootCommentId != 0L) {
            DynamicApi.getInstance().replyComment(mDynamicBean.id, replyToId,
                    et_input.text.toString()).`as`(AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                            this, Lifecycle.Event.ON_DESTROY))).subscribe(object : BaseObserver<DynamicCommentBean>() {
                override fun onSuccess(bean: DynamicCommentBean) {
                    ToastUtils.showToastById(R.string.comment_success)
                    KPSwitchConflictUtil.hidePanelAndKeyboard(panel_root)
                    KeyboardUtil.hideKeyboard(et_input)
                    if (rootComment != null) {
                        //重置回复目标
                        replyToId = rootComment!!.commentId
                        replyToName = rootComment!!.nickname
                        et_input.hint = "回复 $replyToName:"
                    }
                    et_input.setText("")
                    //新评论插入到根评论之后，并更新根评论的回复总数
                    (mAdapter.items as MutableList<DynamicCommentBean>).add(1, bean)
                    (mAdapter.items[0] as DynamicCommentBean).totalReply =
                            (mAdapter.items[0] as DynamicCommentBean).totalReply + 1
                    mAdapter.notifyDataSetChanged()
                }
            })
        }
    }

    /**
     * Called from the binder when a comment row is tapped. showKeyboard is posted so it runs after
     * the focus request has taken effect.
     */
    override fun onReplyTargetSet(replyId: Long, uid: String?, nickname: String?) {
        replyToId = replyId
        replyToName = nickname
        et_input.hint = "回复 $replyToName:"
        et_input.isFocusable = true
        et_input.isFocusableInTouchMode = true
        et_input.requestFocus()
        et_input.post(Runnable { KeyboardUtil.showKeyboard(et_input) })
    }

    /**
     * lastId here is the cursor the request was made with, not the field. First page [a,b,c] gives
     * [root,a,b,c], and the field becomes c's id; a later empty page leaves the list as it is.
     */
    private fun appendCommentList(lastId: Long, data: List<DynamicCommentBean>) {

        //刷新评论列表
        if (lastId == 0L) {//第一页
            val all = Items()
            all.add(mAdapter.items[0])
            if (!data.isEmpty()) {
                all.addAll(data)
            }
            mAdapter.items = all
            mAdapter.notifyDataSetChanged()
        } else {
            if (data.isNotEmpty()) {
                val all = Items(mAdapter.items)
                all.addAll(data)
                mAdapter.items = all
                mAdapter.notifyDataSetChanged()
            }
        }
        if (data.isNotEmpty()) {
            this.lastId = data[data.size - 1].commentId
        }
        // An empty page marks load-more finished, and a non-empty one reopens it.
        refreshLayout.setLoadmoreFinished(data.isEmpty())
    }

    /**
     * The parameters shadow the fields, so each response is handled against the cursor its own
     * request used, even if the field has moved since.
     */
    private fun fetchComments(rootCommentId: Long, lastId: Long) {
        DynamicApi.getInstance().getReplyList(rootCommentId, lastId).`as`(AutoDispose.autoDisposable(
                AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(object : BaseObserver<List<DynamicCommentBean>>() {
            override fun onSuccess(chatBeans: List<DynamicCommentBean>) {
                refreshLayout.finishLoadmore()
                refreshLayout.finishRefresh()
                appendCommentList(lastId, chatBeans)
            }

            // On failure only the spinners stop; the list and cursor stay unchanged.
            override fun onError(e: Throwable) {
                super.onError(e)
                refreshLayout.finishLoadmore()
                refreshLayout.finishRefresh()
            }
        })
    }

    /**
     * A comment by someone else gets Report. The author or the dynamic's owner gets Delete, so an
     * owner viewing another user's comment sees both items.
     */
    override fun showCommentActions(commentId: Long, uid: String?, nickname: String?,
                                    parentId: Long?) {
        val sheetDialog = ActionSheetDialog(mActivity).builder().setCancelable(true).setCanceledOnTouchOutside(true)
        if (uid != UserInfoConfig.getInstance().id) {//非本人的评论
            sheetDialog.addSheetItem(getString(R.string.report), ActionSheetDialog.SheetItemColor.BLACK,
                    object : ActionSheetDialog.OnSheetItemClickListener {
                        override fun onClick(which: Int) {
                            OperationHelper.build().onEvent("Click_ReportBT_InCommentDetailPage")
                            openReportPage(commentId, false)
                        }
                    })
        }
        if (uid == UserInfoConfig.getInstance().id || UserInfoConfig.getInstance().id == mDynamicBean.uid) {
            //评论本人或动态本人可删除
            sheetDialog.addSheetItem(getString(R.string.delete), ActionSheetDialog.SheetItemColor.BLACK,
                    object : ActionSheetDialog.OnSheetItemClickListener {
                        override fun onClick(which: Int) {
                            OperationHelper.build().onEvent("Click_DeleteBT_InCommentDetailPage")
                            showDeleteDialog(commentId, parentId)
                        }
                    })
        }
        sheetDialog.show()
    }

    private fun openReportPage(commentId: Long, reply: Boolean) {
        // The reply flag is passed as false from the only caller here.
        ARouter.getInstance().build("/chat/ReportActivity").withLong(ReportActivity.KEY_REPORT_ID, commentId).withBoolean(
                ReportActivity.KEY_REPORT_REPLY, reply).navigation()
    }

    private fun showDeleteDialog(commentId: Long, parentId: Long?) {
        // Taps within 500 ms of the last one are dropped, so the dialog cannot open twice.
        if (Utils.isFastDoubleClick(500)) {
            return
        }

        // The negative button is labelled Delete and the positive one Keep; only the negative
        // listener deletes.
        val dialog: MessageDialog2 =
                MessageDialog2.Builder(this)
                        .setMessage(getString(R.string.confirm_to_delete_comment))
                        .setNegativeText(R.string.delete)
                        .setPositiveText(R.string.keep)
                        .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                        .setAutoClose(true)
                        .setNegativeListener { v: View? ->
                            requestDeleteComment(commentId, parentId)
                        }
                        .create()
        dialog.show()
    }

    /**
     * The local list changes only after the server reports success, and any exception from
     * removeReply is swallowed.
     */
    private fun requestDeleteComment(commentId: Long, parentId: Long?) {
        DynamicApi.getInstance().deleteComment(commentId).`as`(AutoDispose.autoDisposable(
                AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(object : BaseObserver<ApiResponse2>() {
            override fun onSuccess(response: ApiResponse2) {
                ToastUtils.showToast("删除成功")
                try {
                    removeReply(parentId, commentId)
                } catch (e: Exception) {
                }
            }
        })
    }

    /**
     * A null parentId means the root comment itself was deleted: its replies are cleared,
     * commentDeleted is set and the page closes so the hidden flag is posted. Otherwise, with
     * [root, r1, r2] and r2 deleted, dp becomes 2, totalReply drops from 2 to 1, and row 2 is
     * removed.
     */
    private fun removeReply(parentId: Long?, commentId: Long) {
        val data = mAdapter.items
        val binder = (mAdapter.items[0]) as DynamicCommentBean
        if (parentId == null) {//一级评论 直接删除
            binder?.let {
                it.totalReply = 0
                it.replies.clear()
            }
            commentDeleted = true
            onBackPressed()
            return
        }
        // Stays -1 when the id is not in the list; the root count is still reduced in that case.
        var dp = -1
        data.forEachIndexed { index, any ->
            if (any is DynamicCommentBean) {
                if (any.commentId == commentId) {
                    dp = index
                }
            }
        }
        binder?.let {
            it.totalReply = it.totalReply - 1
            it.replies.remove(it.replies.firstOrNull {
                it.commentId == commentId
            })
            Logger.d("修改评论详情二级评论的总数：${it.totalReply}")
            mAdapter.notifyItemChanged(0)
        }
        if (dp != -1) {//二级评论删除
            data.removeAt(dp)
            mAdapter.notifyItemRemoved(dp)
        }
    }

    /**
     * Left empty.
     */
    override fun onCommentClick(chatBean: DynamicCommentBean?) {

    }

    override fun openUserProfile(uid: String?) {
        OtherInfoActivity.start(this, uid)

    }

    /**
     * 重置回复目标，如果输入框为空
     */
    private fun resetReplyHint() {
        // Only an empty input is retargeted, so text typed for a chosen reply keeps its target.
        if (et_input.text.isEmpty() && rootComment != null) {
            replyToId = rootComment!!.commentId
            replyToName = rootComment!!.nickname
            et_input.hint = "回复 $replyToName:"
        }
    }

    /**
     * With the panel open, back only closes it. Otherwise the event with code 4 is posted before
     * the activity finishes, so listeners get the final reply list and count.
     */
    override fun onBackPressed() {
        if (panel_root.getVisibility() == View.VISIBLE) {
            KPSwitchConflictUtil.hidePanelAndKeyboard(panel_root)
            panelShowing = false

            //重置回复目标
            resetReplyHint()
            return
        }
        EventBus.getDefault().post(DynamicCommentState(
                4).withDynamicId(mDynamicBean.id).withComment(
                buildRootComment()).withHidden(commentDeleted))
        KeyboardUtil.hideKeyboard(et_input)
        super.onBackPressed()
    }

    /**
     * Changes the root bean in the adapter list directly: its replies become up to three items
     * after it. Size 6 gives subList(1, 4), three replies; size 2 gives subList(1, 2), one reply;
     * size 1 leaves replies unchanged.
     */
    private fun buildRootComment(): DynamicCommentBean {
        val list = Items(mAdapter.items)

        val b = list[0] as DynamicCommentBean
        if (list.size > 1) {
            val last = if (list.size <= 4) list.size else 4
            b.replies = list.subList(1, last) as MutableList<DynamicCommentBean>
        }
        return b
    }

    /**
     * Entry point; writes the extras under the keys initData reads.
     */
    companion object {
        //评论详情页
        fun start(context: Context, dynamicBean: DynamicBean, dynamicCommentBean: DynamicCommentBean) {
            Intent(context, CommentDetailActivity::class.java).apply {
                putExtra("data", dynamicCommentBean)
                putExtra("dynamic", dynamicBean)
                context.startActivity(this)
            }
        }
    }
}

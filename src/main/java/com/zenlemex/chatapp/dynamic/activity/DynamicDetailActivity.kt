/*
 * Shows one moment with its first-level comments below it in a single list. From this screen the
 * user can like the moment, greet its author, follow, report or delete it, and write or delete
 * comments and replies. Launch arguments arrive as a DynamicBean or an id, and initData asks the
 * presenter for the detail and the first page of comments. The presenter answers through callbacks
 * such as onDetailLoaded and onCommentsLoaded; these update dynamicBean and comments and rebuild
 * the adapter items, with the moment at index 0 and the comments after it. Changes made here are
 * posted on EventBus as DynamicCommentState events, and changes from other screens arrive in
 * onDynamicEvent. A bottom input bar switches between the soft keyboard and an emoji panel, and
 * replyId and replyNickname hold an optional reply target.
 */
package com.zenlemex.chatapp.dynamic.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil
import cn.dreamtobe.kpswitch.util.KeyboardUtil
import com.alibaba.android.arouter.launcher.ARouter
import com.orhanobut.logger.Logger
import com.lormedex.calridex.common.Utils
import com.lormedex.calridex.home.model.HomeItem
import com.fourwy.mlynf.R
import com.gj.basemodule.api.DefaultObserver
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.dialog.ActionSheetDialog
import com.gj.basemodule.ui.dialog.MessageDialog2
import com.gj.rong.emoji.EmojiPagerView
import com.zenlemex.chatapp.activity.DynamicImageBrowserActivity
import com.zenlemex.chatapp.chat.GreetEventHub
import com.zenlemex.chatapp.chat.GreetResultModel
import com.zenlemex.chatapp.dynamic.DynamicDetailPresenter
import com.zenlemex.chatapp.dynamic.model.DynamicBean
import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean
import com.zenlemex.chatapp.dynamic.model.DynamicImageBean
import com.zenlemex.chatapp.dynamic.model.LikeResult
import com.zenlemex.chatapp.dynamic.pickup.DynamicCommentListener
import com.zenlemex.chatapp.dynamic.pickup.DynamicContract
import com.zenlemex.chatapp.dynamic.pickup.DynamicItemListener
import com.zenlemex.chatapp.dynamic.pickup.KeyboardHelper
import com.zenlemex.chatapp.dynamic.viewbinder.DynamicCommentBinder
import com.zenlemex.chatapp.dynamic.viewbinder.DynamicDetailBinder
import com.zenlemex.chatapp.holders.DynamicCommentState
import com.zenlemex.chatapp.holders.DynamicBeanHolder
import com.zenlemex.chatapp.friends.PickupHelper
import com.zenlemex.chatapp.friends.PickupViewImpl
import com.zenlemex.chatapp.friends.model.OtherUserBean
import com.zenlemex.chatapp.friends.model.PickupResult
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity
import com.zenlemex.chatapp.mine.setting.ReportActivity
import com.gyf.immersionbar.ImmersionBar
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import kotlinx.android.synthetic.main.activity_dynamic_detail.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.log.LogUtils
import tv.zenlemex.core.util.ToastUtils

/**
 * Acts as the comment view, the comment-row listener and the moment-card listener at once, so both
 * binders and the presenter call back into this one object.
 */
class DynamicDetailActivity : BaseMFragmentActivity(), DynamicContract.DynamicCommentView, DynamicCommentListener, DynamicItemListener {
    /**
     * Called after a follow request; it stores the new follow state on the moment so the redrawn
     * card shows it.
     */
    override fun onFollowResult(isCurAttetion: Boolean, uid: String?) {
        dynamicBean?.attention=isCurAttetion
        refreshDynamicView()
    }

    /**
     * Id used for every presenter request and every posted event. It comes from the intent, but a
     * DynamicBean passed in the intent replaces it with that bean's id.
     */
    private var detailId: Long = 0
    /**
     * Read from the launch intent; together with hasScrolledToComment it makes refreshCommentList
     * scroll past the moment card once, and only once per screen.
     */
    private var shouldScrollToComment = false
    private var hasScrolledToComment = false

    private var dynamicBean: DynamicBean? = null

    private lateinit var adapter: MultiTypeAdapter

    private lateinit var presenter: DynamicContract.DynamicDetailPresenter

    private var greetHelper: PickupViewImpl<Any>? = null

    /**
     * Paging cursor: the commentId of the last comment received. At 0 the presenter is asked for
     * the first page.
     */
    private var lastCommentId: Long = 0


    private lateinit var detailBinder: DynamicDetailBinder
    private lateinit var commentBinder: DynamicCommentBinder

    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Registers with EventBus first, so events posted while loading are received; onDestroy
     * unregisters. Reply extras are present only when launchWithReply got a non-zero reply id and
     * a non-empty nickname.
     */
    override fun initViews() {
        EventBus.getDefault().register(this)
        dynamicBean=intent.getParcelableExtra(detailDataKey)
        detailId = intent.getLongExtra(detailIdKey, 0)
        shouldScrollToComment = intent.getBooleanExtra(detailScrollKey, false)
        replyId=intent.getLongExtra(detailReplyIdKey,0)
        replyNickname= intent.getStringExtra(detailReplyNicknameKey)
        autoShowKeyboard=intent.getBooleanExtra(detailAutoShowKeyboardKey,false)
        // A bean passed by launchForResult or launchFromFragment carries its own id, which wins
        // over any id extra.
        dynamicBean?.run {
            detailId = this.id
        }
        presenter = DynamicDetailPresenter(this)
        // Wraps the shared pickup view so that, after a successful greet, the moment is marked as
        // greeted here and a type 3 event with the greeted flag is posted for other screens.
        greetHelper = object : PickupViewImpl<Any>(this@DynamicDetailActivity) {
            override fun showPickupResult(ids: Array<String>, message: List<PickupResult.MessageBean>, totalMfCoin: Long) {
                super.showPickupResult(ids, message, totalMfCoin)
                dynamicBean?.run {
                    refreshIfSameDynamic(id)
                    postDynamicEvent(dynamicBean)
                }
            }
        }
        tvTitle.text = getString(R.string.dynamic_detail)
        // The emoji pager is built only once, on top of the panel_emoji container inside
        // panel_root.
        if (emojiPanel == null) {
            emojiPanel = EmojiPagerView(mActivity, findViewById(R.id.panel_emoji))
        }
        setupRecyclerView()

        // Greet results are observed until ON_DESTROY, after which AutoDispose drops the
        // subscription, so greetHelper is not used after the activity is gone.
        GreetEventHub.getInstance()
                .observeGreets()
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : DefaultObserver<GreetResultModel>() {
                    override fun onNext(greetObserverModel: GreetResultModel) {
                        LogUtils.log("mmmm", "RxGreet onNext")
                        // The activity's hashCode tags the request. It is the same tag
                        // onGreetClick sends with pickUp, which likely lets this screen
                        // recognise greet results it started.
                        PickupHelper.handleResult(mActivity, greetObserverModel, greetHelper!!, null, this@DynamicDetailActivity.hashCode())
                    }
                })
    }

    /**
     * Two binders share one adapter: DynamicBean rows use detailBinder (the moment card) and
     * DynamicCommentBean rows use commentBinder, so the items list can mix both types.
     */
    private fun setupRecyclerView() {
        commentBinder = DynamicCommentBinder(this, this)
        detailBinder = DynamicDetailBinder(this, this)
        adapter = MultiTypeAdapter()
        adapter.register(DynamicCommentBean::class.java, commentBinder)
        adapter.register(DynamicBean::class.java, detailBinder)
        layoutManager = LinearLayoutManager(this)
        recyclerViewComment.layoutManager = layoutManager
        recyclerViewComment.adapter = adapter
        // Change animations are turned off so that notifyItemChanged calls from like and reply
        // updates redraw in place. The try block swallows the cast failure when the animator is
        // not a SimpleItemAnimator.
        try {
            recyclerViewComment.itemAnimator.run {
                (this as SimpleItemAnimator)?.supportsChangeAnimations = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initListeners() {
        rlRightImage.visibility = View.VISIBLE
        rlBack.setOnClickListener {
            onBackPressed()
        }
        // The top-right button shows delete to the moment's author and report to anyone else,
        // matching the icon set in refreshDynamicView. Nothing happens until dynamicBean is known.
        rlRightImage.setOnClickListener {
            dynamicBean?.let {
                if (TextUtils.equals(UserInfoConfig.getInstance().id, it.uid)) {
                    onDeleteDynamic(dynamicBean)
                } else {
                    this@DynamicDetailActivity.showReportSheet(dynamicBean)
                }

            }
        }
        btn_send.setOnClickListener {
            sendComment()
        }
        // Pull-to-refresh is off; only load-more is used, and it pages with lastCommentId.
        refreshLayout.setEnableRefresh(false)
        KeyboardUtil.attach(this, panel_root)
        // When the soft keyboard appears, the emoji panel is hidden and the mode goes back to
        // keyboard. When it hides with no panel in its place, resetInput runs, which may drop the
        // reply target.
        KeyboardHelper.setKeyboardListener(this, object : KeyboardHelper.KeyboardListener {
            override fun onKeyboardShow(keyboardHeight: Int) {
                LogUtils.log("ddd", "show keyboard : $keyboardHeight" + " showingPanel : " + panelShowing)
                panel_root.visibility = View.GONE
                panelShowing = false
                inputMode = INPUT_MODE_KEYBOARD
                updateEmojiIcon(inputMode)
            }

            override fun onKeyboardHide(keyboardHeight: Int) {
                LogUtils.log("ddd", "hide keyboard : $keyboardHeight" + " showingPanel : " + panelShowing)
                if (!panelShowing) {
                    resetInput()
                }
            }
        })
        // iv_emoji toggles between the emoji panel and the keyboard. animate is true when the
        // panel is being shown, and panelShowing records that so the keyboard-hide callback does
        // not reset input while the panel is up.
        KPSwitchConflictUtil.attach(panel_root, et_input, object : KPSwitchConflictUtil.SwitchClickListener {
            override fun onClickSwitch(view: View, animate: Boolean) {
                panelShowing = animate
                LogUtils.log("ddd", "switchToPanel : $animate vid : ${view.id}")
                if (panelShowing) {
                    inputMode = INPUT_MODE_EMOJI
                    updateEmojiIcon(inputMode)
                } else {
                    panel_root.visibility = View.GONE
                    inputMode = INPUT_MODE_KEYBOARD
                    updateEmojiIcon(inputMode)
                }
            }
        }, KPSwitchConflictUtil.SubPanelAndTrigger(findViewById(R.id.panel_emoji), iv_emoji))

        // Emoji arrive as SpannableString and are inserted at the cursor, not appended.
        emojiPanel?.setListener(object : EmojiPagerView.EmojiActionListener {
            override fun onEmojiSelected(emoji: SpannableString) {
                et_input.text.insert(et_input.selectionStart, emoji)
            }

            // Deletes a whole bracketed emoji token in one step. For "hi[smile]" with the cursor
            // at 9, the char before is "]", lastIndexOf("[", 8) is 2, and 2..9 is removed, leaving
            // "hi". Without a matching "[", only one char is removed; at cursor 0 nothing happens.
            override fun onDelete() {
                val selectionStart = et_input.selectionStart
                val text = getInputText()
                if (selectionStart > 0) {
                    val s = text.substring(selectionStart - 1, selectionStart)
                    if ("]" == s) {
                        val start = text.lastIndexOf("[", selectionStart - 1)
                        if (start != -1) {
                            et_input.text.delete(start, selectionStart)
                            return
                        }
                    }
                    et_input.text.delete(selectionStart - 1, selectionStart)
                }
            }
        })

        // Any drag or lift on the list closes the keyboard and panel. Returning false lets the
        // list still handle the touch, so scrolling keeps working.
        recyclerViewComment.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_MOVE || event.action == MotionEvent.ACTION_UP) {
                KeyboardUtil.hideKeyboard(et_input)
                KPSwitchConflictUtil.hidePanelAndKeyboard(panel_root)
                panelShowing = false
                resetInput()
            }
            false
        }

        refreshLayout.setOnLoadmoreListener {
            presenter.loadComments(detailId, lastCommentId)
        }
        // Starts with both panel and keyboard closed.
        KPSwitchConflictUtil.hidePanelAndKeyboard(panel_root)
        recyclerViewComment.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The comment-count strip appears only once the moment card, position 0, has
                // scrolled off the top.
                if (layoutManager.findFirstVisibleItemPosition() >= 1) {
                    tvNewestCommentCount.visibility = View.VISIBLE
                } else {
                    tvNewestCommentCount.visibility = View.GONE
                }
                this@DynamicDetailActivity.checkVideoVisibility(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // When scrolling stops, the moment card is refreshed through
                // detailBinder.refreshItem.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    detailBinder.refreshItem()
                }
            }
        })


    }

    /**
     * Unregisters from EventBus and releases the binder's player resources after the base
     * teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        detailBinder.release()
    }

    private fun updateEmojiIcon(mode: Int) {
        if (mode == INPUT_MODE_KEYBOARD) {//如果当前是输入法模式，显示表情图标
            iv_emoji.setImageResource(R.drawable.bg_dynamic_emoji_selector)
        } else {
            iv_emoji.setImageResource(R.drawable.bg_dynamic_keyboard_selector)
        }
    }

    /**
     * Runs on the main thread because it edits adapter items and views. Events of types 4, 3 and 1
     * are handled; any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDynamicEvent(event: DynamicCommentState) {
        // 4: replies of a first-level comment changed
        if (event.type == 4 && event.comment != null) {
            // Finds the first-level comment whose replies changed and copies in its new replies
            // and totalReply. For example, previousCount 3 and new totalReply 5 add 2 to the
            // moment's replyNum. If the event is hidden, one more is taken off, because that
            // comment itself is being removed.
            adapter.items.also {
                var indextoDeleted = -1
                for ((index, item) in it.withIndex()) {
                    if (item is DynamicCommentBean) {
                        if (item.commentId == event.comment!!.commentId) {
                            val previousCount = item.totalReply
                            item.replies = event.comment!!.replies
                            item.totalReply = event.comment!!.totalReply
                            dynamicBean?.run {
                                this.replyNum += item.totalReply - previousCount
                                if (event.hidden) {
                                    this.replyNum--
                                }
                                Logger.i("从二级评论页面返回后，该一级评论下的二级评论数：${event.comment?.totalReply}, 该动态的评论总数：${this.replyNum}")
                                commentBinder.setNewestCommentCount(this.replyNum)
                                // Posts the new total as a type 2 event so other screens showing
                                // this moment can update their count.
                                EventBus.getDefault().post(DynamicCommentState(2).withDynamicId(detailId).withReplyCount(this.replyNum))
                                updateCommentCount()
                            }

                            if(!event.hidden) {
                                Logger.e("删除二级评论并更新")
                                adapter.notifyDataSetChanged()
                            }
                            indextoDeleted = index
                        }
                    }
                }
                // Removal uses the index found above. The same comment sits one place earlier in
                // comments than in adapter.items, so both lists stay aligned.
                if(event.hidden && indextoDeleted != -1) {
                    // the first item is the dynamic itself
                    comments.removeAt(indextoDeleted - 1)
                    Logger.e("删除一级评论并更新")
                    adapter.items.removeAt(indextoDeleted)
                    adapter.notifyDataSetChanged()
                }
            }
        } else if (event.type == 3) {
            // 3: greet state
            refreshIfSameDynamic(event.dynamicId)
        } else if (event.type == 1) {
            // 1: like state
            dynamicBean?.also {
                // Copies the liked flag and count from the event instead of counting up or down,
                // so repeated events cannot drift the number.
                it.isLiked = event.checked
                it.likeNum = event.count
                refreshDynamicView()
            }

        }
    }

    /**
     * The reply target is dropped only when the input is empty, so a half-written reply keeps its
     * "reply to" hint after the keyboard closes.
     */
    private fun resetInput() {
        if (et_input.text.isEmpty()) {
            replyId = 0
            replyNickname = null
            et_input.setHint(R.string.write_comment)
        }
        inputMode = INPUT_MODE_KEYBOARD
        updateEmojiIcon(inputMode)
    }

    /**
     * Marks the moment as greeted only when the id matches the one shown; greets for other moments
     * are ignored.
     */
    private fun refreshIfSameDynamic(dynamicId: Long) {
        dynamicBean?.let {
            if (dynamicId == it.id) {
                if (!it.isGreeted) {
                    it.isGreeted = true
                }
                refreshDynamicView()
            }
        }
    }

    /**
     * Reports the greeted state of this moment to other screens as a type 3 event.
     */
    private fun postDynamicEvent(bean: DynamicBean?) {
        if (bean == null) {
            return
        }
        EventBus.getDefault().post(DynamicCommentState(3).withDynamicId(detailId).withEnabled(bean.isGreeted))
    }

    /**
     * Intent extra keys and input modes. RESULT_DATA_KEY_NAME is public because the caller reads
     * the updated bean from the result under that key.
     */
    companion object {

        private const val detailIdKey = "DETAIL_ID_KEY"
        private const val detailScrollKey = "DETAIL_SCROLL_KEY"
        private const val detailReplyIdKey="DETAIL_REPLY_ID_KEY"
        private const val detailReplyNicknameKey="DETAIL_REPLY_NICKNAME_KEY"
        private const val detailDataKey="DETAIL_DATA_KEY"
        private const val detailAutoShowKeyboardKey="DETAIL_AUTO_SHOW_KEYBOARD"

        const val RESULT_DATA_KEY_NAME = "RESULT_DATA_KEY"

        private const val INPUT_MODE_KEYBOARD = 1
        private const val INPUT_MODE_EMOJI = 2

        /**
         * 通过动态id打开动态详情
         */
        fun launch(context: Context, detailId: Long, scrollToComment: Boolean) {
            val intent = Intent(context, DynamicDetailActivity::class.java)
            intent.putExtra(detailIdKey, detailId)
            intent.putExtra(detailScrollKey, scrollToComment)
            context.startActivity(intent)
        }

        /**
         * Reply extras are added only when both reply is non-zero and replyNickname is non-empty,
         * so a half-given target is never passed. autoShowKeyboard makes onDetailLoaded focus the
         * input once the detail arrives.
         */
        fun launchWithReply(context: Context, detailId: Long, autoShowKeyboard:Boolean,  reply: Long, replyNickname:String,scrollToComment: Boolean) {
            val intent = Intent(context, DynamicDetailActivity::class.java)
            intent.putExtra(detailIdKey, detailId)
            intent.putExtra(detailScrollKey, scrollToComment)
            if(reply != 0L && !replyNickname.isNullOrEmpty()) {
                intent.putExtra(detailReplyIdKey,reply)
                intent.putExtra(detailReplyNicknameKey,replyNickname)
            }
            intent.putExtra(detailAutoShowKeyboardKey, autoShowKeyboard)
            context.startActivity(intent)
        }

        /**
         * 通过动态bean打开动态详情
         */
        fun launchForResult(context: Activity, dynamic: DynamicBean, scrollToComment: Boolean, requestCode: Int) {
            // Passing the whole bean lets the card draw at once in initData before the network
            // detail returns, and the caller gets the edited bean back through onBackPressed.
            val intent = Intent(context, DynamicDetailActivity::class.java)
            intent.putExtra(detailDataKey, dynamic)
            intent.putExtra(detailScrollKey, scrollToComment)
            context.startActivityForResult(intent, requestCode)
        }

        /**
         * 通过动态bean打开动态详情
         */
        fun launchFromFragment(context: Fragment, dynamic: DynamicBean, scrollToComment: Boolean, requestCode: Int) {
            // Same as launchForResult, but started from a Fragment so the result is delivered to
            // that fragment.
            val intent = Intent(context.context, DynamicDetailActivity::class.java)
            intent.putExtra(detailDataKey, dynamic)
            intent.putExtra(detailScrollKey, scrollToComment)
            context.startActivityForResult(intent, requestCode)
        }

    }



    override fun getLifecycleOwner(): LifecycleOwner {
        return this
    }

    /**
     * status 1 means now liked: the count goes up by one; any other status means unliked and it
     * goes down by one. The new state is then posted as a type 1 event carrying count and flag.
     */
    override fun onLikeResult(data: LikeResult?) {
        data?.let {
            dynamicBean?.apply {
                isLiked = data.status == 1
                if (data.status == 1) {
                    this.likeNum++
                } else {
                    this.likeNum--
                }
                refreshDynamicView()
                EventBus.getDefault().post(DynamicCommentState(1).withDynamicId(detailId).withCountAndChecked(this.likeNum, this.isLiked))
            }
        }
    }

    /**
     * Posts a type 5 event for this moment so lists elsewhere can drop it, then closes the screen.
     */
    override fun onDynamicRemoved(dynamicId: Long) {
        ToastUtils.showToastById(R.string.im_delete_success)
        EventBus.getDefault().post(DynamicCommentState(5).withDynamicId(detailId))
        finish()
    }

    /**
     * replyId set means a reply was deleted: replyId is matched against first-level commentIds to
     * find the parent, and commentId is the reply itself. replyId null means commentId is a
     * first-level comment. Works on a copy of comments, which replaces the field at the end.
     */
    override fun onCommentDeleted(replyId: Long?, commentId: Long) {
        val previousComments = comments.toMutableList()
        val idToDelete = replyId ?: commentId
        var indexOfDeleted = -1
        var deleteCount = 0
        // Deleting a first-level comment that has 3 replies gives deleteCount 1 + 3 = 4, so a
        // replyNum of 10 becomes 6. Deleting one reply gives deleteCount 1 and lowers the parent's
        // totalReply by one.
        previousComments.forEachIndexed { index, dynamicCommentBean ->
            Logger.w("在动态详情遍历的时候，当前一级评论的 Id : ${dynamicCommentBean.commentId}, 删除的评论的一级评论的 id ：$idToDelete")
            if (idToDelete == dynamicCommentBean.commentId) {
                deleteCount = 1 // 刚好减一
                if (replyId == null) {
                    deleteCount += dynamicCommentBean.totalReply // 如果刚好删除的是一级评论，则需要减去该条一级评论下的二级评论数目
                    dynamicCommentBean.totalReply = 0
                } else {
                    dynamicCommentBean.totalReply--
                }
                Logger.i("找到了对应的一级评论后，一级评论剩下的二级评论数量:${dynamicCommentBean.totalReply} , deleteCount: $deleteCount")
                indexOfDeleted = index
            }
        }
        // An id not found in the list changes nothing: no count update and no event.
        if (indexOfDeleted == -1) {
            return
        }
        dynamicBean?.run {
            this.replyNum -= deleteCount
            Logger.e("删除的数量为：$deleteCount,动态详情顶部的总数量为：${this.replyNum}")
            commentBinder.setNewestCommentCount(this.replyNum)
            if(replyId == null) {
                previousComments.removeAt(indexOfDeleted)
            }else {
                // Removes the reply from the parent's embedded replies list by its own commentId;
                // if it is not there, only the counts change.
                val comments = previousComments[indexOfDeleted].replies
                var indexTodelete = -1
                comments?.forEachIndexed { index, dynamicCommentBean ->
                    if(dynamicCommentBean.commentId == commentId) {
                        indexTodelete = index
                    }
                }
                if(indexTodelete != -1) {
                    comments?.removeAt(indexTodelete)
                }
            }
            // Rebuilds the items as the moment followed by the updated comments, keeping the
            // moment-at-index-0 layout that onDynamicEvent relies on.
            adapter.items = Items().also {
                it.add(this)
                comments = previousComments
                it.addAll(comments)
            }
            adapter.notifyDataSetChanged()
            updateCommentCount()
            EventBus.getDefault().post(DynamicCommentState(2).withDynamicId(detailId).withReplyCount(replyNum))
        }

    }

    /**
     * Requires dynamicBean to be non-null; every caller runs inside a dynamicBean block.
     */
    private fun updateCommentCount() {
        tvNewestCommentCount.text = ToastUtils.getString(R.string.newest_comment_count, dynamicBean!!.replyNum)
    }


    /**
     * The row's follow toggle is sent to the presenter, and the result returns through
     * onFollowResult.
     */
    override fun onAttentionChanged(userId: String?, attention: Boolean) {
        presenter.setFollowed(attention,userId)
    }

    /**
     * Sends the current liked state; the presenter's answer comes back in onLikeResult, which
     * flips the count.
     */
    override fun onLikeClick(dynamicBean: DynamicBean?) {
        dynamicBean?.apply {
            presenter.setLiked(this.id, this.isLiked)
        }
    }

    /**
     * Tapping one's own avatar does nothing; any other opens that user's profile.
     */
    override fun onAvatarClick(uid: String?) {
        if(!TextUtils.equals(UserInfoConfig.getInstance().id, uid)) {
            OtherInfoActivity.start(this@DynamicDetailActivity,uid)
        }
    }

    /**
     * Opens the comment thread screen with the loaded moment; dynamicBean must already be set when
     * comment rows exist.
     */
    override fun onCommentClick(bean: DynamicCommentBean?) {
        bean?.let {
            CommentDetailActivity.start(this, dynamicBean!!, it)
        }
    }

    // The page's own input bar takes comments; the moment's comment mark, body tap and delete mark do nothing more here.
    override fun onCommentClick(item: DynamicBean?) {
    }

    override fun onItemClick(item: DynamicBean?) {
    }

    override fun onDeleteClick(item: DynamicBean?) {
    }

    /**
     * Opens the image browser at the index of the tapped picture within the moment's pics.
     */
    override fun onImageClick(dynamicBean: DynamicBean?, pic: DynamicImageBean?) {
        val images = dynamicBean!!.pics!!
        DynamicImageBrowserActivity.start(mActivity, dynamicBean, images.indexOf(pic), true)
    }

    /**
     * Tags the greet request with this activity's hashCode, the same tag the greet observer passes
     * to handleResult.
     */
    override fun onGreetClick(uid: String?, dynamicId: Long) {
        uid?.run {
            PickupHelper.pickUp(arrayOf(this), dynamicId, this@DynamicDetailActivity.hashCode())
        }
    }

    /**
     * On success, stores the fresh bean, posts it wrapped in DynamicBeanHolder, and redraws the
     * card. Only error code 50206 is acted on; other failures leave the screen as it is.
     */
    override fun onDetailLoaded(success: Boolean, data: DynamicBean?, errorCode: Int, msg: String?) {
        if (success) {
            dynamicBean = data as DynamicBean
            dynamicBean?.also {
                EventBus.getDefault().post(DynamicBeanHolder(it))
            }
            refreshDynamicView()
            // The flag is cleared first so the keyboard opens only on the first successful load.
            // The 100 ms delay gives the list time to lay out before focus and the keyboard are
            // requested.
            if(autoShowKeyboard) {
                autoShowKeyboard = false
                postDelayed(Runnable {
                    et_input.apply {
                        // With no usable target the default hint is shown; otherwise the hint
                        // names the person being replied to, and sendComment will send replyId.
                        if(replyNickname.isNullOrEmpty() || replyId == 0L) {
                            et_input.setHint(R.string.write_comment)
                        }else {
                            et_input.hint = "回复 $replyNickname:"
                        }
                        isFocusable = true
                        isFocusableInTouchMode = true
                        requestFocus()
                    }
                    et_input.run {
                        KeyboardUtil.showKeyboard(this)
                    }
                }, 100)

            }
        } else {
            when (errorCode) {
                // the dynamic no longer exists
                50206 -> {
                    EventBus.getDefault().post(DynamicCommentState(5).withDynamicId(detailId))
                    finish()
                }
            }
        }
    }

    /**
     * lastId 0 means the first page, which replaces comments; any other lastId appends.
     * finishLoadmore runs first so the spinner stops even on failure.
     */
    override fun onCommentsLoaded(success: Boolean, lastId: Long, data: MutableList<DynamicCommentBean>?) {

        refreshLayout.finishLoadmore()
        if (success) {
            if (lastId == 0L) {
                if (data.isNullOrEmpty()) {
                    comments.clear()
                } else {
                    comments = data
                }
            } else {
                if (!data.isNullOrEmpty()) {
                    comments.addAll(data)
                }
            }
            data?.let {
                if (it.isNotEmpty()) {
                    lastCommentId = it[it.size - 1].commentId
                }
            }
            // Pages are taken to hold 10 comments: a null, empty or shorter page (say 7) marks
            // loading as finished, while exactly 10 keeps load-more on.
            refreshLayout.setLoadmoreFinished(data == null || data.isEmpty() || data.size < 10)
            // The list is rebuilt only once the moment is known, since the moment must be item 0.
            dynamicBean?.let {
                refreshCommentList()
            }
        }


    }

    /**
     * Only first-level comments, in display order. adapter.items holds the same comments shifted
     * by one, behind the moment.
     */
    private var comments: MutableList<DynamicCommentBean> = ArrayList()

    /**
     * The dialog's negative button is the delete action and the positive one keeps the moment;
     * delete asks the presenter to remove it, and onDynamicRemoved follows.
     */
    private fun onDeleteDynamic(bean: DynamicBean?) {
        MessageDialog2.Builder(this)
                .setMessage(getString(R.string.confirm_to_delete_dynamic))
                .setNegativeText(R.string.delete)
                .setPositiveText(R.string.keep)
                .setMessageGravity(1)
                .setAutoClose(true)
                .setNegativeListener { _ ->
                    bean?.let { presenter.removeItem(bean.id) }
                }
                .create().show()
    }

    /**
     * Clears the input and reply target first, then counts the new comment in the moment's total
     * and posts a type 2 event.
     */
    override fun onCommentAdded(bean: DynamicCommentBean?) {
        resetInputState()
        dynamicBean?.also {
            it.replyNum += 1
            commentBinder.setNewestCommentCount(it.replyNum)
            refreshDynamicView()
            EventBus.getDefault().post(DynamicCommentState(2).withDynamicId(detailId).withReplyCount(it.replyNum))
        }
        // A bean with replyId 0 is a new first-level comment and goes to the top of the list. Any
        // other is added as a reply to each first-level comment that containsReplyTo accepts.
        bean?.also {
            val replyId = bean.replyId
            if (replyId == 0L) {
                comments.add(0, it)
            } else {
                adapter.items?.also {
                    for ((index, item) in it.withIndex()) {
                        if (item is DynamicCommentBean) {
                            if (item.containsReplyTo(bean)) {
                                item.addReply(bean)
                                adapter.notifyItemChanged(index)
                            }
                        }
                    }
                }

            }
        }
        refreshCommentList()
    }

    /**
     * The hint and replyNickname take the third argument, commentId. The keyboard is shown in a
     * post so it opens after focus has moved to the input.
     */
    override fun onReplyTargetSet(replyId: Long, replyNick: String?, commentId: String?) {
        this.replyId = replyId
        this.replyNickname = commentId
        et_input.hint = "回复 $commentId:"
        et_input.isFocusable = true
        et_input.isFocusableInTouchMode = true
        et_input.requestFocus()
        et_input.post {
            KeyboardUtil.showKeyboard(et_input)
        }

    }


    override fun openUserProfile(userId: String?) {
        OtherInfoActivity.start(this,userId)
    }

    /**
     * Builds the items from comments and puts the moment in front, then, on the first call with a
     * request to scroll and more than one item, scrolls past the moment.
     */
    private fun refreshCommentList() {
        adapter.items = Items(comments).also { items ->
            dynamicBean?.let {
                items.add(0, it)
            }
        }
        adapter.notifyDataSetChanged()
        if (shouldScrollToComment && !hasScrolledToComment) {
            if (adapter.itemCount > 1) {
                hasScrolledToComment = true
                // Waits 500 ms so rows are laid out. It scrolls smoothly by the first child's
                // height, which puts the first comment at the top. If that height is still 0, it
                // jumps straight to position 1.
                postDelayed(Runnable {
                    recyclerViewComment?.also { mRecyclerViewComment ->
                        mRecyclerViewComment.getChildAt(0)?.let {
                            if (it.height > 0) {
                                mRecyclerViewComment.smoothScrollBy(0, it.height)
                            } else {
                                mRecyclerViewComment.scrollToPosition(1)
                                (mRecyclerViewComment.layoutManager as LinearLayoutManager)
                                        .scrollToPositionWithOffset(1, 0)
                            }
                        }
                    }
                }, 500)
            }

        }
    }


    /**
     * The binder hands over its video manager before the full-screen player opens with the shared
     * view.
     */
    override fun onItemViewClick(dynamicBean: DynamicBean?, videoPlayer: View) {
        detailBinder.publishVideoManager()
        DynamicVideoPlayActivity.start(this, dynamicBean, false, videoPlayer)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_dynamic_detail
    }

    /**
     * A bean from the intent is shown at once. The detail and the first comment page, with
     * lastCommentId 0, are then always loaded by detailId.
     */
    override fun initData(savedInstanceState: Bundle?) {
        dynamicBean?.also {
            refreshDynamicView()
        }
        presenter.loadDetail(detailId)
        presenter.loadComments(detailId, lastCommentId)
        detailBinder.resume()
    }


    /**
     * Redraws the count and the top-right icon, and gives the binder one type for the author and
     * another for anyone else, then puts the bean at item 0.
     */
    private fun refreshDynamicView() {
        dynamicBean?.also {
            tvNewestCommentCount.text = String.format(getString(R.string.newest_comment_count), it.replyNum)
            commentBinder.setNewestCommentCount(it.replyNum)
            if (TextUtils.equals(UserInfoConfig.getInstance().id, it.uid)) {
                ivRightImage.setImageResource(R.drawable.btn_me_more_fbmoments_delete_2)
                detailBinder.setType2(4)
            } else {
                ivRightImage.setImageResource(R.drawable.btn_right_more_selector)
                detailBinder.setType2(3)
            }

            // Empty items become just the moment. If item 0 is already a moment, a copy of the
            // list with item 0 replaced is set, so the adapter sees the new bean.
            if (adapter.items.isNullOrEmpty()) {
                adapter.items = mutableListOf(dynamicBean)
                adapter.notifyDataSetChanged()
            } else {
                if (adapter.items[0] is DynamicBean) {
                    adapter.items = Items(adapter.items).also {
                        it[0] = dynamicBean
                    }
                    adapter.notifyDataSetChanged()
                } else {
                    adapter.items.also {
                        Items(it).add(0, dynamicBean)
                        adapter.notifyItemInserted(0)
                    }
                }
            }

            // If only the moment is showing but comments already arrived earlier, the comment list
            // is rebuilt so they appear.
            if (adapter.itemCount == 1) {
                if (comments.isNotEmpty()) {
                    refreshCommentList()
                }
            }
        }

    }


    /**
     * True while the emoji panel, not the keyboard, is in front; keyboard-hide callbacks read it
     * to decide whether to reset input.
     */
    private var panelShowing = false

    /**
     * Empty input only shows a toast. Otherwise the text is sent with replyId, which is 0 for a
     * first-level comment, and nothing is sent until dynamicBean is loaded.
     */
    private fun sendComment() {
        if (et_input.text.isEmpty()) {

            ToastUtils.showToast(getString(R.string.please_input_comment_content))
            return
        }
        dynamicBean?.let { dynamic ->
            val comment = et_input.text.toString()
            presenter.replyComment(dynamic.id, replyId, comment)

        }

    }

    /**
     * Full reset after a comment is posted: closes panel and keyboard, clears the text, drops the
     * reply target and restores the default hint, unlike resetInput, which keeps a target when
     * text remains.
     */
    private fun resetInputState() {
        KPSwitchConflictUtil.hidePanelAndKeyboard(panel_root)
        panelShowing = false
        KeyboardUtil.hideKeyboard(et_input)
        replyId = 0
        replyNickname = null
        et_input.setHint(R.string.write_comment)
        et_input.setText("")
        inputMode = INPUT_MODE_KEYBOARD
        updateEmojiIcon(inputMode)
    }

    private var inputMode = INPUT_MODE_KEYBOARD
    /**
     * 0 means the next comment is first-level; a non-zero value is the comment being replied to.
     */
    private var replyId: Long = 0
    private var replyNickname: String? = null

    private var emojiPanel: EmojiPagerView? = null
    /**
     * Set from the launch intent and cleared by the first successful onDetailLoaded.
     */
    private var autoShowKeyboard=false

    override fun setPresenter(action: DynamicContract.DynamicActionPresenter?) {

    }

    /**
     * Report is offered when the comment is by someone else. Delete is offered when the current
     * user wrote the moment or the comment. A moment author viewing another user's comment sees
     * both.
     */
    override fun showCommentActions(commentId: Long, uid: String?, content: String?, replyTo: Long?) {
        ActionSheetDialog(mActivity).builder().setCancelable(true).setCanceledOnTouchOutside(true).apply {
            if (uid != UserInfoConfig.getInstance().id) {
                addSheetItem(getString(R.string.report), ActionSheetDialog.SheetItemColor.BLACK, ActionSheetDialog.OnSheetItemClickListener { which ->
                    OperationHelper.build().onEvent("Click_ReportBT_InMomentsDetailPage")
                    openReportPage(commentId, false)
                })
            }
            if (UserInfoConfig.getInstance().id == dynamicBean?.uid || uid == UserInfoConfig.getInstance().id) {
                addSheetItem(getString(R.string.delete), ActionSheetDialog.SheetItemColor.BLACK, ActionSheetDialog.OnSheetItemClickListener { which ->
                    OperationHelper.build().onEvent("Click_DeleteBT_InMomentsDetailPage")
                    confirmCommentDelete(commentId, replyTo)
                })
            }
        }.show()
    }

    /**
     * Returns early when Utils.isFastDoubleClick(500) reports true. Otherwise it asks for
     * confirmation, and on delete the presenter's answer arrives in onCommentDeleted.
     */
    private fun confirmCommentDelete(commentId: Long, replyTo: Long?) {
        if (Utils.isFastDoubleClick(500)) {
            return
        }
        MessageDialog2.Builder(this)
                .setMessage(getString(R.string.confirm_to_delete_comment))
                .setNegativeText(R.string.delete)
                .setPositiveText(R.string.keep)
                .setMessageGravity(1)
                .setAutoClose(true)
                .setNegativeListener { _ ->
                    presenter.deleteComment(commentId, replyTo)
                }
                .create().show()
    }

    override fun onUserLoaded(userInfo: OtherUserBean?) {

    }

    override fun onBannersLoaded(banners: MutableList<out HomeItem>?) {

    }


    fun onDynamicBeanChanged(dynamicBean: DynamicBean?) {

    }

    fun onShareDynamic(dynamicBean: DynamicBean?) {

    }


    /**
     * Falls back to an empty string when the input view is not available.
     */
    private fun getInputText(): String {
        et_input?.let {
            return it.text.toString()
        }
        return ""
    }


    override fun onListLoaded(action: Int, refresh: Boolean, data: MutableList<DynamicBean>?, error: String?) {

    }

    /**
     * keyboardEnable lets the immersion bar resize the layout for the soft keyboard so the input
     * bar stays above it.
     */
    override fun initImmersionBar() {
        super.initImmersionBar()

        ImmersionBar.with(this)
                .keyboardEnable(true)
                .init()
    }

    /**
     * Offered to non-authors only, from the top-right button; it opens the report page for the
     * moment itself.
     */
    private fun showReportSheet(bean: DynamicBean?) {
        ActionSheetDialog(mActivity).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem(getString(R.string.report), ActionSheetDialog.SheetItemColor.DARKGRAY) {
                    bean?.run {
                        openReportPage(this.id,true)
                    }
                }.show()
    }

    /**
     * Opens the report screen through ARouter with the target id; isDynamic tells it whether the
     * id is a moment or a comment.
     */
    private fun openReportPage(id: Long, isDynamic: Boolean) {
        ARouter.getInstance()
                .build("/chat/ReportActivity")
                .withLong(ReportActivity.EXTRA_ID, id)
                .withBoolean(ReportActivity.EXTRA_IS_DYNAMIC, isDynamic)
                .navigation()
    }

    /**
     * Turns autoplay off when more than 40% of the video has scrolled above the top, and back on
     * when scrolling up brings it under that line. With a video 400 high the line is -160: card
     * top -500 plus video top 300 is -200, which is below -160, so it stops.
     */
    fun checkVideoVisibility(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (adapter == null) {
            return
        }
        dynamicBean?.video?.let {
            if (!it.videoUrl.isNullOrEmpty()) {
                recyclerView.baseline
                (recyclerView.layoutManager as LinearLayoutManager).also {
                    // Once the moment card is fully off screen, autoplay is off regardless of
                    // direction.
                    if (it.findFirstVisibleItemPosition() > 0) {
                        detailBinder.setAutoPlay(false)
                        return
                    }
                    it.findViewByPosition(0)?.also { firstVisibleItemView ->
                        firstVisibleItemView.findViewById<View>(R.id.rlVideo)?.also { videoLayout ->
                            if (dy > 0) {
                                if (firstVisibleItemView.top < 0) {
                                    if ((videoLayout.top + firstVisibleItemView.top) < (-videoLayout.height) * 0.4) {
                                        detailBinder.setAutoPlay(false)
                                    }
                                }
                            } else if (dy < 0) {
                                if (firstVisibleItemView.top < 0) {
                                    if ((videoLayout.top + firstVisibleItemView.top) > (-videoLayout.height) * 0.4) {
                                        detailBinder.setAutoPlay(true)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Back first closes an open emoji panel and stays on the screen. Otherwise the current bean is
     * returned as RESULT_OK under RESULT_DATA_KEY_NAME before leaving.
     */
    override fun onBackPressed() {
        if (panel_root.visibility == View.VISIBLE) {
            KPSwitchConflictUtil.hidePanelAndKeyboard(panel_root)
            panelShowing = false
            resetInput()
        } else {
            dynamicBean?.let {
                intent = Intent()
                intent.putExtra(RESULT_DATA_KEY_NAME,it)
                this.setResult(Activity.RESULT_OK,intent)
            }
            super.onBackPressed()
        }
    }

    /**
     * Resumes and pauses the binder's playback along with the activity's lifecycle.
     */
    override fun onResume() {
        super.onResume()
        detailBinder.resume()
    }

    override fun onPause() {
        super.onPause()
        detailBinder.pause()
    }

}

package com.lormedex.calridex.teenmode.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.orhanobut.logger.Logger
import com.lormedex.calridex.base.BaseFragmentActivity
import com.lormedex.calridex.common.observer.NetworkObserver
import com.lormedex.calridex.ext.dpToPx
import com.alibaba.android.arouter.launcher.ARouter
import com.lormedex.calridex.teenmode.data.TeenModeRoomRepository
import com.lormedex.calridex.teenmode.decoration.TeenModeDecoration
import com.lormedex.calridex.teenmode.itembinder.NoMoreViewBinder
import com.lormedex.calridex.teenmode.itembinder.TeenModeItemBinder
import com.lormedex.calridex.teenmode.model.TeenModeEvent
import com.lormedex.calridex.teenmode.model.TeenModeVideo
import com.calridex.videolive.R
import com.gj.basemodule.config.AppPrefs
import com.gj.rong.event.CountEvent
import com.gj.rong.event.RongCloudNewMsgEvent
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from
import kotlinx.android.synthetic.main.activity_teen_mode.*
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.ref.WeakReference
import java.util.Calendar
import kotlin.jvm.JvmStatic

@Route(path = "/teen/teen_mode_activity")
class TeenModeActivity: BaseFragmentActivity() {
    companion object {
        const val NIGHT_START_HOUR = 22
        const val NIGHT_END_HOUR = 6 //前一天22点开始，延迟到第二天的6点结束
        const val MSG_CHECK_TEEN_MODE = 1
        const val MSG_SHOW_ANTI_ADDICTION = 2
        @JvmStatic
        fun start(context: Context,intoAntiAddiction:Boolean) {
            val intent = Intent(context,TeenModeActivity::class.java)
            // CLEAR_TASK together with NEW_TASK clears the existing task, so this screen becomes
            // the only activity and back cannot return to earlier screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            intent.putExtra("into_anti_addiction",intoAntiAddiction)
            context.startActivity(intent)
        }

        /**
         * Holds the activity only through a WeakReference, so a pending delayed message does not
         * keep a destroyed activity alive. Messages that arrive after collection are dropped.
         */
        private class TeenHandler(activity: TeenModeActivity) : Handler() {
            val activityRef:WeakReference<TeenModeActivity> = WeakReference(activity)
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                val teeActivity = activityRef.get()
                if(teeActivity != null){
                    // The first check runs shortly after start. At night it blocks at once;
                    // otherwise it schedules a second message for the moment the curfew begins.
                    if(msg.what == MSG_CHECK_TEEN_MODE){
                        if(teeActivity.isNightTime()){
                            AntiAddictionActivity.start(teeActivity, 0)
                        }else{
                            sendEmptyMessageDelayed(MSG_SHOW_ANTI_ADDICTION,teeActivity.millisUntilCurfew())
                        }
                    }else if(msg.what == MSG_SHOW_ANTI_ADDICTION){
                        AntiAddictionActivity.start(teeActivity, 0)
                    }
                }
            }
        }
    }

    private lateinit var  adapter:MultiTypeAdapter
    private lateinit var  data: ArrayList<TeenModeVideo>
    private lateinit var mTeenHandler: TeenHandler

    override fun setupAdapter() {
        mTeenHandler = TeenHandler(this)
        adapter = MultiTypeAdapter()
        // Read here because initData uses it. The default of true runs the curfew check when the
        // extra is absent.
        intoAntiAddiction = intent.getBooleanExtra("into_anti_addiction",true)
        adapter.register(TeenModeVideo::class.java, TeenModeItemBinder { position ->
            TeenModeVideoPlayActivity.start(this@TeenModeActivity,data,position)
        })
        adapter.register(Int::class.javaObjectType,NoMoreViewBinder())
    }

    override fun bindListeners() {
        tvExit.setOnClickListener { CloseTeenModeActivity.start(this@TeenModeActivity) }
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            onBackPressed()
        }

        // Passing false disables load-more. Only pull-to-refresh is used, and it reloads the whole
        // list.
        refreshLayout.setEnableLoadmore(false)
        refreshLayout.setOnRefreshListener(object: OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadVideos()
            }
        })
    }

    private var intoAntiAddiction = true
    override fun getLayoutId(): Int {
        return R.layout.activity_teen_mode
    }

    override fun initData(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        loadVideos()
        // The teen-mode flag is saved on every entry, whichever launcher opened this screen.
        AppPrefs.getInstance().setTeenMode(true)
        if(intoAntiAddiction){
            // The 500 ms delay lets the screen finish appearing before the curfew check can cover
            // it with the anti-addiction page.
            mTeenHandler.sendEmptyMessageDelayed(MSG_CHECK_TEEN_MODE,500)
        }
    }

    private fun loadVideos(){
        TeenModeRoomRepository.getTeenModeRooms().`as`(AutoDispose.autoDisposable<List<TeenModeVideo>>(from(this, Lifecycle.Event.ON_DESTROY))).subscribe(object : NetworkObserver<List<TeenModeVideo>>() {
            override fun onNext(t: List<TeenModeVideo>) {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                // This cast requires the repository to emit an ArrayList. Any other List
                // implementation throws ClassCastException here.
                data = t as ArrayList<TeenModeVideo>
                val videos = arrayListOf<Any>()
                videos.addAll(t)
                // Appends the Int sentinel that NoMoreViewBinder renders as the footer. The span
                // lookup makes it full width.
                videos.add(1)
                adapter.setItems(videos)
                adapter.notifyDataSetChanged()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            }
        })
    }

    override fun initView() {
        recyclerView.adapter = adapter
        val gridLayoutManager = GridLayoutManager(this,2)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup(){
            override fun getSpanSize(position: Int): Int {
                var videoType = adapter.typePool.firstIndexOf(TeenModeVideo::class.java)
                // Video cells take one of the two columns. Every other view type, including the
                // footer, spans both.
                return if(adapter.getItemViewType(position) == videoType) 1 else 2
            }
        }
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.addItemDecoration(TeenModeDecoration(gridLayoutManager,5.dpToPx()))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the curfew message is removed here. A pending MSG_CHECK_TEEN_MODE is left in the
        // queue and is ignored once the weak reference clears.
        mTeenHandler.removeMessages(MSG_SHOW_ANTI_ADDICTION)
        EventBus.getDefault().unregister(this)
    }
    /**
     * 是否是宵禁时间
     * 宵禁开始时间到第二天的宵禁结束时间
     */
    private fun isNightTime():Boolean{
        val nowCalendar = Calendar.getInstance()
        return nowCalendar.get(Calendar.HOUR_OF_DAY) >= NIGHT_START_HOUR ||
                nowCalendar.get(Calendar.HOUR_OF_DAY) < NIGHT_END_HOUR
    }

    //距离宵禁时间时间差
    private fun  millisUntilCurfew():Long{
        val calendar  = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = NIGHT_START_HOUR
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        return calendar.timeInMillis - System.currentTimeMillis()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: TeenModeEvent) {
        // Event code 1001 leaves teen mode: this screen finishes and the main live screen opens.
        if(event.code == 1001){
            finish()
            ARouter.getInstance().build("/chat/ChatMainActivity").navigation(this)
        }
    }

    override fun onActivityResult( requestCode:Int,  resultCode:Int,  data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 0 matches the one passed to AntiAddictionActivity. An OK result closes this
        // screen.
        if (requestCode === 0 && resultCode === Activity.RESULT_OK) {
            finish()
        }
    }

    private var mIsNoticeCountShown = false

    /**
     * 融云消息数量统计
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: CountEvent) {
        Logger.d("消息未读数"+event.count)
        // The sticky count is applied only once, from the first event. Later counts are ignored,
        // and new messages only ever set the dot to visible.
        if (!mIsNoticeCountShown) {
            findViewById<ImageView>(R.id.ivUnread).visibility = if (event.count <= 0) View.GONE else View.VISIBLE
            mIsNoticeCountShown = true
        }
    }

    /**
     * 接收到了融云的新会话
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: RongCloudNewMsgEvent) {
        val newReceivedMessage = event.message ?: return
        val targetId = newReceivedMessage.targetId
        if (targetId == null || targetId.isNullOrEmpty()) {
            return
        }
        // A new conversation can only show the unread dot. Nothing here hides it again.
        if (ivUnread.visibility != View.VISIBLE) {
            Logger.d("收到新会话了" + newReceivedMessage.targetId)
            ivUnread.visibility = View.VISIBLE
        }
    }
}

/*
 * Shows a bottom-anchored dialog listing the online audience of a live or audio room. The room id
 * and audio flag come in as arguments from newInstance and are read in onCreate, where the list
 * adapter is also built. onViewCreated attaches that adapter, and onStart sizes the window and
 * hooks the loading layout so that each load request calls loadAudiences. That method picks the
 * audio or live source, then on the main thread handleAudiences fills the count text and the list
 * before the loading layout switches to empty, content or error. Row taps go to a listener that is
 * held weakly and set through registerListener.
 */
package com.lormedex.calridex.live.ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lormedex.calridex.R
import com.lormedex.calridex.common.RxSchedulers
import com.lormedex.calridex.common.Utils
import com.lormedex.calridex.common.observer.NetworkObserver
import com.lormedex.calridex.listener.AudienceActionListener
import com.lormedex.calridex.live.itembinder.LiveAudienceViewBinder
import com.lormedex.calridex.live.manager.LiveRoomRepository
import com.lormedex.calridex.live.manager.SocialRoomApi
import com.lormedex.calridex.live.model.http.GetLiveAudiences
import com.lormedex.calridex.live.model.http.LiveAudience
import com.gj.basemodule.ui.widget.SuperLoadingLayout
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import tv.zenlemex.core.util.ToastUtils

import java.lang.ref.WeakReference

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions

import me.drakeet.multitype.MultiTypeAdapter

/**
 * Describe:显示直播间观众
 */
@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class LiveAudienceDialog : DialogFragment() {

    //data
    private lateinit var roomId: String
    /**
     * Chooses the data source, the hint string and the fallback count.
     */
    private var audioLive: Boolean = false
    //views
    private lateinit var adapter: MultiTypeAdapter

    /**
     * Held weakly so the dialog does not keep the listener alive; if it was never registered or
     * has been collected, row taps do nothing.
     */
    private var listenerRef: WeakReference<AudienceActionListener>? = null

    companion object {

        @JvmStatic
        fun newInstance(mid: String, isAudioLive: Boolean): LiveAudienceDialog {
            return LiveAudienceDialog().apply {
                arguments = Bundle().apply {
                    // These keys must match the ones read in onCreate.
                    putString("extra_rid", mid)
                    putBoolean("extra_is_audio_live", isAudioLive)
                }
            }
        }

        const val TAG = "LiveOnlineUsersDialog"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_live_audience_online, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter already exists here because onCreate runs before onViewCreated.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.BottomDialogTheme)

        arguments?.let {
            // roomId is assigned only here, so the dialog must be built through newInstance;
            // otherwise a later read of roomId throws.
            this.roomId = it.getString("extra_rid")!!
            this.audioLive = it.getBoolean("extra_is_audio_live")
        }

        this.adapter = MultiTypeAdapter()
        // A tapped row passes its nickname, uid, headPic and type to the registered listener.
        this.adapter.register(LiveAudience::class.java, LiveAudienceViewBinder { onlineUser ->
            listenerRef?.get()?.onMessageSent(onlineUser.nickname, onlineUser.uid, onlineUser.headPic, onlineUser.type)
        })
    }

    override fun onStart() {
        super.onStart()

        // The dialog window exists by onStart, so sizing it here takes effect.
        configureWindow()
        // Fetching starts only from this callback, so the list loads whenever the loading layout
        // asks for data.
        requireView().findViewById<SuperLoadingLayout>(R.id.loadingPager).setOnStartLoadDataListener(object : SuperLoadingLayout.OnStartLoadDataListener {
            override fun onStartLoadData() {
                loadAudiences()
            }
        })
    }

    private fun loadAudiences() {
        // The audio room asks the social room server and counts 50 by default, the live room 30.
        val audiences = if (audioLive) SocialRoomApi.getInstance().getOnlineUsers(roomId)
        else LiveRoomRepository.getInstance().getOnlineUsers(roomId)
        // AutoDispose disposes the subscription at the lifecycle event that matches the one it
        // started in, so callbacks that use requireView stop after that point.
        audiences
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(object : NetworkObserver<GetLiveAudiences>() {
                    override fun onNext(t: GetLiveAudiences) {
                        // Runs before the status check, so the count text is updated even when the
                        // list is empty.
                        handleAudiences(t, if (audioLive) "50" else "30")

                        // empty list shows the empty page, otherwise the content
                        if (t.lists == null || t.lists!!.isEmpty()) {
                            requireView().findViewById<SuperLoadingLayout>(R.id.loadingPager).setStatus(SuperLoadingLayout.STATE_EMPTY)
                            requireView().findViewById<SuperLoadingLayout>(R.id.loadingPager).findViewById<TextView>(R.id.tvEmpty)?.setText(R.string.live_online_empty)
                        } else {
                            requireView().findViewById<SuperLoadingLayout>(R.id.loadingPager).setStatus(SuperLoadingLayout.STATE_CONTENT)
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        requireView().findViewById<SuperLoadingLayout>(R.id.loadingPager).setStatus(SuperLoadingLayout.STATE_ERROR)
                    }
                })
    }

    private fun handleAudiences(response: GetLiveAudiences, defaultCount: String) {
        val hintRes = if (audioLive) R.string.audio_online_user_hint else R.string.online_user_hint
        // A null num falls back to the default; for example, an audio room with no num shows the
        // hint with "50".
        requireView().findViewById<TextView>(R.id.tvShowCount).text = ToastUtils.getString(hintRes, response.num ?: defaultCount)
        val lists = response.lists
        // A null list keeps the previous items, while an empty list replaces them.
        if (lists != null) {
            adapter.items = lists
            adapter.notifyDataSetChanged()
        }
    }

    private fun configureWindow() {
        // A tap outside closes the dialog, and a dim amount of 0 leaves the content behind
        // undimmed.
        dialog?.setCanceledOnTouchOutside(true)
        val window = dialog?.window
        window?.run {
            setGravity(Gravity.BOTTOM)
            setDimAmount(0f)
            // Uses the second element of getScreenWH minus dip2px(200); for example, a value of
            // 1920 with dip2px returning 600 gives a window 1320 pixels tall.
            val screenHeight = Utils.getScreenWH(ToastUtils.getAppContext())[1] - ToastUtils.dip2px(200)
            setLayout(LinearLayout.LayoutParams.MATCH_PARENT, screenHeight)
        }
    }

    fun registerListener(listener: AudienceActionListener) {
        // Only one listener is kept at a time, and the old reference is cleared before it is
        // replaced.
        listenerRef?.clear()
        listenerRef = WeakReference<AudienceActionListener>(listener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

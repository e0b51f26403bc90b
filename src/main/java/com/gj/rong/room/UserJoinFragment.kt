/*
 * Shows a banner for each user-entry event that arrives on RxBus as a DataHolder, plus a mount
 * effect when the entry has one. Events wait in pendingQueue. drainEntryQueue, posted through
 * handler, starts the next entry only while neither textPlaying nor svgaPlaying is set, and it
 * hides both views once the queue is empty. When a text banner or an effect ends, it clears its
 * flag and drains again, so entries play one after another.
 */
package com.gj.rong.room

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.lormedex.calridex.ui.widget.TypeTextView
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.RxBus
import com.gj.effect.EffectComposition
import com.gj.effect.EffectLoadListener
import com.gj.effect.EffectLoader
import com.gj.effect.GJEffectView
import com.gj.effect.layer.OptionEffectItem
import com.gj.effect.layer.TypedEffectItem
import com.gj.soload.CacheStrategyFactory
import com.gj.soload.DefaultEffectConfig
import com.gj.rong.R
import com.gj.rong.event.DataHolder
import com.gj.rong.room.message.RoomCustomExtra
import com.gj.rong.room.message.RoomGiftInfo
import com.uber.autodispose.android.lifecycle.autoDispose
import io.reactivex.functions.Consumer
import tv.zenlemex.core.util.ToastUtils
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue

class UserJoinFragment : BaseKotlinFragment() {

    private lateinit var viewModel: RoomViewModel

    /**
     * Unbounded, so offer never rejects. Items are added from the bus subscriber and removed
     * inside handler posts.
     */
    private val pendingQueue: BlockingQueue<Map<String, String>> = LinkedBlockingQueue()

    /**
     * Loaded once and reused. Its listener is replaced on every showEntryText, so it acts on the
     * current entry.
     */
    private var enterAnimation: Animation? = null

    // 进入直播间的人的uid
    private var recentJoins: MutableMap<String, Long> = mutableMapOf()

    /**
     * Set when a banner starts. Cleared 1200 ms after its typing finishes.
     */
    private var textPlaying = false

    /**
     * Set only while a loaded effect of a type other than 6 plays. The effect's end listener
     * clears it.
     */
    private var svgaPlaying = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_join
    }

    override fun initViewModel() {
        super.initViewModel()
        // Activity scope shares one RoomViewModel with the other fragments of the same activity.
        viewModel = ViewModelProvider(requireActivity()).get(RoomViewModel::class.java)
    }

    override fun subscribeRoomEvents() {
        super.subscribeRoomEvents()

        // autoDispose ends the subscription at ON_DESTROY.
        RxBus.getInstance().toObservable(DataHolder::class.java)
            .autoDispose(this, Lifecycle.Event.ON_DESTROY)
            .subscribe({ holder ->

                val content = holder.data ?: return@subscribe

                if (isBlocked(content["uid"])) {
                    return@subscribe
                }

                // Queued before draining, so an entry that arrives while another is playing waits
                // instead of being lost.
                pendingQueue.offer(content)

                drainEntryQueue()

            }, ErrorPrinter)
    }

    private fun drainEntryQueue() {
        // Without a view or banner root nothing is polled. Queued entries stay until a later
        // drain.
        if (view == null || view?.findViewById<FrameLayout>(R.id.userEnterRoot) == null) {
            return
        }

        handler.post {
            // The flags are checked inside the post, so they are read when the runnable executes
            // rather than when it was posted.
            if (!textPlaying && !svgaPlaying) {

                val next = pendingQueue.poll()

                if (next != null) {
                    playEntryEffect(next)
                } else {
                    // Both views are hidden only when nothing is playing and the queue is empty.
                    if (pendingQueue.size == 0
                        && view != null
                        && view!!.findViewById<FrameLayout>(R.id.userEnterRoot) != null
                        && view!!.findViewById<GJEffectView>(R.id.entryEffect) != null
                    ) {
                        view!!.findViewById<FrameLayout>(R.id.userEnterRoot).visibility =
                            View.GONE
                        view!!.findViewById<GJEffectView>(R.id.entryEffect).visibility =
                            View.GONE
                    }
                }

            }
        }
    }

    private fun showEntryText(content: Map<String, String>) {

        val tName = content["nickname"] ?: ""
        val tNoble_level: String? = content["mountId"]
        val uid = content["uid"]
        // True only when mountId is a number above zero. For example, "3" selects the coloured
        // mount wording and "0" selects the plain wording.
        val hasMount = tNoble_level.isNullOrEmpty().not() && (tNoble_level?.toInt() ?: 0) > 0
        val riseName = content["mountName"]
        val action = content["mountAction"]

        // 移动座驾动画
        if (enterAnimation == null) {
            enterAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_live_user_entry_trans)
        }

        // Clears and hides the previous text before the slide-in, so the old text does not show
        // during the animation.
        view!!.findViewById<TypeTextView>(R.id.tvContent).text = ""

        view!!.findViewById<TypeTextView>(R.id.tvContent).visibility = View.GONE

        // The text is typed only after the slide-in ends. With a mount, the nickname is yellow,
        // followed by a space, the action and the mount name with no space between them, then the
        // entry text. Without one, the text is the nickname, a space and the entry text.
        enterAnimation!!.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                val string: CharSequence

                if (hasMount) {
                    val ssb = SpannableString(tName)
                    val foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#FFFFEB50"))
                    ssb.setSpan(foregroundColorSpan, 0, ssb.length, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
                    string = SpannableStringBuilder.valueOf(ssb)
                        .append(" ").append(action).append(riseName).append(mActivity.resources.getString(R.string.live_user_entry_text))
                } else {
                    string = SpannableStringBuilder.valueOf(tName).append(" ").append(mActivity.resources.getString(R.string.live_user_entry_text))
                }

                view!!.findViewById<TypeTextView>(R.id.tvContent).typeText(string)

                view!!.findViewById<TypeTextView>(R.id.tvContent).visibility = View.VISIBLE
            }
        })

        // Set before the animation starts, so drains posted meanwhile skip playback.
        textPlaying = true

        view!!.findViewById<FrameLayout>(R.id.userEnterRoot).visibility = View.VISIBLE
        view!!.findViewById<FrameLayout>(R.id.userEnterRoot).startAnimation(enterAnimation)
        // A tap opens the entering user's profile through the router.
        view!!.findViewById<FrameLayout>(R.id.userEnterRoot).setOnClickListener(OtherInfoClickListener(uid))

        view!!.findViewById<TypeTextView>(R.id.tvContent).setOnTypeViewListener(object : TypeTextView.TypeViewListener {
            override fun onTypeStart() {

            }

            // The banner stays for 1200 ms after typing ends. A running effect blocks the drain
            // here, and the effect's own end listener drains instead.
            override fun onTypeFinished() {
                ToastUtils.postDelayed({
                    textPlaying = false

                    if (!svgaPlaying) {
                        drainEntryQueue()
                    }

                }, 1200)
            }
        })
    }

    private fun playEntryEffect(content: Map<String, String>) {
        // A missing or non-numeric mountId counts as zero; a zero or negative id shows only the
        // text banner, whose finish callback drains the queue.
        val hasMount = content["mountId"]?.toIntOrNull() ?: 0
        if (hasMount > 0) {
            val svga = content["androidSvgaMount"]

            // The SVGA resource is preferred, with androidMount as the fallback.
            val useSvga = !TextUtils.isEmpty(svga)

            val resource = if (useSvga) {
                svga
            } else {
                content["androidMount"]
            }

            // With no resource, neither banner nor effect shows for this entry, and the next
            // queued entry is tried.
            if (resource.isNullOrEmpty()) {
                drainEntryQueue()
                return
            }

            // Stops and empties the effect view, then drains only if the banner has already
            // finished.
            val effectListener = object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)

                    svgaPlaying = false

                    view?.findViewById<GJEffectView>(R.id.entryEffect)?.apply {
                        stop()
                        removeAllViews()

                        visibility = View.GONE

                        if (!textPlaying) {
                            drainEntryQueue()
                        }
                    }
                }
            }


            // Loading is asynchronous, and the entry becomes visible only in onLoadComplete.
            EffectLoader.with(mActivity)
                .config(DefaultEffectConfig())
                .cacheStrategy(CacheStrategyFactory.create())
                .load(resource, null, object : EffectLoadListener {
                    override fun onLoadComplete(composition: EffectComposition?) {

                        val entryEffect = view?.findViewById<GJEffectView>(R.id.entryEffect)

                        // If the view is gone or the composition is null, nothing plays and no
                        // flag is set. The entry is skipped until another event triggers a drain.
                        if (entryEffect != null && composition != null) {

                            // Only the first item decides the effect type. Items of other classes
                            // count as type 0.
                            val item = composition.items[0]
                            val effectType = when (item) {
                                is TypedEffectItem -> {
                                    item.effectType
                                }
                                is OptionEffectItem -> {
                                    item.effectType
                                }
                                else -> {
                                    0
                                }
                            }

                            // A type 6 effect is not played in this view. It is sent as a local
                            // gift message holding the resource, with count 1 and combo 0, and
                            // only the banner runs.
                            if (effectType == 6) {

                                // 发送本地消息
                                val giftInfo = RoomGiftInfo().apply {
                                    comboCount = 0
                                    androidEffect = resource
                                    giftCount = 1
                                }

                                val customExtra = RoomCustomExtra()
                                customExtra.gift = giftInfo

                                // Left false so that the banner's finish callback alone drives the
                                // next drain.
                                svgaPlaying = false

                                showEntryText(content)

                                viewModel.sendCustomExtra(customExtra)

                            } else {
                                // The cast requires the effect view to sit in a RelativeLayout.
                                val layoutParams = view!!.findViewById<GJEffectView>(R.id.entryEffect).layoutParams as RelativeLayout.LayoutParams

                                if (useSvga) {
                                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                                    // An SVGA effect is anchored above the banner root. The other
                                    // branch passes anchor 0, which clears an ABOVE rule left by
                                    // an earlier SVGA entry.
                                    layoutParams.addRule(RelativeLayout.ABOVE, R.id.userEnterRoot)
                                } else {
                                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                                    layoutParams.addRule(RelativeLayout.ABOVE, 0)
                                }

                                view!!.findViewById<GJEffectView>(R.id.entryEffect).layoutParams =
                                    layoutParams

                                // Set before showEntryText, so the banner's finish callback does
                                // not drain while the effect is playing.
                                svgaPlaying = true

                                showEntryText(content)

                                composition.isAutoPlay = true
                                entryEffect.setConfig(composition)
                                view!!.findViewById<GJEffectView>(R.id.entryEffect).visibility =
                                    View.VISIBLE

                                // A new listener is added for each played entry.
                                view!!.findViewById<GJEffectView>(R.id.entryEffect).addAnimatorListener(
                                    effectListener
                                )
                            }
                        }
                    }
                })

        } else {
            // Entries without a mount show only the text banner.
            showEntryText(content)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the typing listener, so typing that finishes after the view is destroyed no
        // longer schedules a drain.
        view?.findViewById<TypeTextView>(R.id.tvContent)?.setOnTypeViewListener(null)
    }

    private fun isBlocked(uid: String?): Boolean {
        return false
    }

    /**
     * Errors are only printed. In RxJava an error ends the subscription, so no later entry events
     * are received.
     */
    private object ErrorPrinter : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * userId may be null and is passed as the USER_ID extra.
     */
    private class OtherInfoClickListener(private val userId: String?) : View.OnClickListener {
        override fun onClick(v: View?) {
            ARouter.getInstance().build("/chat/OtherInfoActivity")
                .withString("USER_ID", userId).navigation()
        }
    }
}

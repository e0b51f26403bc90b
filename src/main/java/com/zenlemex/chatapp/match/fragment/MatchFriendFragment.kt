/*
 * Shows a swipeable stack of match cards and acts on the top card: it opens a chat, offers voice
 * or video calls, and sends greetings. initData creates the presenter, and mPresenter is set only
 * when setPresenter is called. initViews builds the adapter and asks for cards, which arrive in
 * showUserList, where the card layout manager and touch helper are installed. Swipes go back to
 * the presenter as like or dislike, and the presenter may call showMatchAnimation and
 * showLikeTips. One shared player plays a card's audio clip and marks the first item selected
 * while it plays.
 */
package com.zenlemex.chatapp.match.fragment

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lormedex.calridex.common.player.PlayerPool
import com.lormedex.calridex.common.player.VideoPlayer2
import com.calridex.audiochat.onevone.common.ChatCallManager
import com.fourwy.mlynf.R
import com.github.florent37.viewanimator.ViewAnimator
import com.gj.basemodule.api.DefaultObserver
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.dialog.ActionSheetDialog
import com.gj.basemodule.ui.dialog.MessageDialog2
import com.gj.basemodule.utils.ActivityUtils
import com.gj.basemodule.utils.DeviceChecks
import com.gj.basemodule.utils.ScreenUtils
import com.gj.rong.activity.RongConversationActivity
import com.zenlemex.chatapp.chat.GreetEventHub
import com.zenlemex.chatapp.chat.GreetResultModel
import com.zenlemex.chatapp.event.ShowMatchListEvent
import com.zenlemex.chatapp.friends.PickupHelper
import com.zenlemex.chatapp.friends.PickupViewImpl
import com.zenlemex.chatapp.match.CircleBorderTransformation
import com.zenlemex.chatapp.match.MatchBitmapUtils
import com.zenlemex.chatapp.widgets.stackcard.CardConfig
import com.zenlemex.chatapp.match.contract.MatchContract
import com.zenlemex.chatapp.match.model.DefaultMatchParams
import com.zenlemex.chatapp.match.model.MatchCardModel
import com.zenlemex.chatapp.match.presenter.MatchCardPresenter
import com.zenlemex.chatapp.match.widget.MatchCardItemBinder
import com.zenlemex.chatapp.match.widget.MatchEmptyCardItemBinder
import com.zenlemex.chatapp.model.ShowMatchGuideDialogEvent
import com.zenlemex.chatapp.widgets.stackcard.CardItemTouchCallback
import com.zenlemex.chatapp.widgets.stackcard.CardLayoutManager
import com.zenlemex.chatapp.widgets.stackcard.CardStackCallback
import com.zenlemex.chatapp.widgets.stackcard.utils.ReItemTouchHelper
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Rationale
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.util.UIUtils
import kotlin.math.abs

class MatchFriendFragment : BaseKotlinFragment(), MatchContract.View2 {
    /**
     * Set only by setPresenter. Calls written with ?. are skipped while it is null, but the button
     * handlers use !! on getCurrentUser.
     */
    private var mPresenter: MatchContract.Presenter? = null
    /**
     * A new instance is made on each showUserList call and handed to the CardLayoutManager for
     * that list.
     */
    private var itemTouchHelper: ReItemTouchHelper? = null

    private var adapter: MultiTypeAdapter? = null
    /**
     * Built in initData from the host activity. Each greet result passes it to
     * PickupHelper.handleResult, and the greeting button only checks it for null.
     */
    private var friendAdapter: PickupViewImpl<Any?>? = null
    /**
     * Stays true until the first showMatchGuide call. On the first onResume it keeps the card list
     * hidden while the guide event is posted.
     */
    private var firstLoad = true
    /**
     * Created lazily on first access, using the application context. onStop stops it and onDestroy
     * releases it.
     */
    private val soundPlayManager by lazy {
        PlayerPool.createPlayer(mActivity.applicationContext)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The isRegistered check stops a repeat onCreate on the same instance from registering
        // twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this@MatchFriendFragment)) {
            EventBus.getDefault().register(this@MatchFriendFragment)
        }
    }

    override fun initData() {
        // The !! cast fails if the fragment is not attached to a BaseMFragmentActivity.
        friendAdapter = PickupViewImpl((activity as BaseMFragmentActivity?)!!)
        // The instance is not stored here; mPresenter is filled only through setPresenter.
        MatchCardPresenter(this)
    }

    override fun initViews() {
        // In check mode the call and greeting buttons are hidden, and only the message button
        // stays.
        if (AppConfig.getInstance().isCheckMode) {
            requireView().findViewById<ImageView>(R.id.ivCall).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivHi).visibility = View.GONE
        }

        this.setupAdapter()
        // INVISIBLE rather than GONE, so the list keeps its layout space. It is shown again by
        // onResume after the first visit, by showMatchGuide, or by a ShowMatchListEvent.
        requireView().findViewById<RecyclerView>(R.id.matchRecyclerView).visibility = View.INVISIBLE
        // The loaded cards come back through showUserList.
        mPresenter?.loadCards()

        // The subscription lasts until ON_DESTROY, when AutoDispose ends it. Each greet result
        // goes to PickupHelper with this fragment's hashCode, the same value the greeting button
        // passes to PickupHelper.pickUp.
        GreetEventHub.getInstance().observeGreets()
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this@MatchFriendFragment, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : DefaultObserver<GreetResultModel>() {
                    override fun onNext(greetObserverModel: GreetResultModel) {
                        Logger.log("mmmm", "RxGreet onNext")
                        PickupHelper.handleResult(mActivity, greetObserverModel, friendAdapter!!, null, this@MatchFriendFragment.hashCode())
                    }
                })
    }

    override fun onResume() {
        super.onResume()
        // On the first resume firstLoad is still true, so the list stays hidden. On later resumes
        // it is shown again if it was hidden.
        if (requireView().findViewById<RecyclerView>(R.id.matchRecyclerView).visibility != View.VISIBLE) {
            if (!firstLoad) {
                requireView().findViewById<RecyclerView>(R.id.matchRecyclerView).visibility = View.VISIBLE
            }
        }
        showMatchGuide()
    }

    /**
     * The first call clears firstLoad and posts ShowMatchGuideDialogEvent without showing the
     * list. Every later call makes the list visible.
     */
    private fun showMatchGuide() {
        if (firstLoad) {
            firstLoad = false
            //展示匹配首次引导蒙层
            EventBus.getDefault().post(ShowMatchGuideDialogEvent())
        } else requireView().findViewById<RecyclerView>(R.id.matchRecyclerView).visibility = View.VISIBLE
    }

    override fun bindListeners() {
        // Every button reads the presenter's current card and ignores the tap when its uid is
        // empty.
        requireView().findViewById<ImageView>(R.id.ivMsg).setOnClickListener {
            // isFastDoubleClick drops rapid repeat taps.
            if (UIUtils.isFastDoubleClick()) return@setOnClickListener
            val matchCardModel = mPresenter?.getCurrentUser()!!
            if (TextUtils.isEmpty(matchCardModel.uid))
                return@setOnClickListener
            // showCurrentUser opens the chat only when the card has a head picture.
            this@MatchFriendFragment.showCurrentUser(mPresenter?.getCurrentUser())
        }

        requireView().findViewById<ImageView>(R.id.ivCall).setOnClickListener {
            if (UIUtils.isFastDoubleClick()) return@setOnClickListener
            val matchCardModel = mPresenter?.getCurrentUser()!!
            if (TextUtils.isEmpty(matchCardModel.uid))
                return@setOnClickListener
            this@MatchFriendFragment.showCallOptions(mPresenter?.getCurrentUser())
        }

        requireView().findViewById<ImageView>(R.id.ivHi).setOnClickListener {
            val matchCardModel = mPresenter?.getCurrentUser()!!
            if (TextUtils.isEmpty(matchCardModel.uid)) return@setOnClickListener
            if (null != friendAdapter) {
                // Sends a greeting for a single uid, tagged with this fragment's hashCode to match
                // the handleResult call in initViews.
                PickupHelper.pickUp(arrayOf(mPresenter?.getCurrentUser()!!.uid), hashCode())
            }
        }
        // Player state is copied onto the first adapter item. selected turns true when playback is
        // ready and false when it stops, and the list is redrawn so the card can show this.
        soundPlayManager.setListener(object : VideoPlayer2.EmptyListener() {
            override fun onReady() {
                // With one item or none, nothing changes. Otherwise item 0 is cast to
                // MatchCardModel, so the first item must be a card.
                if (null != adapter?.items && adapter?.items!!.size > 1) {
                    (adapter?.items!![0] as MatchCardModel).selected = true
                    adapter?.notifyDataSetChanged()
                }
            }

            override fun onStopped() {
                if (null != adapter?.items && adapter?.items!!.size > 1) {
                    (adapter?.items!![0] as MatchCardModel).selected = false
                    adapter?.notifyDataSetChanged()
                }
            }

            override fun onError(e: Exception) {
                UIUtils.showToast(R.string.record_play_fail)
            }
        })
    }

    /**
     * A null card or an empty headPic does nothing, so no chat opens without a head picture.
     */
    private fun showCurrentUser(matchCardModel: MatchCardModel?) {
        if (matchCardModel == null) return
        if (!TextUtils.isEmpty(matchCardModel.headPic)) {
            openConversation(matchCardModel)
        }

    }

    private fun openConversation(matchCardModel: MatchCardModel) {
        RongConversationActivity.startChatWithOptions(mActivity, matchCardModel.uid, matchCardModel.nickname, matchCardModel.headPic, false, false, 2, "1")
    }

    /**
     * Builds a sheet of call choices for the card, after two refusals. Calls between users of the
     * same sex are refused. A female user is also refused when the other user's version is below
     * 6.5.4.
     */
    private fun showCallOptions(matchCardModel: MatchCardModel?) {
        if (matchCardModel == null) return
        if (matchCardModel.sex == UserInfoConfig.getInstance().sex) {
            UIUtils.showToast(R.string.call_unsupport_gender_same)
            return
        }
        if (UserInfoConfig.getInstance().isFemale) {
            // An empty toVersion becomes "0", which the comparison below refuses.
            val version = if (TextUtils.isEmpty(matchCardModel.toVersion)) "0" else matchCardModel.toVersion!!
            // The version is compared part by part with 6.5.4, reading the leading digits of each
            // dot-separated part; a missing or non-numeric part counts as 0. So "6.5.4" and "7.0"
            // pass while "6.5.3" is refused. A missing version is treated as "0" and always refused.
            if (ActivityUtils.compareVersion(version, "6.5.4") < 0) {
                UIUtils.showToast(R.string.call_unsupport_version)
                return
            }
        }
        // Video label rules. It is empty when both videoAuth and videoPrice are empty, which drops
        // the item. videoAuth "-1" gives the disturb text. A female user sees videoBean. Others
        // see the free text when videoPrice is "0", or else the price. For example, videoAuth "1"
        // and videoPrice "30" for a non-female user gives im_video_price formatted with "30".
        val videoText = if (UserInfoConfig.getInstance().isFemale) {
            if (TextUtils.isEmpty(matchCardModel.videoAuth) && TextUtils.isEmpty(matchCardModel.videoPrice)) {
                ""
            } else if ("-1" == matchCardModel.videoAuth) {
                getString(R.string.im_video_price_disturb)
            } else {
                getString(R.string.im_video_price_female, matchCardModel.videoBean)
            }
        } else {
            if (TextUtils.isEmpty(matchCardModel.videoAuth) && TextUtils.isEmpty(matchCardModel.videoPrice)) {
                ""
            } else if ("-1" == matchCardModel.videoAuth) {
                getString(R.string.im_video_price_disturb)
            } else if ("0" == matchCardModel.videoPrice) {
                getString(R.string.im_video_price_free)
            } else {
                getString(R.string.im_video_price, matchCardModel.videoPrice)
            }
        }

        // Voice label, chosen by the same rules as the video label but from voiceAuth, voicePrice
        // and voiceBean.
        val voiceText = if (UserInfoConfig.getInstance().isFemale) {
            if (TextUtils.isEmpty(matchCardModel.voiceAuth) && TextUtils.isEmpty(matchCardModel.voicePrice)) {
                ""
            } else if ("-1" == matchCardModel.voiceAuth) {
                getString(R.string.im_audio_price_disturb)
            } else {
                getString(R.string.im_audio_price_female, matchCardModel.voiceBean)
            }
        } else {
            if (TextUtils.isEmpty(matchCardModel.voiceAuth) && TextUtils.isEmpty(matchCardModel.voicePrice)) {
                ""
            } else if ("-1" == matchCardModel.voiceAuth) {
                getString(R.string.im_audio_price_disturb)
            } else if ("0" == matchCardModel.voicePrice) {
                getString(R.string.im_audio_price_free)
            } else {
                getString(R.string.im_audio_price, matchCardModel.voicePrice)
            }
        }

        // The sheet can be cancelled by a tap outside it. Voice is added before video, so voice is
        // listed first.
        val dialog = ActionSheetDialog(mActivity).builder().setCancelable(true).setCanceledOnTouchOutside(true)
        // An empty label skips its item. If both are empty, the sheet is still shown, with no call
        // items.
        if (!TextUtils.isEmpty(voiceText)) {
            addVoiceItem(matchCardModel, dialog, voiceText)
        }
        if (!TextUtils.isEmpty(videoText)) {
            addVideoItem(matchCardModel, dialog, videoText)
        }
        dialog.show()
    }

    /**
     * Adds the video choice. A tap is refused while a call is connected. Otherwise it asks for
     * microphone and camera and calls the user with 0 as the last argument, where the voice choice
     * passes 1.
     */
    private fun addVideoItem(matchCardModel: MatchCardModel, dialog: ActionSheetDialog, videoText: String) {
        dialog.addSheetItemWithIcon(videoText, ActionSheetDialog.SheetItemColor.BLACK, R.drawable.icon_others_call_more_video) { which ->
            val callManager = ChatCallManager.getInstance()
            if (callManager.isConnected) {
                UIUtils.showToast(R.string.calling_please_again_later)
            } else {
                // Nothing is asked until start() runs. The rationale and denial paths both open
                // the settings dialog instead of calling.
                val dialog = AndPermission.with(mActivity).runtime().permission("android.permission.RECORD_AUDIO", "android.permission.CAMERA")
                        .rationale(Rationale<List<String>> { context, data, executor ->
                            val message = UIUtils.getString(R.string.call_no_mic_camera_permission)
                            showPermissionDialog(message)
                        })
                        .onGranted(Action<List<String>> { data ->
                            if (Build.VERSION.SDK_INT > 22) {
                                ChatCallManager.getInstance().callUser(mActivity as BaseMFragmentActivity, matchCardModel.uid, 0)
                            } else {
                                // On API 22 and below there are no runtime grants. Microphone and
                                // camera are probed with DeviceChecks, and the call is silently
                                // skipped if either is unavailable.
                                if (DeviceChecks.isMicAvailable() && DeviceChecks.isCameraAvailable()) {
                                    ChatCallManager.getInstance().callUser(mActivity as BaseMFragmentActivity, matchCardModel.uid, 0)
                                }
                            }
                        })
                        .onDenied(Action<List<String>> { data ->
                            val message = UIUtils.getString(R.string.call_no_mic_camera_permission)
                            showPermissionDialog(message)
                        })
                dialog.start()
            }
        }
    }

    /**
     * Adds the voice choice. It follows the same flow as addVideoItem but asks only for the
     * microphone and passes 1 to callUser.
     */
    private fun addVoiceItem(matchCardModel: MatchCardModel, dialog: ActionSheetDialog, voiceText: String) {
        dialog.addSheetItemWithIcon(voiceText, ActionSheetDialog.SheetItemColor.BLACK, R.drawable.icon_others_call_more_voice) { which ->
            val callManager = ChatCallManager.getInstance()
            if (callManager.isConnected) {
                UIUtils.showToast(R.string.calling_please_again_later)
            } else {
                val dialog = AndPermission.with(mActivity).runtime().permission("android.permission.RECORD_AUDIO")
                        .rationale(Rationale<List<String>> { context, data, executor ->
                            val message = UIUtils.getString(R.string.call_no_mic_permission)
                            showPermissionDialog(message)
                        })
                        .onGranted(Action<List<String>> {
                            if (Build.VERSION.SDK_INT > 22) {
                                ChatCallManager.getInstance().callUser(mActivity as BaseMFragmentActivity, matchCardModel.uid, 1)
                            } else {
                                // On API 22 and below, only the microphone is probed before
                                // calling.
                                if (DeviceChecks.isMicAvailable()) {
                                    ChatCallManager.getInstance().callUser(mActivity as BaseMFragmentActivity, matchCardModel.uid, 1)
                                }
                            }
                        })
                        .onDenied(Action<List<String>> {
                            val message = UIUtils.getString(R.string.call_no_mic_permission)
                            showPermissionDialog(message)
                        })
                dialog.start()
            }
        }
    }

    /**
     * The positive button opens the app's permission settings through AndPermission. The negative
     * button has an empty listener.
     */
    private fun showPermissionDialog(message: String) {
        MessageDialog2.Builder(mActivity)
                .setMessage(message)
                .setMessageGravity(Gravity.LEFT)
                .setPositiveText(R.string.go_to_settings)
                .setPositiveListener(View.OnClickListener {
                    AndPermission.with(mActivity).runtime().setting().start()
                }).setNegativeListener(View.OnClickListener { })
                .create().show()
    }

    /**
     * Fills the title, shows the overlay, then loads both avatars at once with Observable.zip. One
     * is the signed-in user's headPic and one is the matched user's. When both finish, they play
     * in the animation on the main thread. If either load fails, the overlay is hidden.
     * AutoDispose drops the result after ON_DESTROY.
     */
    override fun showMatchAnimation(matchCardModel: MatchCardModel) {
        requireView().findViewById<TextView>(R.id.tvMatchTitle).text = UIUtils.getString(R.string.match_other, matchCardModel.nickname)

        requireView().findViewById<RelativeLayout>(R.id.rlMatchAnimation).apply {
            visibility = View.VISIBLE
            // Alpha is reset to 1 because the fade in playMatchAnimation leaves it at 0 before
            // hiding the overlay.
            alpha = 1f
        }
        //将用户头像和匹配到的用户的头像进行合图展示
        Observable.zip(
                Observable.just(UserInfoConfig.getInstance().headPic)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .map(Function<String, Bitmap> { imgUrl ->
                            val options = RequestOptions()
                            // Each avatar gets a circular border of width 6 in white.
                            val glideOptions = options.transform(CircleBorderTransformation(mActivity, 6, mActivity.resources.getColor(R.color.white)))
                            // submit(800, 800).get() blocks until the bitmap is ready, which is
                            // why this map runs on Schedulers.io(). A load failure throws out of
                            // map and reaches onError.
                            val bitmap = Glide.with(mActivity).asBitmap().apply(glideOptions).load(imgUrl).submit(800, 800).get()
                            // The corner radius is half the width, so a bitmap 800 pixels wide
                            // gets radius 400 and comes out round.
                            MatchBitmapUtils.toRoundBitmap(bitmap, bitmap.width * 0.5f)
                        }),
                Observable.just(matchCardModel.headPic)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .map(Function<String, Bitmap> { imgUrl ->
                            val options = RequestOptions()
                            val glideOptions = options.transform(CircleBorderTransformation(mActivity, 6, mActivity.resources.getColor(R.color.white)))
                            val bitmap = Glide.with(mActivity).asBitmap().apply(glideOptions).load(imgUrl).submit(800, 800).get()
                            MatchBitmapUtils.toRoundBitmap(bitmap, bitmap.width * 0.5f)
                        }),
                BiFunction<Bitmap, Bitmap, Pair<Bitmap, Bitmap>> { t1, t2 -> Pair(t1, t2) })
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this@MatchFriendFragment, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : Observer<Pair<Bitmap, Bitmap>> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    // view?. is used because the error can arrive after the view is gone.
                    override fun onError(e: Throwable) {
                        this@MatchFriendFragment.view?.findViewById<RelativeLayout>(R.id.rlMatchAnimation)?.visibility = View.GONE
                    }

                    override fun onNext(o: Pair<Bitmap, Bitmap>) {
                        //初始化SVGA动画资源
                        playMatchAnimation(o.first, o.second)
                    }
                })
    }

    /**
     * Parses match.svga and puts the two avatars into the animation's image keys "nan" and "nv":
     * the signed-in user's bitmap in the first, the matched user's in the second. It plays once
     * and starts fading the overlay near the end. If parsing fails, nothing happens.
     */
    private fun playMatchAnimation(bitmap1: Bitmap, bitmap2: Bitmap) {
        var animator: ViewAnimator? = null
        SVGAParser(mActivity).parse("match.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(svgaVideoEntity: SVGAVideoEntity) {
                // If the view no longer exists, the parsed animation is dropped.
                this@MatchFriendFragment.view?.findViewById<SVGAImageView>(R.id.svgaMatch)?.apply {

                    val dynamicEntity = SVGADynamicEntity()
                    dynamicEntity.setDynamicImage(bitmap1, "nan")
                    dynamicEntity.setDynamicImage(bitmap2, "nv")
                    val svgaDrawable = SVGADrawable(svgaVideoEntity, dynamicEntity)
                    setImageDrawable(svgaDrawable)
                    // A single loop, so the fade trigger below is reached once per match.
                    loops = 1
                    startAnimation()
                    callback = object : SVGACallback {
                        override fun onStep(frame: Int, percentage: Double) {
                            // onStep fires on every frame. From 91% progress the 500 ms fade
                            // overlaps the end of the animation. The animator null check makes
                            // sure only one fade starts.
                            if (percentage >= 0.91) {
                                if (animator == null) {
                                    animator = ViewAnimator.animate(requireView().findViewById<View>(R.id.rlMatchAnimation))
                                            .duration(500L).alpha(1f, 0f)
                                            .onStop {
                                                // Once the fade ends, the overlay becomes GONE. The
                                                // next showMatchAnimation resets it to visible at
                                                // full alpha.
                                                this@MatchFriendFragment.view?.findViewById<RelativeLayout>(R.id.rlMatchAnimation)?.visibility = View.GONE
                                            }.start()
                                }
                            }
                        }

                        override fun onPause() {
                            // no-op
                        }

                        override fun onFinished() {
                            // no-op
                        }

                        override fun onRepeat() {
                            // no-op
                        }

                    }
                }

            }

            override fun onError() {
                // no-op
            }
        })
    }

    override fun onStop() {
        super.onStop()
        // Stops any clip when the fragment leaves the screen.
        soundPlayManager.stop()
    }

    /**
     * Registers one binder for real cards and one for DefaultMatchParams, then attaches the
     * adapter.
     */
    private fun setupAdapter() {
        adapter = MultiTypeAdapter()

        adapter?.register(MatchCardModel::class.java, MatchCardItemBinder { model ->
            if (model.selected) {
                // Tapping the clip of a playing card stops it. This card is selected only while
                // the player reports it is ready.
                soundPlayManager.stop()
            } else {
                // Any clip already playing is stopped before the new url loads, so only one plays
                // at a time. audioInfo must be non-null here.
                soundPlayManager.stop()
                soundPlayManager.load(model.audioInfo!!.url)
            }
        })
        adapter?.register(DefaultMatchParams::class.java, MatchEmptyCardItemBinder {
            // The DefaultMatchParams item asks the presenter for cards again.
            mPresenter?.loadCards()
        })
        requireView().findViewById<RecyclerView>(R.id.matchRecyclerView).adapter = adapter
    }

    /**
     * Wires a fresh stack for the list. The card callback reports swipe progress and results,
     * CardItemTouchCallback and ReItemTouchHelper drive the drag, and CardLayoutManager lays out
     * the cards. The same list instance goes to the touch callback and becomes the adapter's
     * items.
     */
    override fun showUserList(list: List<MatchCardModel>) {
        val mCallBack = CardConfig().apply {
            setCallback(object :
                    CardStackCallback<MatchCardModel> {
                override fun onStackEmpty() {

                }

                // The like state is fed a 0 to 1 ratio of horizontal drag to half the screen
                // width. For example, with a 1080-pixel screen the half width is 540: a 270-pixel
                // drag gives 0.5, and any drag beyond 540 gives 1. Right marks a like, left a
                // dislike.
                override fun onSwiping(viewHolder: RecyclerView.ViewHolder, movingWidth: Float, movingHeight: Float, direction: Int) {
                    when (direction) {
                        ItemTouchHelper.RIGHT -> {
                            if (viewHolder is MatchCardItemBinder.ViewHolder) {
                                viewHolder.updateLikeState(true, if (abs(movingWidth) - halfScreenWidth > 0) 1f else abs(movingWidth) / halfScreenWidth.toFloat())
                            }
                        }
                        ItemTouchHelper.LEFT -> {
                            if (viewHolder is MatchCardItemBinder.ViewHolder) {
                                viewHolder.updateLikeState(false, if (abs(movingWidth) - halfScreenWidth > 0) 1f else abs(movingWidth) / halfScreenWidth.toFloat())
                            }
                        }
                    }
                }

                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, viewData: MatchCardModel, direction: Int) {
                    when (direction) {
                        // A right swipe likes the user and a left swipe goes to the presenter's
                        // dislikeUser; other directions do nothing here.
                        ItemTouchHelper.RIGHT -> mPresenter?.likeUser(viewData)
                        ItemTouchHelper.LEFT -> {
                            mPresenter?.dislikeUser(viewData)
                        }
                    }
                    // If the swiped card's clip was playing, it is stopped, so audio does not
                    // outlive the card.
                    if (viewData.selected) {
                        soundPlayManager.stop()
                    }
                    // The button group is hidden when the adapter holds exactly one item. Any
                    // other size shows it.
                    if (null != adapter?.items && adapter?.items!!.size == 1) {
                        setGroupVisible(false)
                    } else {
                        setGroupVisible(true)
                    }
                }
            })
        }

        itemTouchHelper = ReItemTouchHelper(CardItemTouchCallback(requireView().findViewById<RecyclerView>(R.id.matchRecyclerView), list, mCallBack))

        requireView().findViewById<RecyclerView>(R.id.matchRecyclerView).layoutManager =
                CardLayoutManager(itemTouchHelper!!, mCallBack)
        // The adapter shows the very list the touch callback was built with.
        adapter?.items = list

        // The group is shown only when the list has more than one item.
        setGroupVisible(list.size > 1)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Recomputed on every read with integer division, so a 1081-pixel width gives 540.
     */
    private val halfScreenWidth: Int
        get() = ScreenUtils.getScreenWidth(mActivity) / 2


    override fun getHostActivity(): BaseMFragmentActivity {
        // Fails if the fragment is detached or its host is not a BaseMFragmentActivity.
        return activity as BaseMFragmentActivity
    }

    override fun setPresenter(presenter: MatchContract.Presenter?) {
        mPresenter = presenter
    }

    override fun getLifecycleOwner(): LifecycleOwner {
        return this
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy and releases the player, ending the registration made
        // in onCreate.
        if (EventBus.getDefault().isRegistered(this@MatchFriendFragment)) {
            EventBus.getDefault().unregister(this@MatchFriendFragment)
        }
        soundPlayManager.release()
        super.onDestroy()

    }

    /**
     * A ShowMatchListEvent reveals the list on the main thread. This is how the list hidden on the
     * first onResume can appear before the next resume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(@Suppress("UNUSED_PARAMETER") event: ShowMatchListEvent) {
        requireView().findViewById<RecyclerView>(R.id.matchRecyclerView).visibility = View.VISIBLE
    }

    /**
     * Plays the like hint in three stages. First it grows from half size over 500 ms, pivoting 20
     * dp in from the right edge at the top. Then it wobbles through 5, -5, 2, -2 and 0 degrees at
     * 170 ms each and holds for 2170 ms. Last, it shrinks and fades out over 500 ms, about 4
     * seconds in all. The view stays VISIBLE afterwards at alpha 0.
     */
    override fun showLikeTips() {
        requireView().findViewById<ImageView>(R.id.ivLikeTips).apply {
            visibility = View.VISIBLE
            // Alpha 0 hides the icon until the posted block runs after layout, when measuredWidth
            // is known for the pivots.
            alpha = 0f
            post {
                alpha = 1f
                scaleX = 0.5f
                scaleY = 0.5f
                //先做图标的缩放
                ViewAnimator.animate(this)
                        .scale(0.5f, 1f).duration(500L)
                        .pivotX((measuredWidth - UIUtils.dp2px(20f)).toFloat()).pivotY(0f)
                        .onStop {
                            // Stops the chain if the fragment's view is gone by the time the first
                            // stage ends.
                            if (this@MatchFriendFragment.view?.findViewById<ImageView>(R.id.ivLikeTips) == null) return@onStop
                            ViewAnimator.animate(this@apply)
                                    .pivotX(measuredWidth / 2f).pivotY(measuredHeight / 2f)
                                    .rotation(5f).duration(170L).thenAnimate(this@apply)
                                    .rotation(-5f).duration(170L).thenAnimate(this@apply)
                                    .rotation(2f).duration(170L).thenAnimate(this@apply)
                                    .rotation(-2f).duration(170L).thenAnimate(this@apply)
                                    .rotation(0f).duration(170L).thenAnimate(this@apply)
                                    .rotation(0f).duration(2170L).thenAnimate(this@apply)
                                    .onStop {
                                        // The same check before the final shrink and fade.
                                        if (this@MatchFriendFragment.view?.findViewById<ImageView>(R.id.ivLikeTips) == null) return@onStop
                                        ViewAnimator.animate(this@apply)
                                                .scale(1f, 0.5f).alpha(1f, 0f).duration(500L)
                                                .pivotX((measuredWidth - UIUtils.dp2px(20f)).toFloat()).pivotY(0f).start()
                                    }.start()
                        }.start()
            }
        }
    }

    private fun setGroupVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden group takes no layout space.
        requireView().findViewById<LinearLayout>(R.id.rlGroup).visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun getLayoutId() = R.layout.fragment_match_friend

    override fun initArguments(savedInstanceState: Bundle?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

/*
 * Backs a screen that lists video dates and controls a speed-dating switch, publishing the list,
 * dating status, loading, switch state and error codes through LiveData. The init block feeds
 * RxBus events and network changes into those values, and can send a stop request when the switch
 * reaches -1. loadVideoDates pages through the repository and drops beans whose uid was already
 * shown since the last refresh; on a refresh for sex 2 it also fetches the dating status at the
 * same time. Start and stop requests go through sendMatchRequest, and every subscription joins one
 * CompositeDisposable that onCleared clears.
 */
package com.zenlemex.chatapp.match

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fourwy.mlynf.R
import com.gj.basemodule.common.NetWorkChangeManger
import com.gj.basemodule.common.RxBus
import com.gj.basemodule.config.AppPrefs
import com.gj.basemodule.model.OnVideoSpeedStatusEvent
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.observer.BaseObserver
import com.zenlemex.chatapp.friends.FriendsRepository
import com.zenlemex.chatapp.friends.model.VideoDateBean
import com.zenlemex.chatapp.friends.model.VideoDateStatusBean
import com.zenlemex.chatapp.match.activity.VideoSpeedDatingActivity
import com.zenlemex.chatapp.match.model.DatingActionEvent
import com.zenlemex.chatapp.user.VideoDateFilter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.Observable
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.util.ToastUtils

class VideoDateViewModel : ViewModel() {
    /**
     * The last filter values seen by hasConfigChanged: cachedType mirrors ageMin, cachedMode
     * ageMax, cachedFlag isAuth, cachedCount provinceId and cachedLevel cityId. They start at zero
     * and false, so the first call returns true unless the filter equals those defaults.
     */
    private var cachedType = 0
    private var cachedMode = 0
    private var cachedFlag = false
    private var cachedCount = 0
    private var cachedLevel = 0
    /**
     * The next page passed to getVideoDates. A refresh resets it to 0 and each successful load
     * increments it, so page numbers advance only with loads that succeed.
     */
    private var pageIndex = 0
    private val disposables = CompositeDisposable()
    private val friendsRepository: FriendsRepository = FriendsRepository.getInstance()
    /**
     * Holds the list built up across pages. The same instance is posted to videoDatesLiveData each
     * time, so observers always receive this one mutable list object.
     */
    private val videoDates: MutableList<VideoDateBean> = mutableListOf()
    /**
     * Holds uids added since the last refresh; the map step in loadVideoDates both reads and fills
     * it.
     */
    private val seenUids: HashSet<String> = HashSet<String>()
    private val videoDatesLiveData: MutableLiveData<MutableList<VideoDateBean>> = MutableLiveData()
    val videoDateList: LiveData<MutableList<VideoDateBean>> = videoDatesLiveData
    private val datingStatusLiveData: MutableLiveData<Boolean?> = MutableLiveData()
    val datingStatus: LiveData<Boolean?> = datingStatusLiveData
    private val loadingLiveData: MutableLiveData<Boolean?> = MutableLiveData()
    val loading: LiveData<Boolean?> = loadingLiveData
    /**
     * Seeded from AppPrefs. Code here uses 1 for open and 0 for closed, and sets -1 when the
     * stored value was 1 and network state 3 arrives.
     */
    val switchStatus: MutableLiveData<Int?> =
        MutableLiveData<Int?>().apply { value = AppPrefs.getInstance().videoSpeedDatingStatus }
    private val errorCodeSource: MutableLiveData<Int?> = MutableLiveData()
    val errorCode: LiveData<Int?> = errorCodeSource

    init {
        // Starts as true only when UserInfoConfig reports 1; later Boolean events on RxBus
        // overwrite it.
        datingStatusLiveData.value = (UserInfoConfig.getInstance().datingStatus == 1)
        disposables.add(RxBus.getInstance().toObservable(
            Boolean::class.javaObjectType
        ).subscribe(Consumer { data: Boolean? -> datingStatusLiveData.setValue(data) })
        )
        // A start event sets the switch to 1, and any other action sets it to 0.
        disposables.add(RxBus.getInstance().toObservable(
            DatingActionEvent::class.java
        ).subscribe(Consumer { data: DatingActionEvent ->
            switchStatus.setValue(if (data.isStart()) 1 else 0)
        })
        )
        // For a female user, a status of -1 also sends a stop request without a toast; only the
        // LiveData is updated here, not AppPrefs.
        disposables.add(RxBus.getInstance().toObservable(
            OnVideoSpeedStatusEvent::class.java
        ).subscribe(Consumer { event: OnVideoSpeedStatusEvent? ->
            switchStatus.setValue(event!!.status)
            if (UserInfoConfig.getInstance().isFemale && event!!.status == -1) {
                stopSpeedDating(false)
            }
        })
        )
        // Network changes matter only to female users. Example: the switch is stored as 1 and
        // state 3 arrives, so prefs and LiveData become -1; when any other state arrives next,
        // both become 0 and a stop request is sent.
        val networkChangeManger = NetWorkChangeManger.build(ToastUtils.getContext())
        disposables.add(networkChangeManger.getNetworkChangeObserve().subscribe(Consumer { state: Number ->
            if (!UserInfoConfig.getInstance().isFemale) {
                return@Consumer
            }
            val value = state.toInt()
            // state 3 marks an open switch as -1; any other state resets a -1 switch and stops dating
            if (value == 3) {
                if (AppPrefs.getInstance().getVideoSpeedDatingStatus() == 1) {
                    AppPrefs.getInstance().setVideoSpeedDatingStatus(-1)
                    switchStatus.setValue(-1)
                }
            } else {
                if (AppPrefs.getInstance().getVideoSpeedDatingStatus() == -1) {
                    AppPrefs.getInstance().setVideoSpeedDatingStatus(0)
                    switchStatus.setValue(0)
                    stopSpeedDating(false)
                }
            }
        }))
    }

    /**
     * Sends a default DatingActionEvent as the stop request, and StopSubscriber handles the reply.
     * Callers set switchStatus themselves where needed.
     */
    private fun stopSpeedDating(showHint: Boolean) {
        val request = DatingActionEvent()
        friendsRepository.sendMatchRequest(request).doOnSubscribe(Consumer { disposable: Disposable? ->
            disposables.add(disposable!!)
        })
            .subscribe(StopSubscriber(request, showHint))
    }

    /**
     * A refresh resets paging and the uid set before building the source, so the first page may
     * repeat uids shown earlier. On refresh, sex 2 users get the list zipped with a status call,
     * while all other loads fetch page pageIndex with count items. Because pageIndex advances only
     * in onNext, a second call made before a load finishes asks for the same page.
     */
    fun loadVideoDates(isRefresh: Boolean, count: Int) {
        var loadSource: Observable<MutableList<VideoDateBean?>?>
        if (isRefresh) {
            pageIndex = 0
            seenUids.clear()
            loadSource = if (UserInfoConfig.getInstance().sex == 2) {
                buildVideoDateSource(count)
            } else {
                friendsRepository.getVideoDates(pageIndex, count)!!
            }
        } else {
            loadSource = friendsRepository.getVideoDates(pageIndex, count)
        }
        loadSource.map(Function<MutableList<VideoDateBean?>?, MutableList<VideoDateBean?>?> { datas: MutableList<VideoDateBean?>? ->
            // keep only beans with a uid that has not been shown since the last refresh
            val filtered: MutableList<VideoDateBean?> = java.util.ArrayList<VideoDateBean?>()
            for (bean in datas!!) {
                val uid = bean!!.uid
                // Beans with a null uid are dropped, and repeats within one page are dropped too,
                // since each kept uid is added at once. Example: uids [a, b, a] with a already
                // seen yield [b].
                if (uid != null && !seenUids.contains(uid)) {
                    filtered.add(bean)
                    seenUids.add(uid)
                }
            }
            filtered
        })
            .doOnSubscribe(Consumer { disposable: Disposable? ->
                disposables.add(disposable!!)
            })
            .subscribe(object : BaseObserver<Any?>() {
                override fun onNext(o: Any) {
                    onVideoDatesLoaded(o as MutableList<VideoDateBean>, isRefresh)
                }

                // Each successful page advances pageIndex; on a refresh the new page replaces the
                // list instead of being appended.
                private fun onVideoDatesLoaded(t: MutableList<VideoDateBean>, refresh: Boolean) {
                    pageIndex++
                    if (refresh) {
                        videoDates.clear()
                    }
                    videoDates.addAll(t)
                    videoDatesLiveData.setValue(videoDates)
                }

                // The list LiveData gets an empty list only if it never had a value, so observers
                // can leave an empty state. Loading is also cleared.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    if (videoDatesLiveData.getValue() == null) {
                        videoDatesLiveData.setValue(java.util.ArrayList<VideoDateBean>())
                    }
                    loadingLiveData.setValue(false)
                }
            })
    }

    /**
     * The zip waits for both the status and page 0, then emits once per pair. If the status
     * differs from the current LiveData value, it updates both the LiveData and UserInfoConfig
     * before passing the list on.
     */
    private fun buildVideoDateSource(count: Int): Observable<MutableList<VideoDateBean?>?> {
        val statusSource: Observable<VideoDateStatusBean?> =
            friendsRepository.getVideoDateStatus()!!
        val listSource: Observable<MutableList<VideoDateBean?>?> =
            friendsRepository.getVideoDates(0, count)!!

        val zipped: Observable<MutableList<VideoDateBean?>?> =
            Observable.zip<VideoDateStatusBean?, MutableList<VideoDateBean?>?, MutableList<VideoDateBean?>?>(
                statusSource,
                listSource,
                BiFunction { status: VideoDateStatusBean?, list: MutableList<VideoDateBean?>? ->
                    // 处理status的更新
                    if (status!!.status != datingStatusLiveData.getValue()) {
                        datingStatusLiveData.setValue(status.status)
                        UserInfoConfig.getInstance().switchVideoDate(status.status)
                    }
                    list!!
                })
        return zipped
    }

    /**
     * Compares five VideoDateFilter fields with the cached copies. On any difference it stores all
     * five and returns true, so a second call with an unchanged filter returns false. Any
     * Throwable thrown here yields false.
     */
    fun hasConfigChanged(): Boolean {
        try {
            val filter: VideoDateFilter = VideoDateFilter.getInstance()
            if (
                cachedType != filter.ageMin
                || cachedMode != filter.ageMax
                || cachedFlag != filter.isAuth
                || cachedCount != filter.provinceId
                || cachedLevel != filter.cityId
            ) {
                cachedType = filter.ageMin
                cachedMode = filter.ageMax
                cachedFlag = filter.isAuth
                cachedCount = filter.provinceId
                cachedLevel = filter.cityId
                return true
            }
        } catch (e: Throwable) {
        }
        return false
    }

    /**
     * A female user whose switch is not 1 (null, 0 or -1) opens the speed-dating screen. With the
     * switch at 1, it is set to 0 first, then a stop request with a toast is sent. Other users
     * open the screen with the current video date list.
     */
    fun openSpeedDating(context: Context) {
        if (UserInfoConfig.getInstance().isFemale) {
            if (switchStatus.getValue() == null || switchStatus.getValue() != 1) {
                VideoSpeedDatingActivity.start(context)
            } else {
                // 需要关闭视频速配
                switchStatus.setValue(0)
                stopSpeedDating(true)
            }
        } else {
            VideoSpeedDatingActivity.start(context, videoDatesLiveData.getValue())
        }
    }

    /**
     * Acts only for female users: any switch value other than 1 sends a start request with a
     * toast, and 1 sends a stop request. Neither branch changes switchStatus here.
     */
    fun toggleSpeedDating() {
        if (UserInfoConfig.getInstance().isFemale) {
            if (switchStatus.getValue() == null || switchStatus.getValue() != 1) {
                startSpeedDating(true)
            } else {
                stopSpeedDating(true)
            }
        }
    }

    private fun startSpeedDating(showHint: Boolean = false) {
        friendsRepository.sendMatchRequest(DatingActionEvent(action = "start"))
            .doOnSubscribe(Consumer { disposable: Disposable? ->
                disposables.add(disposable!!)
            })
            .subscribe(object : BaseObserver<Any?>() {
                override fun onNext(o: Any) {
                    onSpeedDatingStarted(o as DatingActionEvent)
                }

                private fun onSpeedDatingStarted(result: DatingActionEvent) {
                    loadingLiveData.setValue(false)
                    if (showHint) {
                        ToastUtils.showToast(ToastUtils.getString(R.string.video_speed_dating_has_opened))
                    }
                }

                // The four listed codes are published through errorCode and make this return
                // false; every other code returns true.
                protected override fun onApiFailed(e: ApiException): Boolean {
                    if (
                        e.code == 50202
                        || e.code == 50215
                        || e.code == 50214
                        || e.code == 50213
                    ) {
                        errorCodeSource.setValue(e.code)
                        return false
                    }
                    return true
                }
            })
    }

    /**
     * Disposes the RxBus, network and request subscriptions collected in disposables.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    /**
     * Observer for stop requests, holding the request and whether to toast. On success it clears
     * loading and shows the stopped message when showHint is true.
     */
    private inner class StopSubscriber(
        val t: DatingActionEvent,
        val showHint: Boolean
    ) : BaseObserver<Any?>() {
        override fun onNext(o: Any) {
            onSpeedDatingStopped(o as DatingActionEvent)
        }

        private fun onSpeedDatingStopped(t: DatingActionEvent) {
            loadingLiveData.setValue(false)
            if (showHint) {
                ToastUtils.showToast(ToastUtils.getString(R.string.video_speed_dating_has_stoped))
            }
        }
    }
}

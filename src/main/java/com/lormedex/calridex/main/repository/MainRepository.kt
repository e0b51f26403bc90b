package com.lormedex.calridex.main.repository

import com.gj.basemodule.model.UserInfoConfig
import com.lormedex.calridex.common.net.AnchorRepository
import com.lormedex.calridex.common.observer.NetworkObserver
import com.lormedex.calridex.main.model.EmptyAnchorData
import com.lormedex.calridex.main.model.SimpleTitleItem
import com.lormedex.calridex.main.model.UnLoginData
import com.lormedex.calridex.model.AnchorBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

/**
 * 首页数据：热门直播列表，以及关注页列表（关注的主播在前，推荐主播在后）。
 * 每次回调都给出到目前为止的整个列表和是否已无更多，在主线程回调。
 */
class MainRepository {
    private val disposables = CompositeDisposable()

    private var anchorPage = 0
    private val anchors = ArrayList<AnchorBean>()

    private var recommendPage = 0
    private val recommendItems = ArrayList<Any>()

    fun loadAnchors(isRefresh: Boolean, callback: (List<AnchorBean>?, Boolean) -> Unit) {
        val page = if (isRefresh) 0 else anchorPage
        subscribe(AnchorRepository.getInstance().loadAnchorsByStatus(page, null, 1, 0), { list ->
            if (isRefresh) anchors.clear()
            anchors.addAll(list)
            anchorPage = page + 1
            callback(ArrayList(anchors), list.isEmpty())
        }, { callback(ArrayList(anchors), false) })
    }

    /**
     * 刷新时先放关注的主播（未登录时放登录提示，无人在播时放占位），再接推荐主播；加载更多只追加推荐主播。
     */
    fun loadRecommends(isRefresh: Boolean, callback: (List<Any>?, Boolean) -> Unit) {
        val page = if (isRefresh) 0 else recommendPage
        val head: Observable<List<Any>> = when {
            !isRefresh -> Observable.just(emptyList())
            !UserInfoConfig.getInstance().isLogin -> Observable.just(listOf(UnLoginData()))
            else -> AnchorRepository.getInstance().loadFollowingAnchors().map { followed ->
                listOf(SimpleTitleItem(0)) + (if (followed.isEmpty()) listOf(EmptyAnchorData()) else followed)
            }
        }
        val recommends = AnchorRepository.getInstance().loadAnchorsByStatus(page, null, 2, 0)
        subscribe(Observable.zip(head, recommends, BiFunction { h: List<Any>, r: List<AnchorBean> -> h to r }), { (h, r) ->
            if (isRefresh) {
                recommendItems.clear()
                recommendItems.addAll(h)
                if (r.isNotEmpty()) recommendItems.add(SimpleTitleItem(1))
            }
            recommendItems.addAll(r)
            recommendPage = page + 1
            callback(ArrayList(recommendItems), r.isEmpty())
        }, { callback(ArrayList(recommendItems), false) })
    }

    private fun <T> subscribe(source: Observable<T>, next: (T) -> Unit, fail: () -> Unit) {
        source.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { disposables.add(it) }
                .subscribe(object : NetworkObserver<T>() {
                    override fun onNext(t: T) = next(t)

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        fail()
                    }
                })
    }

    fun release() {
        disposables.clear()
    }
}

/*
 * Loads the home page lists through AnchorRepository on the io scheduler and delivers them on the
 * main thread, keeping the pages loaded so far and one page counter per list. loadAnchors pages
 * one list. loadRecommends pages a second list and, on refresh, first builds a head: either a
 * login hint for a logged-out user, or the live followed anchors (or a placeholder) between two
 * titles. Every subscription goes into one CompositeDisposable, which release cancels.
 */
package com.lormedex.calridex.main.repository

import com.gj.basemodule.config.AppPrefs
import com.lormedex.calridex.common.net.AnchorRepository
import com.lormedex.calridex.common.observer.NetworkObserver
import com.lormedex.calridex.main.model.EmptyAnchorData
import com.lormedex.calridex.main.model.SimpleTitleItem
import com.lormedex.calridex.main.model.UnLoginData
import com.lormedex.calridex.model.AnchorBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 首页数据：热门直播列表（按页累加），关注页（关注的主播在播列表，其后是推荐列表）。
 * Each callback gets the whole list so far and whether the last page came back empty.
 */
class MainRepository {
    private val disposables = CompositeDisposable()
    private val anchors = ArrayList<AnchorBean>()
    private var anchorPage = 0
    private val recommendHead = ArrayList<Any>()
    private val recommends = ArrayList<AnchorBean>()
    private var recommendPage = 0

    fun loadAnchors(isRefresh: Boolean, callback: (List<AnchorBean>?, Boolean) -> Unit) {
        if (isRefresh) anchorPage = 0
        // A refresh resets the page before the request, but the old items are cleared only when
        // the answer arrives, so the list stays on screen meanwhile. The counter then steps on,
        // even after an empty page.
        subscribe(AnchorRepository.getInstance().loadAnchorsByStatus(anchorPage, null, 1, 0)) { page ->
            if (isRefresh) anchors.clear()
            anchors.addAll(page)
            anchorPage++
            callback(ArrayList(anchors), page.isEmpty())
        }
    }

    fun loadRecommends(isRefresh: Boolean, callback: (List<Any>?, Boolean) -> Unit) {
        if (isRefresh) recommendPage = 0
        val recommended = AnchorRepository.getInstance().loadAnchorsByStatus(recommendPage, null, 2, 0)
        // A page after the first carries a null head, which keeps the head shown so far.
        val page: Observable<Pair<List<Any>?, List<AnchorBean>>> = if (!isRefresh) {
            recommended.map { Pair<List<Any>?, List<AnchorBean>>(null, it) }
        } else if (!AppPrefs.getInstance().loggedIn) {
            recommended.map { Pair<List<Any>?, List<AnchorBean>>(listOf(UnLoginData(), SimpleTitleItem(1)), it) }
        } else {
            // zip emits only once both the followed answer and the recommended answer have
            // arrived.
            Observable.zip(AnchorRepository.getInstance().loadFollowingAnchors(), recommended,
                    io.reactivex.functions.BiFunction { following: List<AnchorBean>, list: List<AnchorBean> ->
                        val head = ArrayList<Any>()
                        head.add(SimpleTitleItem(0))
                        if (following.isEmpty()) head.add(EmptyAnchorData()) else head.addAll(following)
                        head.add(SimpleTitleItem(1))
                        Pair<List<Any>?, List<AnchorBean>>(head, list)
                    })
        }
        subscribe(page) { (head, list) ->
            if (head != null) {
                recommendHead.clear()
                recommendHead.addAll(head)
                recommends.clear()
            }
            recommends.addAll(list)
            recommendPage++
            callback(recommendHead + recommends, list.isEmpty())
        }
    }

    private fun <T> subscribe(source: Observable<T>, onNext: (T) -> Unit) {
        source.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NetworkObserver<T>() {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onNext(t: T) = onNext.invoke(t)
                })
    }

    fun release() {
        // clear disposes the running requests but leaves the container usable, so loads can start
        // again after release.
        disposables.clear()
    }
}

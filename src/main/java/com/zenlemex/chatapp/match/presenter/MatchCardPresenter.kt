/*
 * Drives a swipeable deck of match cards, fetching batches from MatchRepository and sending like
 * and dislike choices. The cards list always ends with a DefaultMatchParams placeholder, so a size
 * of 1 means no real cards. A batch that arrives while real cards are shown waits in pendingCards
 * until the next like or dislike splices it in before the placeholder. Failed like and dislike
 * calls hand their uid to LikeRetryRepository. A running match count is posted on EventBus after
 * each successful load and each like.
 */
package com.zenlemex.chatapp.match.presenter

import android.content.Context
import androidx.lifecycle.Lifecycle
import com.gj.basemodule.observer.BaseObserver
import com.zenlemex.chatapp.holders.CountHolder
import com.zenlemex.chatapp.match.contract.MatchContract
import com.zenlemex.chatapp.match.likeretry.LikeRetryRepository
import com.zenlemex.chatapp.match.likeretry.MatchRepository
import com.zenlemex.chatapp.match.model.DefaultMatchParams
import com.zenlemex.chatapp.match.model.MatchCardModel
import com.zenlemex.chatapp.match.model.MatchDetail
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.network.response.BaseResponse

internal class MatchCardPresenter : MatchContract.Presenter {

    /**
     * Both swipe handlers call loadCards when cards holds this many entries or fewer, placeholder
     * included.
     */
    private val prefetchThreshold = 4

    private var matchCount: Int = 0
    private val view: MatchContract.View2
    private val repository: MatchRepository
    private val cards = ArrayList<MatchCardModel>()
    private val pendingCards = ArrayList<MatchCardModel>()
    //是否正在加载数据
    private var loading: Boolean = false
    //卡片缓存，去除重复展示
    private val seenUserIds = HashSet<String>()

    constructor(view: MatchContract.View2) {
        this.view = view
        this.view.setPresenter(this)
        repository = MatchRepository.getInstance()
        cards.add(DefaultMatchParams())
    }

    override fun getCurrentUser(): MatchCardModel {
        return cards[0]
    }

    override fun loadCards() {
        // Only one fetch runs at a time; both onError and handleMatchList clear the flag again.
        if (loading) {
            return
        }

        loading = true

        repository.loadMatchDetail()
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.hostActivity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : BaseObserver<MatchDetail>() {
                    // Clears loading so a later call can retry, and shows the placeholder-only
                    // deck if nothing real is on screen yet.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        loading = false
                        if (cards.size == 1) {
                            view.showUserList(cards)
                        }
                    }

                    override fun onNext(t: MatchDetail) {
                        handleMatchList(t)
                    }

                    fun handleMatchList(t: MatchDetail) {
                        loading = false
                        if (!t.list.isEmpty()) {
                            val list = convertCards(t)

                            // When only the placeholder is present, it is removed, the new cards
                            // are added and a fresh placeholder is appended, e.g. [P] becomes
                            // [A,B,P].
                            if (cards.size == 1) {
                                cards.removeAt(cards.size - 1)
                                cards.addAll(list)
                                cards.add(DefaultMatchParams())
                                view.showUserList(cards)
                            } else {
                                // Cards already on screen are not replaced here; the batch waits
                                // in pendingCards.
                                pendingCards.addAll(list)
                            }
                        } else {
                            if (cards.size == 1) {
                                view.showUserList(cards)
                            }
                        }

                        // The count is reset to the server's loveNum on each load, replacing
                        // earlier local increments; each later like adds 1.
                        matchCount = 0
                        addMatchCount(t.loveNum)
                    }
                })
    }

    //点击喜欢
    override fun likeUser(matchCardModel: MatchCardModel) {
        // Splices waiting cards in before the placeholder: [A,B,P] with pending [C,D] becomes
        // [A,B,C,D,P]. dislikeUser does the same.
        if (!pendingCards.isEmpty()) {
            cards.removeAt(cards.size - 1)
            cards.addAll(pendingCards)
            cards.add(DefaultMatchParams())
            pendingCards.clear()
            view.showUserList(cards)
        }

        addMatchCount(1)

        if (isFirstVisit()) {
            view.showLikeTips()
        }

        // The animation depends only on the card's isLoved flag and is shown before the server
        // replies.
        if (matchCardModel.isLoved) {
            view.showMatchAnimation(matchCardModel)
        }

        repository.updateLoveStatus(matchCardModel.uid, true)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.hostActivity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : BaseObserver<BaseResponse>() {
                    override fun onNext(t: BaseResponse) {
                        handleResponse(t)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)

                        // The like is queued for a later LikeRetryRepository.reportPending batch
                        // instead of being retried here.
                        LikeRetryRepository.getInstance().addLike(matchCardModel.uid)
                    }

                    fun handleResponse(t: BaseResponse) {}
                })

        //数据不够自动加载
        if (cards.size <= prefetchThreshold) {
            loadCards()
        }
    }

    //点击不喜欢
    override fun dislikeUser(matchCardModel: MatchCardModel) {
        if (!pendingCards.isEmpty()) {
            cards.removeAt(cards.size - 1)
            cards.addAll(pendingCards)
            cards.add(DefaultMatchParams())
            pendingCards.clear()
            view.showUserList(cards)
        }

        repository.updateLoveStatus(matchCardModel.uid, false)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.hostActivity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : BaseObserver<BaseResponse>() {
                    override fun onNext(t: BaseResponse) {
                        handleResponse(t)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)

                        // Same fallback as likeUser, queued as an unlike.
                        LikeRetryRepository.getInstance().addUnlike(matchCardModel.uid)
                    }

                    fun handleResponse(t: BaseResponse) {}
                })

        //数据不够自动加载
        if (cards.size <= prefetchThreshold) {
            loadCards()
        }
    }

    /**
     * Returns true only once. The first call finds the default true and stores false in a prefs
     * file named after this class, and later calls read false. So the like tips appear only on the
     * first like.
     */
    private fun isFirstVisit(): Boolean {
        val isFirst = view.hostActivity.getSharedPreferences(javaClass.simpleName, Context.MODE_PRIVATE)
                .getBoolean("isFirst", true)

        if (isFirst) {
            view.hostActivity.getSharedPreferences(javaClass.simpleName, Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("isFirst", false)
                    .apply()
        }

        return isFirst
    }

    private fun addMatchCount(count: Int) {
        matchCount += count
        // Posts the running total, not the increment, so listeners receive e.g. 5 after a loveNum
        // of 4 and one like.
        EventBus.getDefault().post(CountHolder(matchCount))
    }

    private fun convertCards(detail: MatchDetail): List<MatchCardModel> {
        val list = detail.list
        val newCards = ArrayList<MatchCardModel>()
        for (card in list) {

            // Every card is stamped with the batch's videoBean and voiceBean, even when it is later
            // skipped as a duplicate.
            card.videoBean = detail.videoBean
            card.voiceBean = detail.voiceBean
            // A uid seen in any earlier batch is dropped, so a batch made only of repeats yields
            // an empty list. If only the placeholder is showing, handleMatchList then shows [P]
            // again.
            if (!seenUserIds.contains(card.uid)) {//没有缓存
                seenUserIds.add(card.uid)
                newCards.add(card)
            }
        }
        return newCards
    }
}

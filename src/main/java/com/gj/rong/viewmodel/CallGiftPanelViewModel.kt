/*
 * Loads the gift list and coin balance from IMRepository and sends gifts to the fixed toUid,
 * publishing each result on a LiveData for the panel to observe. The balance from loadCoinBalance
 * and the total after a send share one LiveData, so the panel shows whichever came last. Refused
 * sends are sorted by error code into separate LiveData, one per prompt.
 */
package com.gj.rong.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gj.basemodule.api.DefaultObserver
import com.gj.rong.chat2.IMRepository
import com.gj.rong.model.GiftResponse
import com.gj.rong.model.UserAudioProfile
import com.lormedex.calridex.live.model.LiveGift
import com.lormedex.calridex.live.model.LiveRoomGifts
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject
import tv.zenlemex.core.network.exception.ApiException

/**
 * The gift panel of a call with one user (toUid): the gift list, the coin balance, and gifts sent
 * to that user. A refused send tells which prompt the panel shows.
 */
class CallGiftPanelViewModel(private val toUid: String) : ViewModel() {
    /**
     * Every request adds its subscription here when it is subscribed, so onCleared can drop all of
     * them at once.
     */
    private val disposables = CompositeDisposable()

    private val giftsData = MutableLiveData<LiveRoomGifts>()
    val gifts: LiveData<LiveRoomGifts> = giftsData

    /** The coin balance, after a load or a send. */
    private val sendResult = MutableLiveData<String>()
    val sendResultData: LiveData<String> = sendResult

    /** 50203 with its recharge data: not enough coins. */
    private val jsonError = MutableLiveData<JSONObject>()
    val jsonErrorData: LiveData<JSONObject> = jsonError

    /** The server's message for a refusal the panel has no own prompt for. */
    private val errorMessage = MutableLiveData<String>()
    val errorMessageData: LiveData<String> = errorMessage

    /** 60000: the user may not send before the avatar is audited. */
    private val balanceShort = MutableLiveData<Int>()
    val balanceShortData: LiveData<Int> = balanceShort

    /** 10013: the user must pass real-person verification first. */
    private val serviceError = MutableLiveData<Int>()
    val serviceErrorData: LiveData<Int> = serviceError

    fun loadGifts() {
        IMRepository.getInstance().fetchGiftList().doOnSubscribe { disposables.add(it) }
            .subscribe(object : DefaultObserver<LiveRoomGifts>() {
            override fun onNext(t: LiveRoomGifts) {
                // Each response replaces the whole list; nothing is merged.
                giftsData.value = t
            }
        })
    }

    fun loadCoinBalance() {
        IMRepository.getInstance().fetchCoinBalance(0).doOnSubscribe { disposables.add(it) }
            .subscribe(object : DefaultObserver<UserAudioProfile>() {
            override fun onNext(t: UserAudioProfile) {
                sendResult.value = t.mfCoin
            }
        })
    }

    fun sendGift(gift: LiveGift, giftNum: String) {
        IMRepository.getInstance().sendGift(toUid, gift.id, giftNum).doOnSubscribe { disposables.add(it) }
            .subscribe(object : DefaultObserver<GiftResponse>() {
            override fun onNext(t: GiftResponse) {
                sendResult.value = t.totalMfCoin
            }

            override fun onApiError(e: ApiException): Boolean {
                when {
                    e.code == 10013 -> serviceError.value = e.code
                    e.code == 60000 -> balanceShort.value = e.code
                    // Codes are checked in order. 10013 and 60000 post the code itself. 50203
                    // posts its data only when that data is a JSONObject; otherwise it, like any
                    // other code, posts the server message. Each ApiException reaches exactly one
                    // LiveData.
                    e.code == 50203 && e.data is JSONObject -> jsonError.value = e.data as JSONObject
                    else -> errorMessage.value = e.message
                }
                return false
            }
        })
    }

    override fun onCleared() {
        // Clearing disposes any request still running, so no response writes into LiveData after
        // the view model is gone.
        disposables.clear()
    }
}

/*
 * Loads paged angel lists for two list types and publishes each through its own LiveData, plus a
 * LoadState with the type and the server total. Page 0 replaces the list for its type, and later
 * pages append to the current list. Each request's subscription goes into a CompositeDisposable
 * that is cleared when the ViewModel is cleared.
 */
package com.zenlemex.chatapp.mine

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lormedex.calridex.common.observer.NetworkObserver
import com.zenlemex.chatapp.mine.rank.RankPage
import com.zenlemex.chatapp.mine.rank.RankUser
import io.reactivex.disposables.CompositeDisposable

class AngelViewModel : ViewModel(){
    private val disposables = CompositeDisposable()
    private val repository = SocialRepository.getInstance()

    private val pageState = MutableLiveData<LoadState>()
    val pageStateLiveData: LiveData<LoadState>
        get() = pageState

    private val beOthersAngels = MutableLiveData<List<RankUser>>()
    val beOthersAngelsLiveData: LiveData<List<RankUser>>
        get() = beOthersAngels

    private val exclusiveAngels = MutableLiveData<List<RankUser>>()
    val exclusiveAngelsLiveData: LiveData<List<RankUser>>
        get() = exclusiveAngels

    fun loadAngels(type: Int, page: Int) {
        repository.fetchAngelList(type, page)
            .doOnSubscribe { disposables.add(it) }
            .subscribe(object : NetworkObserver<RankPage>() {
                override fun onNext(t: RankPage) {
                    // Values are set with setValue, so these callbacks must run on the main
                    // thread.
                    pageState.value =
                        LoadState(
                            type,
                            t.total
                        )
                    // Page 0 sets the server list, or an empty list when none is sent.
                    if (page == 0) {
                        if (type == 1) {
                            beOthersAngels.value = t.list ?: ArrayList()
                        } else {
                            exclusiveAngels.value = t.list ?: ArrayList()
                        }
                    } else {
                        if (type == 1) {
                            // Appends into the list instance already held and sets it again so
                            // observers fire; for example, 20 rows on page 0 plus 5 on page 1
                            // gives 25. An empty or null page still sets the list again, which
                            // ends the load-more spinner.
                            val list = beOthersAngels.value as MutableList<RankUser>? ?: ArrayList()
                            if(!t.list.isNullOrEmpty()) list.addAll(t.list)
                            beOthersAngels.value = list
                        } else {
                            val list = exclusiveAngels.value as MutableList<RankUser>? ?: ArrayList()
                            if(!t.list.isNullOrEmpty()) list.addAll(t.list)
                            exclusiveAngels.value = list
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // A failure re-posts the list unchanged (empty when none is loaded yet), which
                    // ends the refresh and load-more spinners.
                    if (type == 1) {
                        beOthersAngels.value = beOthersAngels.value ?: ArrayList()
                    } else {
                        exclusiveAngels.value = exclusiveAngels.value ?: ArrayList()
                    }
                }
            })
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    /**
     * size holds the total reported by the server, not the number of rows loaded so far.
     */
    class LoadState(val type: Int, val size: Int)
}

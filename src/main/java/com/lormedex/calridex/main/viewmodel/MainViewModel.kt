/*
 * Holds the main page's live and recommended list state. Both load methods ask MainRepository for
 * a page and wrap the callback's results into LiveData for observers. onCleared tells the
 * repository to release when the ViewModel ends.
 */
package com.lormedex.calridex.main.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lormedex.calridex.main.model.AnchorsResult
import com.lormedex.calridex.main.model.MainListState
import com.lormedex.calridex.main.repository.MainRepository

/**
 * 首页ViewModel
 */
class MainViewModel(context: Application) : AndroidViewModel(context) {
    private val application = context
    private val repository: MainRepository = MainRepository()

    // 存储请求到的直播列表数据
    private val anchorData = MutableLiveData<AnchorsResult>()
    /**
     * This is exposed as read-only LiveData so that only this class can post anchor results.
     */
    val anchors: LiveData<AnchorsResult> = anchorData

    // 存储推荐列表数据
    private val recommendData = MutableLiveData<MainListState>()
    val recommends: LiveData<MainListState> = recommendData


    /**
     * 加载直播列表数据
     */
    fun loadAnchors(isRefresh: Boolean) {
        // Null data from the repository becomes an empty list. The isRefresh flag is passed back
        // unchanged, and noMore is passed through. The callback must run on the main thread,
        // because value is set directly.
        repository.loadAnchors(isRefresh) { data, noMore ->
            anchorData.value = AnchorsResult(isRefresh, data?: emptyList(), noMore)
        }
    }

    /**
     * 加载推荐列表数据
     */
    fun loadRecommends(isRefresh: Boolean) {
        repository.loadRecommends(isRefresh) { data, noMore ->
            recommendData.value = MainListState(isRefresh, data?: emptyList(), noMore)
        }
    }


    override fun onCleared() {
        // This lets the repository release its resources once the ViewModel is cleared.
        repository.release()
    }
}

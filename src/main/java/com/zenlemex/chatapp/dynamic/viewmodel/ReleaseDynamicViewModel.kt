/*
 * Keeps the state of a post-editing screen: a photo list whose trailing blank AlbumBean stands for
 * the add button, the post text, and a flag raised when album picking is cancelled. Every edit
 * changes the list in place and then reassigns it to its LiveData, which is what tells observers.
 * The blank entry is kept only while the list has fewer than nine entries.
 */
package com.zenlemex.chatapp.dynamic.viewmodel

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenlemex.chatapp.dynamic.publish.DynamicPublisher
import com.zenlemex.chatapp.friends.model.AlbumBean
import com.zenlemex.chatapp.holders.AlbumPostHolder
import com.yanzhenjie.album.AlbumFile
import java.io.File
import org.greenrobot.eventbus.EventBus

//数据驱动视图
class ReleaseDynamicViewModel : ViewModel() {
    var repository: DynamicPublisher = DynamicPublisher.getInstance()

    private val photoAlbums = MutableLiveData<MutableList<AlbumBean>>()
    val photoAlbumsLive: LiveData<MutableList<AlbumBean>> = photoAlbums
    private val textData = MutableLiveData<String>()
    var textLive: LiveData<String> = textData
    //取消选择相册时发出通知
    private val flagData = MutableLiveData<Boolean>()
    val flagLive: LiveData<Boolean> = flagData

    init {
        // Starts with only the blank entry, so the grid first shows just the add button.
        photoAlbums.value = mutableListOf(AlbumBean())
    }

    fun openAlbum(nums: Int, activity: Activity, flagOnCancel: Boolean) {
        // The current entries, the blank one included, become AlbumFile objects and are handed to
        // the publisher together with nums.
        val albumFiles = ArrayList<AlbumFile>()
        if (photoAlbums.value != null && photoAlbums.value!!.isNotEmpty()) {
            photoAlbums.value!!.forEach {
                albumFiles.add(AlbumFile().apply {
                    path = it.path
                    mediaType = it.mediaType
                })
            }
        }
        repository.openAlbum(albumFiles, nums, activity, object : DynamicPublisher.AlbumCallback {
            override fun onSelected(albumFiles: ArrayList<AlbumFile>?) {
                if (albumFiles != null && albumFiles.size > 0) {
                    // A non-empty selection replaces the whole list; an empty or null selection
                    // leaves it unchanged.
                    photoAlbums.value?.clear()
                    val albums = albumFiles.size
                    for (j in 0 until albums) {
                        photoAlbums.value?.add(AlbumBean(-1, null, albumFiles[j].path, 0, albumFiles[j].mediaType))
                    }
                    // Five picked photos give five entries plus the blank one; nine picked give
                    // nine entries and no add button.
                    if (photoAlbums.value!!.size < 9) {
                        photoAlbums.value?.add(AlbumBean())
                    }
                    // Reassigning the same list is what notifies observers, because clear and add
                    // change it in place.
                    photoAlbums.value = photoAlbums.value
                }
            }

            override fun onCancel(result: String) {
                // flagLive is only ever set to true here, and only when the caller asked for it.
                if (flagOnCancel) {
                    flagData.value = true
                }
            }
        })
    }

    fun postAlbumEvent(msg: String) {
        // toList copies the list, so later edits do not change an event that was already posted.
        EventBus.getDefault().post(AlbumPostHolder(photoAlbums.value!!.toList(), msg))
    }

    fun updateText(text: String?) {
        //内容为空时,图片列表重置为只剩添加按钮
        if (text.isNullOrEmpty()) {
            photoAlbums.value?.clear()
            photoAlbums.value?.add(AlbumBean())
            photoAlbums.value = photoAlbums.value
        }
        // postValue delivers the text on the main thread later, while the list changes above take
        // effect at once.
        textData.postValue(text)
    }

    fun removeDeletedPhotos(data: Intent) {
        val urlList = data.getStringArrayListExtra("mDelUrls")
        val needRemoveList = ArrayList<AlbumBean>()
        urlList!!.forEach { url ->
            photoAlbums.value!!.forEach { album ->
                if (album.path != null && File(album.path).name == File(url).name) {
                    needRemoveList.add(album)
                }
            }
        }
        //已满9张时,先补回添加按钮
        if (photoAlbums.value!!.size == 9) {
            // With nine photos and no blank entry, a blank is appended before the removals so the
            // add button comes back. For example, nine photos minus two leaves seven photos plus
            // the blank.
            if (photoAlbums.value?.get(8)?.path != null) {
                photoAlbums.value?.add(AlbumBean())
            }
        }
        needRemoveList.forEach {
            photoAlbums.value?.remove(it)
        }
        photoAlbums.value = photoAlbums.value
    }

    fun removeAlbumAt(position: Int) {
        if (photoAlbums.value!!.size == 9) {
            // This is the same refill as above. The blank goes at the end, so position still
            // points at the chosen photo.
            if (photoAlbums.value?.get(8)?.path != null) {
                photoAlbums.value?.add(AlbumBean())
            }
        }
        photoAlbums.value?.removeAt(position)
        photoAlbums.value = photoAlbums.value
    }
}

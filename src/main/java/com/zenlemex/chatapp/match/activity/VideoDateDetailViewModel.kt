/*
 * Loads one user's gallery from FriendsRepository and shapes it with GalleryMapper into a display
 * list. The list is published through read-only LiveData that a screen observes.
 */
package com.zenlemex.chatapp.match.activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gj.rong.observer.NetworkObserver
import com.zenlemex.chatapp.friends.FriendsRepository
import com.zenlemex.chatapp.friends.model.GalleryBean

class VideoDateDetailViewModel : ViewModel() {
    private val galleryData = MutableLiveData<List<GalleryBean>>()
    val gallery: LiveData<List<GalleryBean>> = galleryData

    fun loadGallery(toUid: String) {
        FriendsRepository.getInstance()
            .getGalleryInfo(toUid)
            .map(GalleryMapper)
            .subscribe(object : NetworkObserver<List<GalleryBean>>() {
                override fun onNext(t: List<GalleryBean>) {
                    // Only onNext is overridden here, so a failed request leaves the previous list
                    // in place. Because value is set directly, this callback must run on the main
                    // thread.
                    galleryData.value = t
                }
            })
    }
}

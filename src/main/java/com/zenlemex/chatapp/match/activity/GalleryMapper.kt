/*
 * Turns a gallery response into one flat list of display items and serves as an RxJava map step:
 * each image becomes an item with no video, and a usable video goes at the head.
 */
package com.zenlemex.chatapp.match.activity

import com.zenlemex.chatapp.friends.model.GalleryBean
import com.zenlemex.chatapp.friends.model.GalleryInfoBean
import io.reactivex.functions.Function

internal object GalleryMapper : Function<GalleryInfoBean, List<GalleryBean>> {
    override fun apply(galleryInfoBean: GalleryInfoBean): List<GalleryBean> {
        val list = galleryInfoBean.gallery?.map { GalleryBean(it, null) }?.toMutableList()
            ?: ArrayList<GalleryBean>()
        val video = galleryInfoBean.video
        if (video != null) {
            // A video with neither a cover image nor a video URL is dropped, and the image items
            // are returned alone.
            if (video.imgUrl.isNullOrEmpty() && video.videoUrl.isNullOrEmpty()) {
                return list
            }
            // the video entry always comes first
            list.add(0, GalleryBean(video.imgUrl, video.videoUrl))
        }
        return list
    }
}

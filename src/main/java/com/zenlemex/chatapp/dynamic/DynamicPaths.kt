package com.zenlemex.chatapp.dynamic

import com.zenlemex.chatapp.ChatApp

const val VIDEO_NAME = "video.mp4"
const val COVER_NAME = "cover.jpg"

/**
 * Where a picked video is saved: the moment cover folder or the video-dating folder, both in the
 * app's external files. They need ChatApp.appContext to be set.
 */
object DynamicPaths {
    fun getCoverDir(): String = ChatApp.appContext.getExternalFilesDir("cover").toString()

    fun getDatingDir(): String = ChatApp.appContext.getExternalFilesDir("dating").toString()
}

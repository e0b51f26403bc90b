package com.zenlemex.chatapp.dynamic

import com.zenlemex.chatapp.ChatApp

const val VIDEO_NAME = "video.mp4"
const val COVER_NAME = "cover.jpg"

/**
 * These resolve once, when the file's properties are first used, and need ChatApp.appContext to be
 * set by then.
 */
val coverDir = ChatApp.appContext.getExternalFilesDir("cover").toString()
val datingDir = ChatApp.appContext.getExternalFilesDir("dating").toString()

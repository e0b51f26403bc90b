@file:JvmName("RoomTags")

package com.gj.rong.room

/**
 * UI标识常量
 */
const val SHOW_TAG = "SHOW_TAG"

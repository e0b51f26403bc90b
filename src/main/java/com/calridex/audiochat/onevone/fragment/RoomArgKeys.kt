/*
 * Top-level Bundle key names for room arguments, such as the room id.
 */
package com.calridex.audiochat.onevone.fragment

var roomIdKey = "KEY_ROOM_ID"
var startTimeKey = "KEY_START_TIME"
var isFromKey = "KEY_IS_FROM"

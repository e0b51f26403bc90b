package com.zenlemex.chatapp.events

/**
 * Posted when the video-date filter changed.
 */
class VideoDateFilterEvent

package com.lormedex.calridex.social.model;

/**
 * Posted when one of the user's videos is deleted: lists drop it and the live room counts one video less.
 */
public class VideoDeleteEvent {
    private final String videoId;

    public VideoDeleteEvent(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }
}

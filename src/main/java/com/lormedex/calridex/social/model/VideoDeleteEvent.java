/*
 * Immutable event holding only the id of the deleted video, set once in the constructor and read
 * through getVideoId.
 */
package com.lormedex.calridex.social.model;

/**
 * Posted on the event bus when one of the user's videos is deleted; lists drop the video with
 * this id.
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

package com.lormedex.calridex.live.model;

/** Share configuration of a recorded video, as the server hands it out. */
public class VideoShareBean {
}

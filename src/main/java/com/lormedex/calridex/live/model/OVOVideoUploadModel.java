package com.lormedex.calridex.live.model;

/** Upload signature for a recorded video, as the server hands it out. */
public class OVOVideoUploadModel {
}

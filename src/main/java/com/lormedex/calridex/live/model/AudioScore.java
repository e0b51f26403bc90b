package com.lormedex.calridex.live.model;

/** The starlight score of one anchor seat of a voice room. */
public class AudioScore {
}

package com.lormedex.calridex.live.model;

/** The host of a social live room. */
public class ModeratorHostBean {
}

package com.lormedex.calridex.live.model;

/** Base of a room's config. */
public class BaseRoomConfig {
}

package com.gj.rong.room.base;

/**
 * A user row of a chat room list (members, gift receivers).
 */
public abstract class RoomUserItem {
}

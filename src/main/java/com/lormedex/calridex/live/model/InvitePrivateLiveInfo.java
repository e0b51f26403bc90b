package com.lormedex.calridex.live.model;

/** Invitation to the anchor's private live, as the room's invite request returns it. */
public class InvitePrivateLiveInfo {
}

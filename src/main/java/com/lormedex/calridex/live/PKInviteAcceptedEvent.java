package com.lormedex.calridex.live;

/** Event: the anchor accepted a PK invitation. */
public class PKInviteAcceptedEvent {
}

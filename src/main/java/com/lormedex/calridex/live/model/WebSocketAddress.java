/*
 * Host and port of two sockets, plus a followed user id.
 */
package com.lormedex.calridex.live.model;

/** Addresses of a live room's message and flower sockets. */
public class WebSocketAddress {
    public String msgIp;
    public int msgPort;
    public String flowerIp;
    public int flowerPort;
    public String followUid;
}

/*
 * Holds the outcome of opening a live box: a result code, a message and a prize type.
 */
package com.lormedex.calridex.live.model;

/** The result of opening a live box. */
public class LiveOpenBoxBean {
    /** 1 when a prize was won. */
    public int result;
    public String msg;
    public int prizeType;
}

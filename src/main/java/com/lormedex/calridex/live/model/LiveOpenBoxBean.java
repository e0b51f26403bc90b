package com.lormedex.calridex.live.model;

/** The result of opening a live box. */
public class LiveOpenBoxBean {
    public String msg;
    public int prizeType;
}

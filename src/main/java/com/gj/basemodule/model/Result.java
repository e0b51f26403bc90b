/*
 * errno is kept as text, so success means the string "0", not a number.
 */
package com.gj.basemodule.model;

/**
 * Envelope of a websocket message: {"cmd", "errno", "msg", "data"}. errno "0" is success. Subclasses
 * add the typed data.
 */
public class Result {
    public String cmd;
    public String errno;
    public String msg;
}

/*
 * Record of a failed WebSocket request: error code, message, command and JSON payload. The private
 * constructor forces creation through build, which passes the four strings straight through. The
 * fields stay public and mutable afterwards.
 */
package com.lormedex.calridex.live.model;

/**
 * WebSocket 请求失败的状态实体类
 */
public class WebSocketErrorBean {
    public String errorCode;
    public String errorMessage;
    public String cmd;
    public String json;

    private WebSocketErrorBean(String errorCode, String errorMessage, String cmd, String json) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.cmd = cmd;
        this.json = json;
    }

    /**
     * All four parameters are Strings in the order errorCode, errorMessage, cmd, json, so swapped
     * arguments still compile.
     */
    public static WebSocketErrorBean build(String errorCode, String errorMessage, String cmd, String json) {
        return new WebSocketErrorBean(errorCode, errorMessage, cmd, json);
    }
}

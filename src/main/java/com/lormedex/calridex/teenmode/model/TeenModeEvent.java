/*
 * Immutable event of one int; type always holds the same value as code.
 */
package com.lormedex.calridex.teenmode.model;

/**
 * Posted when teen mode changes: 1001 turned off, 1002 turned on. The main screen reads the code
 * as type.
 */
public class TeenModeEvent {

    public final int code;
    public final int type;

    public TeenModeEvent(int code) {
        this.code = code;
        this.type = code;
    }
}

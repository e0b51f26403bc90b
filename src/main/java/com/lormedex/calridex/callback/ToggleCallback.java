/*
 * Reports a named action together with its resulting on or off state.
 */
package com.lormedex.calridex.callback;

public interface ToggleCallback {
    public void onResult(String action, boolean on);
}

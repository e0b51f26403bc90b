/*
 * Listener with a single no-argument hook that carries no data.
 */
package com.lormedex.calridex.callback;

public interface FragmentListener {
    void onAction();
}

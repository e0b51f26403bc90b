/*
 * Single-method contract for objects that can be asked to refresh themselves.
 */
package com.nortetra.callback;

public interface Refreshable {
    void refresh();
}

/*
 * A single-method interface, so it can be implemented with a lambda.
 */
package com.gj.basemodule.listener;

/**
 * Refreshes its content.
 */
public interface RefreshListener {
    void refresh();
}

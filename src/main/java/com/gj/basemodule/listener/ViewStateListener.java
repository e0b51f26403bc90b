package com.gj.basemodule.listener;

/**
 * Marks a view that is told about its own display state.
 */
public interface ViewStateListener {
}

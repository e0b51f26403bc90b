package com.gj.basemodule.listener;

/**
 * Marks a view that is told about the state of its data.
 */
public interface DataStateListener {
}

package com.gj.basemodule.listener;

/**
 * Marks a receiver of list events.
 */
public interface ListEventListener {
}

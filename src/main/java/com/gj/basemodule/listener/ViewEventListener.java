package com.gj.basemodule.listener;

/**
 * Marks a receiver of view events.
 */
public interface ViewEventListener {
}

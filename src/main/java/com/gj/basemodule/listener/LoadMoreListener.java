package com.gj.basemodule.listener;

/**
 * Marks a receiver of load-more requests.
 */
public interface LoadMoreListener {
}

package com.gj.basemodule.listener;

/**
 * Marks a receiver of list item clicks.
 */
public interface ItemClickListener {
}

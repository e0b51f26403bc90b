package com.gj.basemodule.listener;

/**
 * Marks a view that is told about pushed data.
 */
public interface PushNotifier {
}

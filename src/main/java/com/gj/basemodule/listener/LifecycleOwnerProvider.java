package com.gj.basemodule.listener;

/**
 * Marks a view that supplies the lifecycle its presenter works in.
 */
public interface LifecycleOwnerProvider {
}

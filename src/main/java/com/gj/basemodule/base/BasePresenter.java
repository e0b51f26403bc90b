/*
 * Both lifecycle hooks default to doing nothing, so a presenter overrides only the ones it needs.
 */
package com.gj.basemodule.base;

/**
 * Presenter side of an MVP contract; V is its view.
 */
public interface BasePresenter<V> {
    default void start() {
    }

    default void release() {
    }
}

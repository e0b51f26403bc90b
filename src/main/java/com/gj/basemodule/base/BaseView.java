package com.gj.basemodule.base;

/**
 * View side of an MVP contract; T is its presenter.
 */
public interface BaseView<T> {
    default void setPresenter(T presenter) {
    }
}

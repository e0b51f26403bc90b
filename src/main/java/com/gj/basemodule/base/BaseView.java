/*
 * The view half of an MVP pair. The presenter attaches itself through attachView, and
 * getLifecycleOwner supplies the lifecycle that scopes the presenter's work.
 */
package com.gj.basemodule.base;

import androidx.lifecycle.LifecycleOwner;

/**
 * View side of an MVP contract; T is its presenter.
 */
public interface BaseView<T> {
    default void setPresenter(T presenter) {
    }

    /** The presenter attaching itself to this view, as its constructor does. */
    default void attachView(T presenter) {
        setPresenter(presenter);
    }

    /**
     * The owner whose lifecycle scopes the presenter's requests to this view: the view itself, an activity or fragment.
     */
    default LifecycleOwner getLifecycleOwner() {
        // This cast throws ClassCastException when the implementing view is not itself a
        // LifecycleOwner; such a view must override this method.
        return (LifecycleOwner) this;
    }
}

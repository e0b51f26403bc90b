/*
 * View contract that receives a model of type T and exposes its LifecycleOwner.
 */
package com.gj.basemodule.base;

import androidx.lifecycle.LifecycleOwner;

public interface ResultView<T> {

    void setData(T model);

    LifecycleOwner getLifecycleOwner();
}

/*
 * Gives callers the LifecycleOwner that an implementer returns from getOwner().
 */
package com.gj.basemodule.base;

import androidx.lifecycle.LifecycleOwner;

public interface LifecycleHost {

    LifecycleOwner getOwner();

}

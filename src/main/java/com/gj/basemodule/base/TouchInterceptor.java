/*
 * Receives each MotionEvent and returns nothing, so an implementer cannot consume it.
 */
package com.gj.basemodule.base;

import android.view.MotionEvent;

/**
 * 进行Activity拦截点击事件分发
 */
public interface TouchInterceptor {

    void interceptTouch(MotionEvent event);

}

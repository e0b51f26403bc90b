/*
 * Callback receiving a screen orientation value and an isEdge flag.
 */
package com.lormedex.calridex.live.ui;

/**
 * 转屏回调
 */

public interface OrientationCallback {
    void setOrientation(int orientation, boolean isEdge);
}

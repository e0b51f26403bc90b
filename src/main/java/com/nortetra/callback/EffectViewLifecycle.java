/*
 * Lifecycle contract shared by beauty and effect components, running from setup with a Context
 * through to release.
 */
package com.nortetra.callback;

import android.content.Context;

// 美颜、特效组件Lifecycle
public interface EffectViewLifecycle {
    void init(Context context);

    void attach(Context context);

    void hide();

    void release();

    void setEnabled(boolean enabled, boolean animate);
}

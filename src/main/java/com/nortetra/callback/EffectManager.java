/*
 * Contract for an effect panel: the shared lifecycle plus taking an effect list and refreshing.
 */
package com.nortetra.callback;

import com.gj.basemodule.model.LiveNorteTra;

import java.util.List;

// 视频特效管理
public interface EffectManager extends EffectViewLifecycle {
    void setEffects(List<LiveNorteTra> effects);

    void refresh();
}

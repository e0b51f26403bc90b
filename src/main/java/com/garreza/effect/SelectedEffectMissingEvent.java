/*
 * Carries the selected effect whose file is absent, as an EventBus event.
 */
package com.garreza.effect;

import com.gj.basemodule.model.LiveNorteTra;

/**
 * EventBus 事件：已选中的美颜特效文件不存在
 */
public class SelectedEffectMissingEvent {

    public final LiveNorteTra effect;

    public SelectedEffectMissingEvent(LiveNorteTra effect) {
        this.effect = effect;
    }
}

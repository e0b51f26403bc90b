/*
 * Carries the effect whose download succeeded, and the position passed along with it, as an
 * EventBus event.
 */
package com.garreza.effect;

import com.gj.basemodule.model.LiveNorteTra;

/**
 * EventBus 事件：美颜特效下载成功
 */
public class EffectDownloadSuccessEvent {

    public final LiveNorteTra effect;
    public final int position;

    public EffectDownloadSuccessEvent(LiveNorteTra effect, int position) {
        this.effect = effect;
        this.position = position;
    }
}

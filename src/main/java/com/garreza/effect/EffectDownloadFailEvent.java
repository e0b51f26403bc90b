/*
 * Carries the effect whose download failed, and the position passed along with it, as an EventBus
 * event.
 */
package com.garreza.effect;

import com.gj.basemodule.model.LiveNorteTra;

/**
 * EventBus 事件：美颜特效下载失败
 */
public class EffectDownloadFailEvent {

    public final LiveNorteTra effect;
    public final int position;

    public EffectDownloadFailEvent(LiveNorteTra effect, int position) {
        this.effect = effect;
        this.position = position;
    }
}

/*
 * Contract for loading an effect composition and reporting to a listener.
 */
package com.gj.soload;

import com.gj.effect.EffectComposition;
import com.gj.effect.EffectLoadListener;

public interface CacheStrategy {

    boolean load(final EffectComposition composition, final EffectLoadListener listener);
}

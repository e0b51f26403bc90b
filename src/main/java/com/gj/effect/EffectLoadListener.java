/*
 * Callback that receives a loaded effect composition, or null.
 */
package com.gj.effect;

import androidx.annotation.Nullable;

public interface EffectLoadListener {
    void onLoadComplete(@Nullable EffectComposition composition);
}

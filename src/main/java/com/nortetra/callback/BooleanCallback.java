/*
 * Callback that delivers one boolean outcome through onResult.
 */
package com.nortetra.callback;

public interface BooleanCallback {
    void onResult(boolean result);
}

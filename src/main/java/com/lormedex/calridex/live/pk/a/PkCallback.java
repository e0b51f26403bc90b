/*
 * Callback for PK events: receives a message string or a cancellation.
 */
package com.lormedex.calridex.live.pk.a;

public interface PkCallback {

    void onMessage(String message);

    void onCancel();
}

/*
 * Callback pair an envelope view calls on its dialog: open was tapped, or it is done.
 */
package com.zenlemex.chatapp.redenvelope

/**
 * What an envelope view reports to its dialog: the open button was tapped, or the view is done
 * and the dialog may close.
 */
interface RedEnvelopeListener {
    fun onOpen()

    fun onClose()
}

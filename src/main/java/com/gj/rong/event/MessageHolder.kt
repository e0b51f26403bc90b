/*
 * Holds one Message: the same shape as MessageEvent, but a separate type.
 */
package com.gj.rong.event

import io.rong.imlib.model.Message

class MessageHolder(val message: Message)

/*
 * Wraps a single Message in a read-only property so it travels as one object.
 */
package com.gj.rong.event

import io.rong.imlib.model.Message

class MessageEvent(val message:Message)

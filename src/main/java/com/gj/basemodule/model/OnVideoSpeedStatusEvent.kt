/*
 * Event object that carries an integer video speed status to subscribers.
 */
package com.gj.basemodule.model

class OnVideoSpeedStatusEvent(val status: Int)

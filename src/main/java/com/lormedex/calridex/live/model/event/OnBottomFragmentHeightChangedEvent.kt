/*
 * Event carrying one mutable height value for the bottom fragment.
 */
package com.lormedex.calridex.live.model.event

class OnBottomFragmentHeightChangedEvent(var height: Int)

package com.lormedex.calridex.live.model.event

/** 专享首充 */
class OpenFirstChargeEvent

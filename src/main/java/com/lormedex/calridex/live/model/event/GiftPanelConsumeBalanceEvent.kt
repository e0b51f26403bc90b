/*
 * Event carrying a consume amount as a string, not a number.
 */
package com.lormedex.calridex.live.model.event

class GiftPanelConsumeBalanceEvent(var consume: String)

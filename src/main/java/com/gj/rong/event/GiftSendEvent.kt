/*
 * Groups a GiftResponse, the LiveGift, the gift count as a string and a Message into one object.
 */
package com.gj.rong.event

import com.lormedex.calridex.live.model.LiveGift
import com.gj.rong.model.GiftResponse
import io.rong.imlib.model.Message

class GiftSendEvent(val giftResponse: GiftResponse, val gift: LiveGift, val giftNum: String, val message: Message)

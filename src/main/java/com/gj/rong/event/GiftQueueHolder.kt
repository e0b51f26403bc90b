/*
 * Pairs a blocking queue of GiftPlayData items with a target id string.
 */
package com.gj.rong.event

import com.gj.rong.gift.GiftPlayData
import java.util.concurrent.LinkedBlockingQueue

class GiftQueueHolder(val queen:LinkedBlockingQueue<GiftPlayData>, val targetId:String)

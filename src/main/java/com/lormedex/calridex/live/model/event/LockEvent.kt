package com.lormedex.calridex.live.model.event

/**
 * @Description: 通过订阅该事件 用position去找到对应的line
 */
class LockEvent(val position: Int, val isLock: Boolean) {
}

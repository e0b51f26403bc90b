package com.lormedex.calridex.recharge

/**
 * 描述：选中充值额度后的事件
 */

class AmountEvent(val value: Float)

package com.lormedex.calridex.recharge

/**
 * 描述：支付方式事件
 */

class PayTypeEvent(val payType: RechargeType)

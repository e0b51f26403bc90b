/*
 * Payment methods chosen in the bottom sheet and carried by PayTypeEvent.
 */
package com.lormedex.calridex.recharge

enum class RechargeType {
    //支付宝充值
    ZHI_FU_BAO,
    //微信充值
    WEI_XIN;


}

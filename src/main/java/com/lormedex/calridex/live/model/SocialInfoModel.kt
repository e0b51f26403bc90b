package com.lormedex.calridex.live.model

/**
 * 连麦，连屏所用的信息，主要是为了传递连接类型
 */
class SocialInfoModel {
    /**
     * Defaults to 1 when the caller does not set a type.
     */
    var socialType = 1 //默认为连麦类型
}

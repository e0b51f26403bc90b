package com.lormedex.social.callbacks

import com.zego.zegoliveroom.callback.IZegoDeviceEventCallback

/**
 * 提供一些默认实现
 */
open class DeviceEventAdapter: IZegoDeviceEventCallback{
    /**
     * 媒体外部处于输入/输出设备错误
     */
    override fun onDeviceError(deviceName: String?, errorCode: Int) {

    }
}

package com.lormedex.calridex.call

// 设置状态
class SettingStatus(
    var voiceSettingStatus: Boolean?, // 语音设置（true-开启）
    var txtSettingStatus: Boolean? // 文字设置（true-开启）
)

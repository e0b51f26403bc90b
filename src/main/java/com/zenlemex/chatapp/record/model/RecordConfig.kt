package com.zenlemex.chatapp.record.model

/**
 * 录制语音部分配置信息。
 */
object RecordConfig {

    /** 最大允许录制的时长，单位 s  */
    const val MAX_RECORD_SECONDS = 30

    /** 最小允许录制的时长，单位 s  */
    const val MIN_RECORD_SECONDS = 5

    /** 最大重试次数  */
    const val MAX_RETRY_COUNT = 3
    /**
     * Limits the number of voice templates.
     */
    const val MAX_TEMPLATE_COUNT = 10
}

package com.zenlemex.chatapp.record.model

/*
 * 录音界面控件状态
 */
enum class RecordState {
    /*
     * 未录制
     */
    READY,
    /*
     * 录制中
     */
    RECORDING,
    /**
     * 结束录制
     */
    FINISH_RECORD,
    /**
     * 播放
     */
    PLAY,
    /**
     * 暂停播放
     */
    PAUSE,
    /**
     * 结束播放
     */
    FINISH_PLAY,
    /**
     * 已上传
     */
    UPLOADED,
    /**
     * 审核通过
     */
    FINISH_AUDIT,
    /**
     * 审核中
     */
    AUDITING
}

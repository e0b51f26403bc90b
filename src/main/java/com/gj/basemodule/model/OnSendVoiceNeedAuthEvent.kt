package com.gj.basemodule.model

/**
 * 申请录音权限事件
 */
class OnSendVoiceNeedAuthEvent

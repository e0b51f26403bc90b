package com.gj.basemodule.model

import com.gj.basemodule.db.model.IMVoiceMsgCompanion

/**
 * im语音消息已下载事件
 */
class OnIMVoiceMsgDownloadedEvent(val cmp: IMVoiceMsgCompanion)

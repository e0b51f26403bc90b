package com.gj.basemodule.model

import com.gj.basemodule.db.model.IMVoiceMsgCompanion

/**
 * im语音消息已读事件
 */
class OnIMVoiceMsgReadEvent(val cmp: IMVoiceMsgCompanion)

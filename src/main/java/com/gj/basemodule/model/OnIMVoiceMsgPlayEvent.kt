package com.gj.basemodule.model

import com.gj.basemodule.db.model.IMVoiceMsgCompanion

/**
 * im语音消息准备播放事件
 */
class OnIMVoiceMsgPlayEvent(val cmp: IMVoiceMsgCompanion)

package com.lormedex.calridex.live.model.event

// 关闭本场语聊房
class FinishSocialActivityEvent

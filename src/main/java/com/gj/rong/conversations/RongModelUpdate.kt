package com.gj.rong.conversations

import com.gj.rong.bean.RongModel

/**
 * A row of the conversation list brought up to date, and whether only its unread count changed.
 */
class RongModelUpdate(val rongModel: RongModel, val isOnlyUnread: Boolean)

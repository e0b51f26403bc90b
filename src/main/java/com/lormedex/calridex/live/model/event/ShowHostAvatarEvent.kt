package com.lormedex.calridex.live.model.event

/**
 * @Description: 展示主持人头像
 */
class ShowHostAvatarEvent(val isShow: Boolean) {
}

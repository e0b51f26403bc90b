package com.lormedex.calridex.live.model.event

/**
 * Has no fields, so only its type conveys anything.
 */
class SocialRoomCloseButtonClickEvent

package com.lormedex.calridex.live.model.event

/**
 * Has no fields, so only the instance type carries meaning.
 */
class UserLevelChangeEvent

package com.lormedex.calridex.call

/**
 * Posted on the EventBus after the signed-in user's info has been fetched again.
 */
class UserInfoUpdatedEvent

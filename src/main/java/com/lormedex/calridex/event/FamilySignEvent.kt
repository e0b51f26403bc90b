package com.lormedex.calridex.event

/**
 * Posted on the EventBus once the user has signed in to the family from its chat room.
 */
class FamilySignEvent

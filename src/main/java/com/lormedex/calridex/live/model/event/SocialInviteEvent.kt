/*
 * Carries the target uid string, which is fixed at construction.
 */
package com.lormedex.calridex.live.model.event

class SocialInviteEvent(val toUid : String)

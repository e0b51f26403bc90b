/*
 * Carries one immutable flag telling whether the host is followed.
 */
package com.lormedex.calridex.live.model.event

class SocialFollowHostEvent(val isFollow: Boolean)

/*
 * Carries one immutable isControl flag and no other state.
 */
package com.lormedex.calridex.live.model.event

class SocialHandleControlSuccessEvent(val isControl : Boolean)

/*
 * Holds a list of anchor info, plus mutable flags for the user side and network recovery, where
 * recovery defaults to false.
 */
package com.lormedex.calridex.live.model.event

import com.lormedex.calridex.live.model.SocialAnchorInfo

class SocialConnectAnchorsEvent(var isUser: Boolean,
                                var data: List<SocialAnchorInfo>,
                                var networkRecovery: Boolean = false)

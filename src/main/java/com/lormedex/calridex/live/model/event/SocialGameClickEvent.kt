/*
 * Carries an optional game, which is null when none is given.
 */
package com.lormedex.calridex.live.model.event

import com.lormedex.calridex.live.model.LiveGame

class SocialGameClickEvent(val game: LiveGame? = null)

/*
 * Declares a marker annotation that the compiler drops, so it never exists at runtime.
 */
package com.zenlemex.chatapp.common.share

import kotlin.annotation.AnnotationRetention.SOURCE

@Retention(SOURCE)
annotation class SocialPlatform()

package com.lormedex.calridex.common.share

import kotlin.annotation.AnnotationRetention

/**
 *  Description: 社交平台
 */
@Retention(AnnotationRetention.SOURCE)
annotation class SocialPlatform

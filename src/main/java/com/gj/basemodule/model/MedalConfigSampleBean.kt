/*
 * Pairs a medal image url with its width-to-height rate.
 */
package com.gj.basemodule.model

data class MedalConfigSampleBean(val url: String, val rate: Float)

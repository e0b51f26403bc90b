/*
 * Declares a top-level string key constant named for a tag id extra.
 */
package com.lormedex.calridex.fragments

const val EXTRA_TAG_ID = "extra_tag_id"

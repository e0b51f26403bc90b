/*
 * Declares two file-private string keys for intent extras, under JVM class name IntentExtras.
 */
@file:JvmName("IntentExtras")

package com.zenlemex.chatapp.activity

private const val extraIsMatch = "extra_is_match"
private const val extraIsInoutcome = "extra_is_inoutcome"

package com.gj.rong.conversations

/**
 * One change of the conversation list for its adapter; position is -1 for ALL.
 */
data class AdapterUI(val changer: Changer, val position: Int)

/*
 * One row of BeautyListDialog: its shown text, whether it can be tapped, and an integer type.
 */
package com.gj.basemodule.ui.dialog

class BeautyItem(
    val content: CharSequence,
    val enabled: Boolean,
    val type: Int
)

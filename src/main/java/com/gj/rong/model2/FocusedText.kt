/*
 * Holds a piece of text and whether it displays in red.
 */
package com.gj.rong.model2

class FocusedText(val content: CharSequence, //文字内容
                  val isFocusRed:Boolean //是否红色显示
)

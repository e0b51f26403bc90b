/*
 * Integer view-type constants for items on the main page, with the header as 0 and content as 1.
 */
package com.lormedex.calridex.main.itembinder

/**
 * 主页中支持的item view类型
 */
object ItemViewTypes {
    const val TYPE_HEADER = 0
    const val TYPE_CONTENT = 1
}

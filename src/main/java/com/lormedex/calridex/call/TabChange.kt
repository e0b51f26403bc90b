/*
 * Records a tab switch as its old and new integer values, both immutable.
 */
package com.lormedex.calridex.call

class TabChange(
    val oldTab: Int,
    val newTab: Int
)

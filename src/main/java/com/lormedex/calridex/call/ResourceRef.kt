/*
 * Pairs an integer type code with a string rid, both fixed once constructed.
 */
package com.lormedex.calridex.call

class ResourceRef(
    val type: Int,
    val rid: String
)

/*
 * The list starts empty, so a reply without a list key yields no entries.
 */
package com.lormedex.calridex.user.model

/**
 * One page of the users who liked me.
 */
class WhoLikeMeResponse {
    var list: List<WhoLikeMeData> = ArrayList()
}

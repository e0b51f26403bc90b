/*
 * Marker interface with no members, standing for data attached to a span.
 */
package com.gj.rong.room.span.match

interface SpanSource {

    /*
        依附于span的数据源
     */

}

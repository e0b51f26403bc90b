/*
 * Holds a mutable key string naming the share id intent extra.
 */
package com.zenlemex.chatapp.common.share

object ShareIdKey {
    var shareIdExtra = "EXTR_SHARE_ID"
}

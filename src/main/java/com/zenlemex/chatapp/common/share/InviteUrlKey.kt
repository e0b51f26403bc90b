/*
 * Holds a mutable key string naming the invite URL intent extra.
 */
package com.zenlemex.chatapp.common.share

object InviteUrlKey {
    var inviteUrlExtra = "EXTRA_INVITE_URL"
}

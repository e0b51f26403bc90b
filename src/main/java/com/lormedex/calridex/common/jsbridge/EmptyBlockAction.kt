/*
 * A stateless no-op function, for handing to post where a block is required but nothing should
 * run.
 */
package com.lormedex.calridex.common.jsbridge

/**
 * Default kotlin lambda that does nothing.
 */
internal object EmptyBlockAction : () -> Unit {
    override fun invoke() {
        // do nothing
    }
}

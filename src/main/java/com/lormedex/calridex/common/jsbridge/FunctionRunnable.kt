/*
 * run calls the wrapped lambda once, on whichever thread runs the task.
 */
package com.lormedex.calridex.common.jsbridge

/**
 * Adapts a Kotlin lambda to Runnable so it can be posted as a task.
 */
internal class FunctionRunnable(private val function: () -> Unit) : Runnable {
    override fun run() = function()
}

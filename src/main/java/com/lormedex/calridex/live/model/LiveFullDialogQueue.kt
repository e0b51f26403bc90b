/*
 * One process-wide holder of pending dialog tasks. contains matches tasks by type and url through
 * data-class equality, so a duplicate task can be detected before it is pushed.
 */
package com.lormedex.calridex.live.model

import java.util.LinkedList

/**
 * 直播间点亮、活动等全屏弹框队列
 */
object LiveFullDialogQueue {
    private val queue: LinkedList<LiveDialogShowTask> = LinkedList()
    fun poll(): LiveDialogShowTask? =queue.poll()
    /**
     * LinkedList.push inserts at the head and poll also takes from the head, so the last task
     * pushed comes out first, and poll returns null when the queue is empty.
     */
    fun push(task: LiveDialogShowTask) = queue.push(task)
    fun reset() = queue.clear()
    fun contains(task: LiveDialogShowTask) = queue.contains(task)
    fun size() = queue.size
}

/*
 * Keeps waiting boxes in arrival order and tracks how long each has waited, so that a box's
 * remaining countdown can be corrected when it is read at the front. A shared elapsed-seconds
 * counter starts with the first enqueue and stops when poll or remove leaves the queue empty. Each
 * box stores the counter reading of its last update in addTime.
 */
package com.lormedex.calridex.live.ui.livebox;

import com.lormedex.calridex.live.model.LiveBoxBean;
import tv.zenlemex.core.log.LogUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * 宝箱队列模块
 * 封装 LinkedList<LiveBoxBean> 操作 + 倒计时修复
 */
class LiveBoxQueue {

    private LinkedList<LiveBoxBean> boxQueue;
    private LiveBoxTimeCounter timeCounter;

    LiveBoxQueue() {
        timeCounter = new LiveBoxTimeCounter();
        boxQueue = new LinkedList<>();
    }

    /**
     * 入队 — 自动为宝箱设置 addTime
     */
    void enqueue(LiveBoxBean box) {
        if (!timeCounter.isRunning()) {
            timeCounter.start();
        }
        // Stamps the counter reading so peekRefreshed can later subtract the time spent waiting.
        box.addTime = timeCounter.getElapsedSeconds();
        LogUtils.i("BOX", "宝箱 " + box.boxId + " 入队时的剩余时间：" + box.leftTime);
        boxQueue.offer(box);
    }

    /**
     * 批量入队
     */
    void enqueueAll(List<LiveBoxBean> boxes) {
        for (int i = 0, size = boxes.size(); i < size; i++) {
            enqueue(boxes.get(i));
        }
    }

    /**
     * 取队头 + 修复倒计时剩余时间
     */
    LiveBoxBean peekRefreshed() {
        LiveBoxBean bean;
        try {
            // element() throws on an empty queue, and that case is turned into a null result.
            bean = boxQueue.element();
        } catch (NoSuchElementException e) {
            return null;
        }
        // Example: a box enqueued at 10 s with leftTime 60 and refreshed at 25 s gets a delta of
        // 15 and leftTime 45; refreshed again at 30 s it gets 40, because addTime is reset on each
        // call.
        final long currentTime = timeCounter.getElapsedSeconds();
        final long deltaTime = currentTime - bean.addTime;
        bean.addTime = currentTime;
        bean.leftTime -= deltaTime;
        // Clamped so an expired box reports 0 rather than a negative time.
        if (bean.leftTime < 0) {
            bean.leftTime = 0;
        }
        LogUtils.d("BOX", "当前宝箱 : " + bean.boxId + " 的倒计时剩余时间修复为：" + bean.leftTime);
        return bean;
    }

    /**
     * 取队头（无时间修复）
     */
    LiveBoxBean peek() {
        try {
            return boxQueue.element();
        } catch (NoSuchElementException e) {
            return null;
        }
    }

    /**
     * 出队 — 队列空时停止计时
     */
    LiveBoxBean poll() {
        final LiveBoxBean box = boxQueue.poll();
        // Polling an empty queue returns null and still stops the counter.
        if (size() == 0) {
            timeCounter.stop();
        }
        return box;
    }

    /**
     * 删除指定宝箱
     */
    boolean remove(LiveBoxBean box) {
        // LinkedList.remove matches by equals and drops only the first match.
        boolean removed = boxQueue.remove(box);
        if (size() == 0) {
            timeCounter.stop();
        }
        return removed;
    }

    /**
     * 队列大小
     */
    int size() {
        return boxQueue.size();
    }

    /**
     * 批量删除
     */
    void removeAll(List<LiveBoxBean> boxes) {
        for (int i = 0, size = boxes.size(); i < size; i++) {
            final LiveBoxBean box = boxes.get(i);
            if (!remove(box)) {
                LogUtils.i("BOX", "该宝箱:" + box.boxId + "不在队列中....");
            } else {
                LogUtils.d("BOX", "移除宝箱：" + box.boxId);
            }
        }
    }

    /**
     * 清空队列
     */
    void clear() {
        // Unlike poll and remove, clearing does not stop the counter.
        boxQueue.clear();
    }

    /**
     * 获取内部队列引用
     */
    List<LiveBoxBean> getBoxes() {
        // Returns the live list, so changes made through it skip the counter's start and stop.
        return boxQueue;
    }
}

/*
 * Counts whole seconds on the main looper by posting itself again every 1000 ms. start resets the
 * count through stop and schedules the first tick one second later. stop zeroes the count and
 * removes pending ticks.
 */
package com.lormedex.calridex.live.ui.livebox;

import android.os.Handler;
import android.os.Looper;

public class LiveBoxTimeCounter extends Handler implements Runnable {

	/** 已经计时的时间，单位秒 */
	private long elapsedSeconds = 0;

	/** 是否在运行 */
	private boolean running;

	public LiveBoxTimeCounter() {
		super(Looper.getMainLooper());
	}

	public void start() {
		stop();
		running = true;
		postDelayed(this, 1000);
	}

	public void stop() {
		elapsedSeconds = 0;
		running = false;
		removeCallbacks(this);
	}

	@Override
	public void run() {
		++elapsedSeconds;
		postDelayed(this, 1000);
	}

	public long getElapsedSeconds() {
		return elapsedSeconds;
	}

	public boolean isRunning() {
		return running;
	}
}

/*
 * Runs Runnable tasks in order on a background Looper thread it owns. Tasks enqueued before run()
 * publishes the looper are buffered in pendingTasks and posted by onStart once the loop is ready;
 * later tasks go straight to a lazily created Handler. getHandler blocks callers until the looper
 * exists. stopSafely quits the loop, after which onStop drops any buffered or still-queued tasks.
 */
package com.vi.minivideo.expose;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.yy.mobile.util.log.MLog;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ExposeHandlerThread<T extends Runnable> extends Thread {
	List<T> pendingTasks = new LinkedList<>();
	Looper looper;
	Handler handler;
	int threadId = -1;

	public synchronized void enqueue(T task) {
		MLog.debug("ExposeHandlerThread", "enqueue():" + task + ", isAlive():" + isAlive());
		if (null == task) {
			return;
		}
		// Buffers the task until run() has published the looper. onStart posts it later.
		if (!isAlive() || looper == null) {
			pendingTasks.add(task);
			return;
		}
		getHandler().post(task);
	}

	@Nullable
	public Handler getHandler() {
		// The thread must already be started; otherwise this throws instead of waiting.
		if (!isAlive()) {
			throw new IllegalArgumentException("thread is not start.");
		}
		synchronized(this) {
			while (isAlive() && looper == null) {
				try {
					wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		// Created on first use and reused afterwards.
		if (handler == null) {
			handler = new Handler(looper);
		}
		return handler;
	}

	@CallSuper
	public void onStart() {
		MLog.debug("ExposeHandlerThread", "onStart():" + pendingTasks);
		if (pendingTasks != null && !pendingTasks.isEmpty()) {
			Iterator<T> iterator = pendingTasks.iterator();
			while (iterator.hasNext()) {
				// Inside run() the looper is already set, so enqueue posts each buffered task
				// rather than buffering it again.
				enqueue(iterator.next());
				iterator.remove();
			}
		}
	}

	@CallSuper
	public void onStop() {
		MLog.debug("ExposeHandlerThread", "onStop():" + pendingTasks);
		pendingTasks.clear();
		if (!isAlive() || looper == null) {
			return;
		}
		// Passing null removes every posted task still waiting on this looper.
		getHandler().removeCallbacksAndMessages(null);
	}

	public synchronized void stopSafely() {
		MLog.debug("ExposeHandlerThread", "stopSafely()");
		if (looper == null) {
			return;
		}
		looper.quitSafely();
	}

	@Override
	public void run() {
		threadId = Process.myTid();
		try {
			Looper.prepare();
			synchronized(this) {
				looper = Looper.myLooper();
				// Wakes any getHandler caller blocked waiting for the looper.
				notifyAll();
			}
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			onStart();
			Looper.loop();
		} finally {
			// onStop runs whether the loop quits normally or a task throws out of it.
			onStop();
		}
		// threadId holds the kernel thread id only while run() executes, and -1 otherwise.
		threadId = -1;
    }
}

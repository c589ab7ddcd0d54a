/*
 * Runs work on three kinds of thread: a shared single-thread executor for network tasks, a new
 * thread per call for sub-thread tasks, and the main looper through one Handler. The executor and
 * the handler are each created on first use inside synchronized static methods, so concurrent
 * first calls build only one of each; init creates the executor ahead of time.
 */
package com.ixvera.platform.loginlite.utils;

import android.os.Handler;
import android.os.Looper;

import com.ixvera.platform.loginlite.AuthCore;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadManager {

	protected static Executor networkExecutor;
	private static Handler mManinHandler;

	private static final int NUM = 1;

	/**
	 * Network tasks run one at a time in submission order, because the pool has one thread and an
	 * unbounded queue; a rejected task is logged and dropped.
	 */
	static synchronized public void executeOnNetWorkThread(Runnable runnable) {
		if (runnable == null)
			return;

		try {
			if (networkExecutor == null) {
				networkExecutor = initNetworkExecutor();
			}

			networkExecutor.execute(runnable);
		} catch (RejectedExecutionException err) {
			AuthCore.sLog.i(AuthCore.TAG, "ex:" + err.getLocalizedMessage());
		}
	}
	
	public static void executeOnSubThread(final Runnable runnable) {
		if (runnable == null)
			return;

		Thread thread = new Thread(runnable);
		thread.start();
	}
	
	/**
	 * The delay is timed on the main handler, and a new thread is then started, so the task itself
	 * does not run on the main thread.
	 */
	public static void executeOnSubThread(final Runnable runnable, long delayMillis) {
		if (runnable == null)
			return;

        getMainHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Thread thread = new Thread(runnable);
				thread.start();
			}
        }, delayMillis);
	}

	static public void executeOnMainThread(Runnable runnable) {
		if (runnable == null)
			return;

		// Posting at the front makes this run before messages already queued, and it never runs
		// inline, even when called from the main thread.
		getMainHandler().postAtFrontOfQueue(runnable);
	}

	synchronized public static Handler getMainHandler() {
		if (mManinHandler == null) {
			mManinHandler = new Handler(Looper.getMainLooper());
		}
		return mManinHandler;
	}

	synchronized static public void init() {
		if (networkExecutor == null) {
			networkExecutor = initNetworkExecutor();
		}
	}

	private static Executor initNetworkExecutor() {
		ThreadPoolExecutor executor = new ThreadPoolExecutor(
				1,
                1,
                0L,
                TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r);
                        thread.setName("vtfloginlitesdk");
                        return thread;
                    }
                });
        // 设置初始化线程个数
        executor.setCorePoolSize(NUM);

        return executor;
	}

}

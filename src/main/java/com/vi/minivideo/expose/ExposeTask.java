/*
 * Base for a queued video job that is both a Runnable and its own ICallback. Its CallbackBridge
 * routes incoming results to this object, which drops them once cancelled and otherwise forwards
 * them to the callback set by setCallback. Subclasses supply run() and may override onStart,
 * onFailed and onSuccess, calling super.
 */
package com.vi.minivideo.expose;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.CallSuper;

import com.vi.minivideo.opt.LocalVideo;
import com.yy.mobile.util.log.MLog;

public abstract class ExposeTask implements Runnable, ICallback {
	public final LocalVideo video;
	public final Handler handler;
	public final CallbackBridge bridge;
	public ICallback callback;
	public boolean cancelled = false;

	public ExposeTask(LocalVideo video) {
		// Results sent through bridge are delivered on the looper of the thread that constructed
		// the task.
		this.handler = new Handler(Looper.myLooper());
		this.bridge = new CallbackBridge(handler);
		this.video = video;
		this.bridge.setCallback(this);
	}

	@CallSuper
	@Override
	public void onProgress(int value) {
		MLog.info("ExposeTask", "onProgress " + value + "isCancel() " + isCancelled());
		if (isCancelled()) {
			return;
		}
		MLog.info("ExposeTask", "onProgress callback == null " + (callback == null));
		if (callback != null) {
			callback.onProgress(value);
		}
	}

	@CallSuper
	@Override
	public void onStatus(int value, Bundle extras) {
		if (isCancelled()) {
			return;
		}
		if (callback != null) {
			callback.onStatus(value, extras);
		}
	}

	public boolean isCancelled() {
		return cancelled;
	}

	@CallSuper
	public void onStart() {

	}

	@CallSuper
	public void onFailed() {

	}

	@CallSuper
	public void onSuccess(Bundle extras) {

	}

	public void setCallback(ICallback callback) {
		this.callback = callback;
	}
}

/*
 * Converts results sent through an Android ResultReceiver into ICallback calls, delivered on the
 * given Handler's thread. A sender uses RESULT_PROGRESS with an int under VALUE_PROGRESS, or
 * RESULT_STATUS with an int under VALUE_STATUS plus a Bundle under VALUE_EXTRAS.
 */
package com.vi.minivideo.expose;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.yy.mobile.util.log.MLog;

public class CallbackBridge extends ResultReceiver {
	ICallback callback;
	public static final int RESULT_PROGRESS = 1;
	public static final int RESULT_STATUS = 2;
	public static final String VALUE_PROGRESS = "value_progress";
	public static final String VALUE_STATUS = "value_status";
	public static final String VALUE_EXTRAS = "value_extras";

	public void setCallback(ICallback callback) {
		this.callback = callback;
	}

	public CallbackBridge(Handler handler) {
		super(handler);
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		switch (resultCode) {

			case RESULT_PROGRESS: {
				// Bundle.getInt returns 0 when the key is absent, so a missing value reports
				// progress 0.
				int value = resultData.getInt(VALUE_PROGRESS);
				if (callback != null) {
					callback.onProgress(value);
				}
				break;
			}
			case RESULT_STATUS: {
				int value = resultData.getInt(VALUE_STATUS);
				Bundle extras = resultData.getBundle(VALUE_EXTRAS);
				// With no callback set, decoded results are discarded.
				if (callback != null) {
					callback.onStatus(value, extras);
				}
				break;
			}
			default:
				// Unknown codes are only logged, with an empty tag.
				MLog.debug("", "result code " + resultCode + " not found.");
		}
	}
}

/*
 * No-op ICallback: every progress and status report is ignored.
 */
package com.vi.minivideo.expose;

import android.os.Bundle;

public class EmptyCallback implements ICallback {
	@Override
	public void onProgress(int value) {

	}

	@Override
	public void onStatus(int value, Bundle extras) {

	}
}

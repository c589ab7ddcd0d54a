/*
 * Listener for integer progress values and integer status codes with optional Bundle extras.
 */
package com.vi.minivideo.expose;

import android.os.Bundle;

public interface ICallback {
	void onProgress(int value);
	void onStatus(int value, Bundle extras);
}

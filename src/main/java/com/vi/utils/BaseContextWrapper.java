package com.vi.utils;

import android.content.ContextWrapper;

/**
 * ContextWrapper without a base context.
 */
public class BaseContextWrapper extends ContextWrapper {

    protected BaseContextWrapper() {
        // Base is null, so Context calls through this wrapper fail until attachBaseContext
        // supplies one.
        super(null);
    }
}

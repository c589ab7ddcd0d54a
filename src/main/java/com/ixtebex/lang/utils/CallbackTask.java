/*
 * A Runnable that passes its two stored arguments to a Callback2. The fields must be set before
 * run.
 */
package com.ixtebex.lang.utils;

final class CallbackTask implements java.lang.Runnable {
    TaskExecutor.Callback2 callback;
    Object arg1;
    Object arg2;

    public void run() {
        callback.onCallback(arg1, arg2);
    }
}

/*
 * Calls the wrapped Callable and turns any Exception it throws into a printed stack trace and a
 * null result.
 */
package com.ixtebex.lang.utils;

import java.util.concurrent.Callable;

final class CallableWrapper implements Callable<Object> {
    java.util.concurrent.Callable callable;

    public Object call() {
        try {
            return callable.call();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

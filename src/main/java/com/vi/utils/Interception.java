/*
 * Provides a base InvocationHandler for dynamic proxies that forwards each call to the object
 * returned by getTarget.
 */
package com.vi.utils;

import com.yy.mobile.util.log.MLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Interception {

    public static abstract class TargetInvocationHandler<T> implements InvocationHandler {
        private T target;

        @Override
        public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
            // Reflection misuse errors are logged and the call returns null. An exception thrown
            // by the target itself is unwrapped and rethrown, so the proxy's caller sees the
            // original.
            try {
                return method.invoke(getTarget(), args);
            } catch (final IllegalArgumentException e) {
                MLog.warn("Hack", "", e);
            } catch (final IllegalAccessException e) {
                MLog.warn("Hack", "", e);
            } catch (final InvocationTargetException e) {
                throw e.getTargetException();
            }
            return null;
        }

        /**
         * Subclasses supply the receiver by overriding this, since the private target has no
         * setter.
         */
        protected T getTarget() {
            return target;
        }

    }

    private interface Intercepted {

    }

    private Interception() {
    }

}
